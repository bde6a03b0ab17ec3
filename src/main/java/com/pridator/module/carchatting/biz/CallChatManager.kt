/*
 * Connects the business layer to the call center in both directions. On construction it registers
 * an ICallMessage listener with the shared CallController, and each pushed call event is passed on
 * to the IBizCallBack. The status query methods read the shared CallTypeManager state. The action
 * methods hand off to IMCallManager and pass this object as the ICallResponse, so results come
 * back through the overrides further down. Those overrides turn JSON payloads into UserInfo and
 * forward them. The enthusiasm index is fetched separately, through Request and Repository.
 */
package com.pridator.module.carchatting.biz

import com.google.gson.Gson
import com.pridator.chat.callcenter.CallController
import com.pridator.chat.callcenter.CallTypeManager
import com.pridator.chat.callcenter.ICallMessage
import com.pridator.chat.callcenter.SocketClientFactory
import com.pridator.chat.callcenter.isCalling
import com.pridator.chat.callcenter.isInit
import com.pridator.chat.callcenter.isMatchFailed
import com.pridator.chat.callcenter.isMatching
import com.pridator.chat.callcenter.isReadyCalling
import com.pridator.chat.model.bean.Message
import com.pridator.chat.model.bean.TeammateInfo
import com.pridator.chat.model.bean.toSns
import com.pridator.chat.util.CallTimer
import com.pridator.chat.util.LogUtil
import com.pridator.chat.util.UserInfoHelper
import com.pridator.eagle.core.data.BaseResponse
import com.pridator.eagle.core.utilcode.mogo.logger.Logger
import com.pridator.module.carchatting.R
import com.pridator.module.carchatting.bean.EnthusiasmIndex
import com.pridator.module.carchatting.bean.Result
import com.pridator.module.carchatting.bean.UserInfo
import com.pridator.module.carchatting.bean.toUserInfo
import com.pridator.module.carchatting.net.Repository
import com.pridator.module.carchatting.net.Request
import com.zhidao.carchattingprovider.ICallResponse

/**
 * 通话相关操作
 * 语音、挂断、接听、拒接、邀请组队、同意组队、拒绝组队、取消匹配、匹配
 *
 */
class CallChatManager(iBizCallChat : IBizCallChat.IBizCallBack) : ICallResponse {


    companion object {
        /**
         * Sent as the first argument to most IMCallManager actions. answer and getUserInfo are
         * called without it.
         */
        const val METHOD_FLAG = "CAR_CALL_TO_DEFAULT"
    }

    /**
     * Every forward goes through a safe call, so while this is null, events and results are
     * dropped without error.
     */
    private var iBizCallBack : IBizCallChat.IBizCallBack? = iBizCallChat

    /**
     * Used only by getEnthIndex to reach the enthusiasm index endpoint.
     */
    private val repository = Repository()

    init {
        // 注册通话消息回调，转发给业务层
        CallController.callController.addCallBack("CALL_CHATTING", object : ICallMessage {
            override fun initStatus() {
                super.initStatus()
                iBizCallBack?.callTypeInit()
            }

            override fun callSuccess() {
                super.callSuccess()
                // The peer comes from UserInfoHelper.tmpSenderInfo, not from an event payload, so
                // that field must already hold the peer when this event fires.
                iBizCallBack?.invokeCallData(UserInfoHelper.tmpSenderInfo.toUserInfo())
            }

            override fun receiverCalling(message: Message) {
                super.receiverCalling(message)
                // An incoming call and refuseMatchToShowCalling both convert the Message through
                // toSns and toUserInfo and show the same incoming-call UI.
                iBizCallBack?.showIncomingCall(message.toSns().toUserInfo())
            }

            override fun refuseMatchToShowCalling(message: Message) {
                super.refuseMatchToShowCalling(message)
                iBizCallBack?.showIncomingCall(message.toSns().toUserInfo())
            }

            override fun receiverCallingAgree() {
                super.receiverCallingAgree()
                iBizCallBack?.call(UserInfoHelper.tmpSenderInfo.toUserInfo())
            }

            override fun matchSuccess() {
                super.matchSuccess()
                iBizCallBack?.match(UserInfoHelper.tmpSenderInfo.toUserInfo())
            }

            override fun receiverVehicleTeamInvitation() {
                super.receiverVehicleTeamInvitation()
                iBizCallBack?.receiverVehicleTeamInvitation(UserInfoHelper.tmpSenderInfo.toUserInfo())
            }

            override fun vehicleTeamEnterRoom() {
                super.vehicleTeamEnterRoom()
                iBizCallBack?.vehicleTeamEnterRoom()
            }

            override fun receiverHangUpInfo() {
                super.receiverHangUpInfo()
                // Types 0 and 1 are handled as a call and type 3 as a vehicle team, and both
                // branches pass true. Any other value, for example 2, produces no toast and no
                // callback.
                when (UserInfoHelper.currentCallType) {
                    0, 1 -> {
                        iBizCallBack?.toastMsg(R.string.module_car_chat_call_hangup)
                        iBizCallBack?.callHangUp(true)
                    }

                    3 -> {
                        iBizCallBack?.toastMsg(R.string.module_car_chat_vehicle_dismiss)
                        iBizCallBack?.vehicleTeamHangUp(true)
                    }
                }
            }

            override fun vehicleTeamMemberChange(teamMember: List<TeammateInfo>?) {
                super.vehicleTeamMemberChange(teamMember)
                iBizCallBack?.vehicleTeamMemberChange(teamMember)
            }

            override fun receiverCallRefuse() {
                super.receiverCallRefuse()
                iBizCallBack?.toastMsg(R.string.module_car_chat_call_refuse)
            }

            override fun receiverVehicleTeamInviteRefuse() {
                // This override and the two after it only call super, so these events never reach
                // the business layer.
                super.receiverVehicleTeamInviteRefuse()
            }

            override fun receiverSomeoneExitVehicleTeam() {
                super.receiverSomeoneExitVehicleTeam()
            }

            override fun addNewFocus() {
                super.addNewFocus()
            }
        })
    }

