// Stand-in for the IM client's common request errors (outside code, not served by any registry).
package com.pridator.chat.exception

class CommonException(code: Int, msg: String) : CallApiException(code, msg) {

    companion object {
        val NULL_REQUEST_DATA_API_EXCEPTION = CommonException(1001, "请求数据为空")
        val NULL_EXCEPTION = CommonException(1002, "未知错误")
        val NETWORK_EXCEPTION = CommonException(1003, "网络异常，请检查网络")
    }
}
