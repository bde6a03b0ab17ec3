/*
 * Configures a new Request through the block, then starts it immediately.
 */
package com.pridator.module.carchatting.net

inline fun <T> request(buildRequest: Request<T>.() -> Unit) {
    val request = Request<T>()
    buildRequest(request)
    request.request()
}