    /**
     * 是否处于初始状态
     */
    fun isInit() : Boolean {
        // Reads the process-wide CallTypeManager status, so every instance sees the same answer.
        return CallTypeManager.callTypeManager.callStatus.isInit()
    }

    /**
     * 是否能发起通话
     */
    fun canCall() : Boolean {
        // Both conditions must hold. An init status with a closed socket gives false, and so does
        // an open socket while matching.
        return CallTypeManager.callTypeManager.callStatus.isInit() && SocketClientFactory.socketClient.isOpen
    }

    /**
     * 是否准备呼叫
     */
    fun isReadyCalling() : Boolean {
        return CallTypeManager.callTypeManager.callStatus.isReadyCalling()
    }

    /**
     * 是否已建立连接
     */
    fun isCalling() : Boolean {
        return CallTypeManager.callTypeManager.callStatus.isCalling()
    }

    /**
     * 是否匹配中
     */
    fun isMatching() : Boolean {
        return CallTypeManager.callTypeManager.callStatus.isMatching()
    }

    /**
     * 是否匹配失败
     */
    fun isMatchFailed() : Boolean {
        return CallTypeManager.callTypeManager.callStatus.isMatchFailed()
    }

    /**
     * 获取状态名称
     */
    fun getStatusName() : String {
        // Returns the name of the current status, which is handy for logging.
        return CallTypeManager.callTypeManager.callStatus.name
    }

    /**
     * 同步Call的时间
     *
     * @param timer 回调通话时间
     */
    fun syncCallTimer(timer : (longTime : Long) -> Unit) {
        // The first lambda passes each tick's time value to the caller. The second runs when the
        // timer stops and only writes a log line.
        CallTimer.callTimer.registerTimerRate({ timer(it) }) {
            LogUtil.log("CALL_CHATTING", "syncCallTimer timer is stop")
        }
    }

    /**
     * 应答
     */
    fun answerInvoke(sn : String) {
        Logger.i("CALL_CHATTING", "answerInvoke  sn : ${sn}")
        // The outcome arrives later in answer() or answerCallError().
        IMCallManager.answer(sn,this)
    }


    /**
     * 呼叫某个人
     */
    fun callToSomeone(sn : String) {
        Logger.i("CALL_CHATTING", "callToSomeone")
        // The outcome arrives through call(data) or callInvokeError.
        IMCallManager.call(METHOD_FLAG,sn,this)
    }

    /**
     * 匹配
     */
    fun match() {
        Logger.i("CALL_CHATTING", "match")
        // The outcome arrives through matchInvokeResult and match(data).
        IMCallManager.match(METHOD_FLAG,this)
    }


    /**
     * 取消匹配
     */
    fun cancelMatch() {
        Logger.i("CALL_CHATTING", "cancelMatch")
        IMCallManager.cancelMatch(METHOD_FLAG,this)
    }


    /**
     * 邀请组队
     */
    fun inviteJoinVehicleTeam(sn : String) {
        Logger.i("CALL_CHATTING", "inviteJoinVehicleTeam")
        IMCallManager.inviteJoinVehicleTeam(METHOD_FLAG,sn,this)
    }


    /**
     * 接受组队
     */
    fun joinVehicleTeam(snSender : String) {
        Logger.i("CALL_CHATTING", "joinVehicleTeam")
        IMCallManager.joinVehicleTeam(METHOD_FLAG,snSender, this)
    }


