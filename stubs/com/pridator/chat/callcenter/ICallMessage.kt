// Stand-in for the IM client's call event callback (outside code, not served by any registry).
package com.pridator.chat.callcenter

import com.pridator.chat.model.bean.Message
import com.pridator.chat.model.bean.TeammateInfo

/**
 * Call, match and team events of this car, registered with CallController.addCallBack.
 */
interface ICallMessage {
    fun initStatus() {}

    fun callSuccess() {}

    fun receiverCalling(message: Message) {}

    fun refuseMatchToShowCalling(message: Message) {}

    fun receiverCallingAgree() {}

    fun matchSuccess() {}

    fun receiverVehicleTeamInvitation() {}

    fun vehicleTeamEnterRoom() {}

    fun receiverHangUpInfo() {}

    fun vehicleTeamMemberChange(teamMember: List<TeammateInfo>?) {}

    fun receiverCallRefuse() {}

    fun receiverVehicleTeamInviteRefuse() {}

    fun receiverSomeoneExitVehicleTeam() {}

    fun addNewFocus() {}
}
