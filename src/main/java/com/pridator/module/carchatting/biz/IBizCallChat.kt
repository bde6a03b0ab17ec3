/*
 * Declares the callback contract that a call-chat business layer uses to report back to its UI. It
 * covers errors and toasts, incoming and outgoing calls, matching, answering, and vehicle-team
 * invitations, room entry, membership changes, hang-up and refusal. The outer interface only nests
 * this callback and declares nothing of its own.
 */
package com.pridator.module.carchatting.biz

import com.pridator.chat.model.bean.TeammateInfo
import com.pridator.module.carchatting.bean.UserInfo

interface IBizCallChat {
    interface IBizCallBack {
        fun showError(errInfo: String)
        fun toastMsg(msgId: Int)
        fun showUserInfo(userInfo: String?)
        fun showIncomingCall(userInfo: UserInfo)
        fun match(userInfo: UserInfo)
        fun answerCall()
        fun answerCallError(errorMsg:String)
        fun call(userInfo: UserInfo?)
        fun invokeCallData(userInfo: UserInfo?)
        fun callInvokeError(msg: String)
        /**
         * Reports a match request in a single callback that carries a success flag, an optional
         * user and error text, unlike answerCall and answerCallError, which split success and
         * failure.
         */
        fun matchInvokeResult(invokeResult: Boolean, userInfo: UserInfo?, errorMsg: String)
        fun callTypeInit()
        fun vehicleTeamInviteResult(invite: Boolean)
        fun receiverVehicleTeamInvitation(userInfo: UserInfo)
        fun vehicleTeamEnterRoom()
        fun joinVehicleTeamInvokeSuccess()
        fun joinVehicleTeamInvokeError(msg: String)
        fun vehicleTeamMemberChange(teamMember: List<TeammateInfo>?)

        /**
         * Hang-up and refusal are each reported as a Boolean outcome, with separate methods for
         * one-to-one calls and vehicle-team sessions.
         */
        fun callHangUp(hangUp: Boolean)
        fun vehicleTeamHangUp(hangUp: Boolean)
        /**
         * 拒绝呼叫
         */
        fun callRefuse(refuse: Boolean)

        /**
         * 拒绝车队邀请
         */
        fun vehicleTeamRefuse(refuse: Boolean)
    }

}
