// Stand-in for the IM client's call states and their checks (outside code, not served by any registry).
package com.pridator.chat.callcenter

/**
 * The call state of this car. INCOMING_CALL: a call rings this car and is not answered yet.
 */
enum class IMType {
    INIT_CALL, READY_CALLING, CALLING, CALLING_MATCH, MATCHING, MATCH_FAILED, INCOMING_CALL
}

fun IMType.isInit() = this == IMType.INIT_CALL

fun IMType.isReadyCalling() = this == IMType.READY_CALLING

fun IMType.isCalling() = this == IMType.CALLING || this == IMType.CALLING_MATCH

fun IMType.isMatching() = this == IMType.MATCHING

fun IMType.isMatchFailed() = this == IMType.MATCH_FAILED
