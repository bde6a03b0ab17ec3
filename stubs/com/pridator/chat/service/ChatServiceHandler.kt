// Stand-in for the IM client's request sender (outside code, not served by any registry).
package com.pridator.chat.service

import android.os.Handler
import android.os.Looper
import com.pridator.chat.callcenter.CallController
import com.pridator.chat.callcenter.CallTypeManager
import com.pridator.chat.callcenter.IMType
import com.pridator.chat.server.ImServer
import com.pridator.chat.util.UserInfoHelper

/**
 * Sends this car's requests to the IM server. Each answer comes back on a later turn of the main
 * looper; on success this car's state is updated before the success callback runs.
 */
object ChatServiceHandler {
    private val main = Handler(Looper.getMainLooper())

    private fun <T> send(request: () -> T, success: (T) -> Unit, fail: (Exception) -> Unit) {
        main.post {
            val result = try {
                request()
            } catch (e: Exception) {
                fail(e)
                return@post
            }
            success(result)
        }
    }

    fun call(sn: String, success: () -> Unit, invokeException: (Exception) -> Unit) =
        send({ ImServer.call(sn) }, { (callee, roomId) ->
            CallTypeManager.callTypeManager.callStatus = IMType.READY_CALLING
            UserInfoHelper.currentCallType = 0
            UserInfoHelper.tmpSenderInfo = callee
            UserInfoHelper.setCurrentRoomId(roomId)
            success()
        }, invokeException)

    /** Answers the call ringing from [sn], or with [roomId] 0 joins the team [sn] invited this car to. */
    fun answer(sn: String, roomId: Int, success: () -> Unit, exception: (Exception) -> Unit) =
        send({ ImServer.answer(sn, roomId) }, { (caller, room) ->
            if (roomId != 0) {
                UserInfoHelper.tmpSenderInfo = caller
                UserInfoHelper.currentCallType = 1
                UserInfoHelper.setCurrentRoomId(room)
            }
            success()
        }, exception)

    /** [success] when the server waits for a partner; the pairing itself is pushed later. */
    fun startMatch(flag: String, success: () -> Unit, fail: (Exception) -> Unit, timeout: () -> Unit) {
        val failed = { e: Exception -> matchFailed(); fail(e) }
        send({ ImServer.startMatch(failed) { matchFailed(); timeout() } }, { success() }, failed)
    }

    private fun matchFailed() {
        CallTypeManager.callTypeManager.callStatus = IMType.MATCH_FAILED
    }

    fun cancelMatch(success: () -> Unit, fail: (Exception) -> Unit = {}) =
        send({ ImServer.cancelMatch() }, { success() }, fail)

    fun inviteJoinVehicleTeam(sn: String, success: () -> Unit, fail: (Exception) -> Unit) =
        send({ ImServer.invite(sn) }, { success() }, fail)

    /** Ends this car's call or leaves its team; [success] runs while the call type is still set. */
    fun hangUp(sn: String, success: () -> Unit, fail: (Exception) -> Unit) =
        send({ ImServer.hangUp() }, {
            success()
            CallController.callController.ended()
        }, fail)

    /** Refuses a call or team invitation from [sn], or cancels this car's own ringing call. */
    fun refuseCall(sn: String, success: () -> Unit, invokeException: (Exception) -> Unit) =
        send({ ImServer.refuse(sn) }, { callEnded ->
            val status = CallTypeManager.callTypeManager.callStatus
            success()
            if (callEnded && (status == IMType.INCOMING_CALL || status == IMType.READY_CALLING)) {
                CallController.callController.ended()
            }
        }, invokeException)

    fun addFriend(sn: String, success: () -> Unit, fail: (Exception) -> Unit) =
        send({ ImServer.addFriend(sn) }, { success() }, fail)

    fun isFriend(sn: String, success: (Boolean) -> Unit, fail: (Exception) -> Unit) =
        send({ ImServer.isFriend(sn) }, success, fail)

    /** [status] 0 makes this car visible to others, 1 hides it. */
    fun invisibleUser(status: Int, success: () -> Unit, fail: (Exception) -> Unit) =
        send({ ImServer.setVisible(status == 0) }, { success() }, fail)

    fun isOnLine(sn: String, success: (Boolean) -> Unit, fail: (Exception) -> Unit) =
        send({ ImServer.isOnline(sn) }, success, fail)

    /** The user's data as the JSON of InvokeDataProxy's map. */
    fun queryUserInfo(sn: String, success: (String) -> Unit, fail: (Exception) -> Unit) =
        send({ ImServer.queryUserInfo(sn) }, success, fail)
}
