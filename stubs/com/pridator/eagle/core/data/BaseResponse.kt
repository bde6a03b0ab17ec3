// Stand-in for the launcher's HTTP response envelope ({"code":0,"msg":"..","result":..}).
package com.pridator.eagle.core.data

class BaseResponse<T>(val code: Int, val msg: String?, val result: T)
