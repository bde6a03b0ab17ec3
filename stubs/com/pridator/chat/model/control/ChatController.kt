// Stand-in for the IM client's room controller (outside code, not served by any registry).
package com.pridator.chat.model.control

import com.pridator.chat.common.gme.GMEApi
import com.pridator.chat.util.UserInfoHelper
import com.pridator.chat.util.sp.SharedPreferenceUtil

object ChatController {

    /** Stores [roomId] as the current room, in memory and in preferences, and enters its voice room. */
    fun enterRoom(roomId: Int) {
        UserInfoHelper.setCurrentRoomId(roomId)
        SharedPreferenceUtil.putRoomId(roomId)
        GMEApi.enterRoom(roomId)
    }
}