    /**
     * 挂断
     */
    fun hangUp(sn : String?) {
        Logger.i("CALL_CHATTING", "hangUp sn : ${sn}")

        // A null sn is sent as an empty string rather than skipping the call. The result returns
        // through hangUp(Boolean, Int).
        IMCallManager.hangUp(METHOD_FLAG,sn ?: "",this)
    }

    /**
     * 拒绝呼叫
     */
    fun refuseCall(snSender : String) {
        Logger.i("CALL_CHATTING", "refuse")

        IMCallManager.refuseCall(METHOD_FLAG,snSender,this)
    }


    /**
     * 静音
     */
    fun muteVoice(mute : Boolean) {
        Logger.i("CALL_CHATTING", "muteVoice")

        IMCallManager.mute(METHOD_FLAG,mute,this)
    }

    /**
     * 获取用户信息
     */
    fun getUserInfoForCall() {
        Logger.i("CALL_CHATTING", "getUserInfo")

        // Passes null for the second argument. The reply is handled in userInfoCallBack.
        IMCallManager.getUserInfoForCall(METHOD_FLAG,null,this)
    }

    /**
     * 获取某个用户信息
     */
    fun getUserInfo(sn : String,onSuccess:(result : String) -> Unit, onError:(errorMsg : String) -> Unit) {
        // Unlike the other actions, this one reports through the caller's lambdas instead of this
        // object's ICallResponse overrides.
        IMCallManager.getUserInfo(sn,onSuccess,onError)
    }


    /**
     * 获取用户的热情指数
     */
    fun getEnthusiasmIndex(sn : String,onSuccess:(result : EnthusiasmIndex) -> Unit, onError: (errorMsg : String) -> Unit) {
        // The loader runs the suspend call getEnthIndex. On success only result.enthusiasmIndex is
        // handed to the caller. Both handlers are attached before request() is invoked.
        val request = Request<BaseResponse<Result>>()
        request.loader { getEnthIndex(sn) }
        request.onSuccess {
            onSuccess(it.result.enthusiasmIndex)
        }
        request.onError { // 错误
            // The Chinese fallback text is used when the error has no message.
            onError(it.message ?: "获取热情指数失败")
        }
        request.request()
    }

    private suspend fun getEnthIndex(sn: String): BaseResponse<Result> {
        val tmpMap = mapOf(
                "sn" to sn
        )
        // The body is a single "data" entry whose value is a JSON string. For example, sn "A1"
        // produces data = {"sn":"A1"}.
        val map = mapOf("data" to Gson().toJson(tmpMap))

        Logger.d("CALL_CHATTING","getEnthIndex : $map")
        // The !! throws a NullPointerException if apiCall returns null.
        return repository.apiCall { repository.netWorkApi.queryEnthusiasmIndex(map) }!!
    }


    /**
     * 回调得到用户数据
     */
    override fun invokeCallData(invokeData: String) {
        super.invokeCallData(invokeData)
        // A blank payload, whether empty or whitespace only, is forwarded as null instead of being
        // parsed. Malformed JSON makes Gson throw here.
        if (invokeData.isNotBlank()) { // 解析用户
            val userInfo = Gson().fromJson(invokeData,UserInfo::class.java)
            iBizCallBack?.invokeCallData(userInfo)
        } else {
            iBizCallBack?.invokeCallData(null)
        }
    }


    /**
     * 应答通话
     */
    override fun answer() {
        super.answer()
        Logger.i("CALL_CHATTING","answer")
        iBizCallBack?.answerCall()
    }

    /**
     *  通话应答失败
     */
    override fun answerCallError(errorMsg: String) {
        super.answerCallError(errorMsg)
        Logger.i("CALL_CHATTING","answerCallError errorMsg :  $errorMsg")

        // The error text is forwarded unchanged after being logged.
        iBizCallBack?.answerCallError(errorMsg)
    }


    /**
     * 通话回调
     */
    @SuppressWarnings("GsonFormatMinorIssue")
    override fun call(data: String) {
        super.call(data)
        Logger.i("CALL_CHATTING","call data: $data")
        if (data.isNotBlank()) { // 解析用户
            // Parses the same way as invokeCallData: a non-blank payload becomes a UserInfo, and a
            // blank one becomes null.
            val userInfo = Gson().fromJson(data,UserInfo::class.java)
            iBizCallBack?.call(userInfo)
        } else {
            iBizCallBack?.call(null)
        }
    }

    /**
     *  通话调用失败
     */
    override fun callInvokeError(msg: String) {
        super.callInvokeError(msg)
        Logger.i("CALL_CHATTING","callInvokeError : $msg")

        iBizCallBack?.callInvokeError(msg)
    }



