/*
 * Pairs a numeric response code with its message text as data.
 */
package com.pridator.module.carchatting.bean

data class ResponseInfo(
    var code: Int,
    var msg: String
)
