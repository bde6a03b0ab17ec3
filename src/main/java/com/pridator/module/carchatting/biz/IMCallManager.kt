/*
 * Relays in-car chat requests to ChatServiceHandler and reports each result back through an
 * ICallResponse or ICallProviderResponse callback. The requests cover calls, matching, team
 * invites, friends, visibility, online checks and user info. Every entry point is a companion
 * function, and the private constructor means no instance is ever created. The shared state is
 * CallTypeManager.callTypeManager.callStatus: canCall and call read it as a gate, and match and
 * cancelMatch write it. Most results arrive later through success or exception lambdas. mute
 * instead answers at once, and both getUserInfoForCall with a blank sn and canCall answer without
 * any request.
 */
package com.pridator.module.carchatting.biz

import com.google.gson.Gson
import com.pridator.chat.callcenter.CallController
import com.pridator.chat.callcenter.CallTypeManager
import com.pridator.chat.callcenter.IMType
import com.pridator.chat.callcenter.SocketClientFactory
import com.pridator.chat.callcenter.isInit
import com.pridator.chat.common.gme.GMEApi
import com.pridator.chat.model.control.ChatController
import com.pridator.chat.service.ChatServiceHandler
import com.pridator.chat.service.InvokeDataProxy
import com.pridator.chat.util.LogUtil
import com.pridator.chat.util.UserInfoHelper
import com.zhidao.carchattingprovider.ICallProviderResponse
import com.zhidao.carchattingprovider.ICallResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * IM 通话管理类
 */
class IMCallManager private constructor(){