    /**
     * 匹配回调
     */
    @SuppressWarnings("GsonFormatMinorIssue")
    override fun match(data: String) {
        super.match(data)

        // Unlike call and invokeCallData, this parses the data without a blank check.
        iBizCallBack?.match(Gson().fromJson(data,UserInfo::class.java))
    }


    /**
     * 匹配调用回调
     */
    override fun matchInvokeResult(invokeResult: Boolean, msg: String) {
        super.matchInvokeResult(invokeResult, msg)

        // On success msg is treated as UserInfo JSON and passed both parsed and raw. On failure
        // msg is passed only as text, with a null user.
        if (invokeResult) {
            iBizCallBack?.matchInvokeResult(invokeResult,Gson().fromJson(msg,UserInfo::class.java),msg)
        } else {
            iBizCallBack?.matchInvokeResult(invokeResult,null,msg)
        }
    }

    /**
     * 挂断
     */
    override fun hangUp(hangUp: Boolean,type: Int) {
        super.hangUp(hangUp,type)

        // Types 0 and 1 both lead to callHangUp and type 3 leads to vehicleTeamHangUp. Any other
        // type is ignored, which matches receiverHangUpInfo.
        when(type) {
            0 -> {
                iBizCallBack?.callHangUp(hangUp)
            }

            1 -> {
                iBizCallBack?.callHangUp(hangUp)
            }

            3 -> {
                iBizCallBack?.vehicleTeamHangUp(hangUp)
            }
        }
    }



    /**
     * 拒绝
     */
    override fun refuse(refuse: Boolean, type: Int) {
        super.refuse(refuse,type)

        // Uses the same type split as hangUp: 0 and 1 lead to callRefuse, 3 leads to
        // vehicleTeamRefuse, and anything else is ignored.
        when(type) {
            0 -> {
                iBizCallBack?.callRefuse(refuse)
            }

            1 -> {
                iBizCallBack?.callRefuse(refuse)
            }

            3 -> {
                iBizCallBack?.vehicleTeamRefuse(refuse)
            }
        }

    }


    /**
     * 邀请组队回调
     */
    override fun inviteJoinVehicleTeam(status: Boolean) {
        super.inviteJoinVehicleTeam(status)

        // The invite status is passed through as is, with no logging.
        iBizCallBack?.vehicleTeamInviteResult(status)
    }


    /**
     * 接受加入车队
     */
    override fun joinVehicleTeamInvokeSuccess() {
        super.joinVehicleTeamInvokeSuccess()

        // Only the success signal is forwarded, with no payload.
        iBizCallBack?.joinVehicleTeamInvokeSuccess()

    }


    /**
     * 加入车队错误
     */
    override fun joinVehicleTeamInvokeError(msg: String) {
        super.joinVehicleTeamInvokeError(msg)

        iBizCallBack?.joinVehicleTeamInvokeError(msg)

    }



    override fun error(errInfo: String) {
        super.error(errInfo)
        Logger.i("CALL_CHATTING","errInfo --- $errInfo")
        // The raw error text goes straight to the business layer for display.
        iBizCallBack?.showError(errInfo)
    }

    /**
     * 用户信息回调
     */
    override fun userInfoCallBack(userInfo: String?, errorMsg: String?) {
        // errorMsg is not forwarded. Only the userInfo string, which may be null, reaches
        // showUserInfo.
        super.userInfoCallBack(userInfo, errorMsg)

        Logger.i("CALL_CHATTING","userInfoCallBack : $userInfo")
        iBizCallBack?.showUserInfo(userInfo)
    }


    /**
     * This override and all the ones after it only call super, so none of these results reach the
     * business layer.
     */
    override fun canCall(canCall: Boolean) {
        super.canCall(canCall)
    }

    override fun cancelMatch(cancelStatus: Boolean) {
        super.cancelMatch(cancelStatus)
    }

    override fun addFriend(addFriend: Boolean) {
        super.addFriend(addFriend)
    }

    override fun callWindowStatus(status: Boolean) {
        super.callWindowStatus(status)
    }

    override fun hideUserWindowError(errorMsg: String) {
        super.hideUserWindowError(errorMsg)
    }

    override fun invisibleUser(visible: Boolean) {
        super.invisibleUser(visible)
    }

    override fun isFriend(friend: Boolean) {
        super.isFriend(friend)
    }

    override fun isOnLine(onLine: Boolean, errorMsg: String?) {
        super.isOnLine(onLine, errorMsg)
    }

    override fun mute(mute: Boolean) {
        super.mute(mute)
    }

    override fun userWindowStatus(status: Boolean) {
        super.userWindowStatus(status)
    }
}
