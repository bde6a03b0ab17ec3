// Stand-in for the voice room and microphone of the IM client (a device part, not served by any registry).
package com.pridator.chat.common.gme

/**
 * Keeps the voice room this car is in and whether its microphone is muted.
 */
object GMEApi {
    var roomId = 0
        private set
    var isMicMuted = false
        private set

    fun enterRoom(roomId: Int) {
        this.roomId = roomId
        isMicMuted = false
    }

    fun exitRoom() {
        roomId = 0
    }

    fun muteMic() {
        isMicMuted = true
    }

    fun reMuteMic() {
        isMicMuted = false
    }
}
