// Stand-in for the IM client's call event dispatcher (outside code, not served by any registry).
package com.pridator.chat.callcenter

import com.pridator.chat.common.gme.GMEApi
import com.pridator.chat.model.bean.Message
import com.pridator.chat.model.bean.Sns
import com.pridator.chat.model.control.ChatController
import com.pridator.chat.server.ImPush
import com.pridator.chat.util.CallTimer
import com.pridator.chat.util.LogUtil
import com.pridator.chat.util.UserInfoHelper

/**
 * Turns the server's pushes into this car's call state (CallTypeManager, UserInfoHelper, the
 * room, CallTimer) and then tells every registered ICallMessage.
 */
class CallController private constructor() {

    private val callBacks = LinkedHashMap<String, ICallMessage>()

    companion object {
        val callController: CallController by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            CallController()
        }
    }

    /** A later callback with the same tag replaces the earlier one. */
    fun addCallBack(tag: String, callBack: ICallMessage) {
        callBacks[tag] = callBack
    }

    /** The incoming call this car answered is connected. */
    fun callingReceiver() {
        CallTypeManager.callTypeManager.callStatus = IMType.CALLING
        CallTimer.callTimer.start()
    }

    internal fun onPush(push: ImPush) {
        LogUtil.log("IM_CLIENT", "push ${push.type} from ${push.from?.sn} room ${push.roomId}")
        val from = push.from ?: Sns()
        val status = CallTypeManager.callTypeManager.callStatus
        val idle = status == IMType.INIT_CALL || status == IMType.MATCH_FAILED
        when (push.type) {
            ImPush.Type.CALL -> {
                UserInfoHelper.tmpSenderInfo = from
                // A call ringing while this car is busy leaves its call state alone.
                if (idle) {
                    CallTypeManager.callTypeManager.callStatus = IMType.INCOMING_CALL
                    UserInfoHelper.currentCallType = 1
                    UserInfoHelper.setCurrentRoomId(push.roomId)
                }
                fire { it.receiverCalling(Message(from, push.roomId)) }
            }
            ImPush.Type.ANSWERED -> {
                UserInfoHelper.tmpSenderInfo = from
                connected(0, push.roomId)
                fire { it.receiverCallingAgree() }
            }
            ImPush.Type.MATCHED -> {
                UserInfoHelper.tmpSenderInfo = from
                connected(1, push.roomId)
                fire { it.matchSuccess() }
            }
            ImPush.Type.REFUSED -> {
                reset()
                fire { it.receiverCallRefuse() }
                fire { it.initStatus() }
            }
            ImPush.Type.HUNG_UP, ImPush.Type.TEAM_DISMISSED -> {
                fire { it.receiverHangUpInfo() }
                ended()
            }
            ImPush.Type.INVITED -> {
                UserInfoHelper.tmpSenderInfo = from
                if (idle) UserInfoHelper.currentCallType = 3
                fire { it.receiverVehicleTeamInvitation() }
            }
            ImPush.Type.INVITE_REFUSED -> fire { it.receiverVehicleTeamInviteRefuse() }
            ImPush.Type.TEAM_ENTERED -> {
                connected(3, push.roomId)
                fire { it.vehicleTeamEnterRoom() }
                fire { it.vehicleTeamMemberChange(push.members) }
            }
            ImPush.Type.TEAM_CHANGED -> fire { it.vehicleTeamMemberChange(push.members) }
            ImPush.Type.MEMBER_LEFT -> {
                fire { it.receiverSomeoneExitVehicleTeam() }
                fire { it.vehicleTeamMemberChange(push.members) }
            }
        }
    }

    /** This car is in a call of [type] (0 dialled, 1 incoming or matched, 3 team) in [roomId]. */
    private fun connected(type: Int, roomId: Int) {
        CallTypeManager.callTypeManager.callStatus = IMType.CALLING
        UserInfoHelper.currentCallType = type
        ChatController.enterRoom(roomId)
        CallTimer.callTimer.start()
    }

    /** The call or team of this car ended: back to the idle state, then initStatus. */
    internal fun ended() {
        reset()
        fire { it.initStatus() }
    }

    internal fun reset() {
        CallTypeManager.callTypeManager.callStatus = IMType.INIT_CALL
        UserInfoHelper.currentCallType = 0
        UserInfoHelper.setCurrentRoomId(0)
        CallTimer.callTimer.stop()
        GMEApi.exitRoom()
    }

    private fun fire(event: (ICallMessage) -> Unit) {
        callBacks.values.toList().forEach(event)
    }
}
