/*
 * Carries an error code and its message as a plain mutable data holder.
 */
package com.pridator.module.carchatting.bean

data class ErrorInfo(
    var errorCode: Int,
    var errorMsg: String
)
