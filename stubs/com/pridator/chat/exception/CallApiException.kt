// Stand-in for the IM client's API error (outside code, not served by any registry).
package com.pridator.chat.exception

/**
 * A request answered with a non-zero code.
 */
open class CallApiException(val code: Int, msg: String?) : Exception(msg)