    companion object {

        /**
         * Answers synchronously with no service request. The result is true only when isInit
         * accepts the current callStatus and the socket client is open. If either check fails, the
         * result is false.
         */
        fun canCall(flag: String, response: ICallProviderResponse) {
            LogUtil.log("CALL_CHATTING", "是否能拨打电话 flag --->: $flag")
            val canCall =
                isInit(CallTypeManager.callTypeManager.callStatus) && SocketClientFactory.socketClient.isOpen
            response.canCall(canCall)
        }

        /**
         * 接听聊天
         */
        fun answer(sn: String, response: ICallResponse) {
            // Answers in the current room. On success it calls response.answer(), then enters that
            // same room through ChatController, then calls callingReceiver, in that order. On
            // failure it falls back to a fixed English message when the exception has none.
            ChatServiceHandler.answer(
                sn,
                UserInfoHelper.getCurrentRoomId(),
                success = {
                    LogUtil.log("CALL_CHATTING", "接听电话成功 ---> ")
                    response.answer()
                    ChatController.enterRoom(UserInfoHelper.getCurrentRoomId())
                    CallController.callController.callingReceiver()
                },
                exception = {
                    response.answerCallError(it.message ?: "answer call is error ,please try again")
                    LogUtil.log("CALL_CHATTING", " answer call is error ,please try again")
                }
            )
        }

        /**
         * 拨打电话
         */
        fun call(flag: String, snReceiver: String, response: ICallResponse) {
            LogUtil.log("CALL_CHATTING", "拨打电话 sn --->: $snReceiver , flag: $flag")
            // Applies the same two checks as canCall. If either fails, no request is sent, the
            // state of both checks is logged, and response.error is called.
            if (isInit(CallTypeManager.callTypeManager.callStatus) && SocketClientFactory.socketClient.isOpen) {
                LogUtil.log("CALL_CHATTING", "flag:$flag  拨打电话 sn : $snReceiver")
                // The success lambda only logs. In this method the caller hears back only when the
                // invocation fails.
                ChatServiceHandler.call(snReceiver, success = {
                    LogUtil.log("CALL_CHATTING", "call somebody success,wait for answer")
                }, invokeException = {
                    response.callInvokeError(it.message ?: "拨打电话失败，请稍后再试")
                })
            } else {
                LogUtil.log(
                    "CALL_CHATTING",
                    "拨打电话出现异常 能否拨打 :${isInit(CallTypeManager.callTypeManager.callStatus)}  " +
                            "长连状态：${SocketClientFactory.socketClient.isOpen}"
                )
                response.error("call: 正在通话中，请稍后再试")
            }
        }

        /**
         * 开始匹配
         */
        fun match(flag: String, response: ICallResponse) {
            LogUtil.log("CALL_CHATTING", "开始匹配 ---> flag: $flag ")
            ChatServiceHandler.startMatch(flag, {
                // Keeps CALLING_MATCH if it is already set and otherwise moves to MATCHING. For
                // example, INIT_CALL becomes MATCHING, while CALLING_MATCH stays unchanged.
                if (CallTypeManager.callTypeManager.callStatus != IMType.CALLING_MATCH) {
                    CallTypeManager.callTypeManager.callStatus = IMType.MATCHING
                }
                // On success the caller receives true plus the current user's info as JSON, built
                // from the same invoke map that getUserInfoForCall uses.
                val map = InvokeDataProxy.convertSnsToInvokeMap(UserInfoHelper.getUserInfo())
                response.matchInvokeResult(true, Gson().toJson(map))
            }, {
                // A failure resets callStatus to INIT_CALL so the canCall/call checks see the init
                // state again, then reports false.
                CallTypeManager.callTypeManager.callStatus = IMType.INIT_CALL
                LogUtil.log("CALL_CHATTING", "startMatch exception : ${it.message}")
                response.matchInvokeResult(false, "匹配失败")
            }, {
                // A timeout also resets to INIT_CALL and reports false, with a message that
                // differs from the failure case so the caller can tell them apart.
                CallTypeManager.callTypeManager.callStatus = IMType.INIT_CALL
                response.matchInvokeResult(false, "匹配超时")
            })
        }

        /**
         * 取消匹配
         */
        fun cancelMatch(flag:String, response: ICallResponse){
            LogUtil.log("CALL_CHATTING", "取消匹配 ---> flag: $flag ")
            // Only a success lambda is passed, so a failed cancel produces no response callback.
            ChatServiceHandler.cancelMatch({
                response.cancelMatch(true)
            })
            // The status resets right after the request is issued and does not wait for the
            // callback. Any MATCHING or CALLING_MATCH value is cleared even if the cancel fails.
            CallTypeManager.callTypeManager.callStatus = IMType.INIT_CALL
        }

    /**
     * 邀请加入车队
     */
     fun inviteJoinVehicleTeam(flag: String, inviteSn: String, response: ICallResponse) {
        LogUtil.log("CALL_CHATTING", "邀请加入车队 --->flag: $flag ,  inviteSn: $inviteSn")
        // The outcome is only a Boolean. The exception message is logged and is not forwarded to
        // the caller.
        ChatServiceHandler.inviteJoinVehicleTeam(inviteSn,{
            response.inviteJoinVehicleTeam(true)
        }, {exception->
            LogUtil.log("CALL_CHATTING", "inviteJoinVehicleTeam error : ${exception.message}")
            response.inviteJoinVehicleTeam(false)
        })

    }

    /**
     * 同意加入车队
     */
    fun joinVehicleTeam(flag: String, snSender: String, response: ICallResponse) {
        LogUtil.log("CALL_CHATTING", "同意加入车队  flag: $flag")
        // Reuses the answer service with room id 0 instead of the current room. Unlike answer, it
        // neither enters a room nor calls callingReceiver.
        ChatServiceHandler.answer(snSender, 0, {
            response.joinVehicleTeamInvokeSuccess()
        }, {
            LogUtil.log("CALL_CHATTING", "inviteJoinVehicleTeam error : ${it.message}")
            response.joinVehicleTeamInvokeError(it.message?:"joinVehicleTeam error")
        })

    }

    /**
     * 挂断电话
     */
    fun hangUp(flag:String, snReceiver:String, response: ICallResponse){
        LogUtil.log("CALL_CHATTING", "挂断电话 ---> flag: $flag , snReceiver : $snReceiver")
        // Both outcomes pass the call type as read when the callback runs, so the caller learns
        // which kind of call was ended.
        ChatServiceHandler.hangUp(snReceiver, {
            response.hangUp(true, UserInfoHelper.getCurrentCallType())
        }, {exception->
            LogUtil.log("CALL_CHATTING", "hangUp error : ${exception.message}")
            response.hangUp(false, UserInfoHelper.getCurrentCallType())
        })
    }

    /**
     * 拒绝电话/取消打电话
     */
    fun refuseCall(flag: String,snSender: String, response: ICallResponse){
        LogUtil.log("CALL_CHATTING", "拒绝电话 / 取消打电话 ---> flag: $flag")
        // Serves both refusing an incoming call and cancelling an outgoing one. Like hangUp, each
        // outcome carries the current call type.
        ChatServiceHandler.refuseCall(snSender, success = {
            response.refuse(true, UserInfoHelper.getCurrentCallType())
        },invokeException = {
            LogUtil.log("CALL_CHATTING", "refuseCall error : ${it.message}")
            response.refuse(false, UserInfoHelper.getCurrentCallType())
        })
    }

    /**
     * 静音
     */
    fun mute(flag: String, mute:Boolean, response: ICallResponse) {
        LogUtil.log("CALL_CHATTING", "静音 ---> flag: $flag , mute： $mute")
        try {
            // The mic change is posted to the main dispatcher. launch returns at once, so
            // response.mute(true) runs before the block is guaranteed to have executed. The catch
            // covers only the launch call and not exceptions thrown inside the block.
            GlobalScope.launch (Dispatchers.Main){
                if (mute) {
                    GMEApi.muteMic()
                } else {
                    GMEApi.reMuteMic()
                }
            }
            response.mute(true)
        } catch (e: Exception) {
            e.printStackTrace()
            response.error("mute : ${e.message}")
        }
    }

    /**
     * 添加好友
     */
    fun addFriend(flag: String, sn: String, response: ICallResponse) {
        LogUtil.log("CALL_CHATTING", "添加好友 ---> flag: $flag")
        ChatServiceHandler.addFriend(sn, {
            response.addFriend(true)
        }, {
            response.error("addFriend: ${it.message}")
        })
    }

    /**
     * 是否是好友
     */
    fun isFriend(flag: String, sn: String, response: ICallResponse) {
        LogUtil.log("CALL_CHATTING", "是否是好友 ---> flag: $flag ， sn: $sn")
        ChatServiceHandler.isFriend(sn, {
            response.isFriend(it)
        }, {
            response.error("isFriend: ${it.message}")
        })
    }

    /**
     * 用户隐身
     */
    fun invisibleUser(flag: String, visible: Boolean, response: ICallResponse) {
        LogUtil.log("CALL_CHATTING", "用户隐身 ---> flag: $flag , visible : $visible")
        // Inverts the flag into a numeric status: visible=true sends 0 and visible=false sends 1.
        val status = if (visible) {
            0
        } else {
            1
        }
        ChatServiceHandler.invisibleUser(status, {
            response.invisibleUser(true)
        }, { exception ->
            response.error("invisibleUser: ${exception.message}")
        })
    }

    /**
     * 车机是否在线
     */
    fun isOnLine(flag: String, sn: String, response: ICallResponse) {
        LogUtil.log("CALL_CHATTING", "车机是否在线 ---> flag: $flag , sn : $sn")
        // Forwards the service's online flag unchanged. Failures go through the generic error
        // callback.
        ChatServiceHandler.isOnLine(sn, { onLine ->
            response.isOnLine(onLine)
        }, { exception ->
            response.error("isOnLine: ${exception.message}")
        })
    }

    /**
     * 获取用户信息
     */
    fun getUserInfoForCall(flag: String, sn: String?, response: ICallResponse) {
        // A null sn becomes an empty string, so null, empty and whitespace-only values all take
        // the blank branch below.
        val mSn = sn ?: ""
        LogUtil.log("CALL_CHATTING", "获取用户信息 ---> flag: $flag , sn : $sn")
        if (mSn.isBlank()) {
            // For a blank sn, no query is made. The temporary sender info held by UserInfoHelper
            // is serialized locally and returned immediately.
            val map = InvokeDataProxy.convertSnsToInvokeMap(UserInfoHelper.getTmpSenderInfo())
            response.userInfoCallBack(Gson().toJson(map))
            return
        }
        // Otherwise the service's result string is passed through as is, with no Gson conversion.
        ChatServiceHandler.queryUserInfo(mSn, { userInfoMap ->
            response.userInfoCallBack(userInfoMap)
        }, {
            response.error("getUserInfo: ${it.message}")
        })
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo(
        sn: String, onSuccess: (String) -> Unit,
        onError: (String) -> Unit
    ) {
        // Same query as getUserInfoForCall, but it reports through plain lambdas instead of
        // ICallResponse. A null exception message becomes a fixed fallback text.
        ChatServiceHandler.queryUserInfo(sn, { userInfoMap ->
            onSuccess(userInfoMap)
        }, {
            onError(it.message ?: "查询用户信息失败")
        })
    }
}
}
