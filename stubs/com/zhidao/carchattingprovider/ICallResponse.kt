// Stand-in for the provider API's full call callback (call, match, team, friend and user answers).
package com.zhidao.carchattingprovider

interface ICallResponse : ICallProviderResponse {
    fun invokeCallData(invokeData: String) {}

    fun answer() {}

    fun answerCallError(errorMsg: String) {}

    fun call(data: String) {}

    fun callInvokeError(msg: String) {}

    fun match(data: String) {}

    fun matchInvokeResult(invokeResult: Boolean, msg: String) {}

    fun cancelMatch(cancelStatus: Boolean) {}

    fun hangUp(hangUp: Boolean, type: Int) {}

    fun refuse(refuse: Boolean, type: Int) {}

    fun inviteJoinVehicleTeam(status: Boolean) {}

    fun joinVehicleTeamInvokeSuccess() {}

    fun joinVehicleTeamInvokeError(msg: String) {}

    fun mute(mute: Boolean) {}

    fun addFriend(addFriend: Boolean) {}

    fun isFriend(friend: Boolean) {}

    fun invisibleUser(visible: Boolean) {}

    fun isOnLine(onLine: Boolean, errorMsg: String? = null) {}

    fun userInfoCallBack(userInfo: String?, errorMsg: String? = null) {}

    fun error(errInfo: String) {}
}
