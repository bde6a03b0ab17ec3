package com.pridator.module.carchatting.voice

import android.content.Intent

import com.google.gson.Gson
import com.pridator.module.carchatting.bean.VoiceWake
import com.pridator.module.carchatting.bean.check
import com.pridator.module.carchatting.util.LogUtil

object VoiceManager {

    private const val TAG = "VoiceManager"

    /**
     * 通过 cmd 的方式处理语音免唤醒操作
     *
     * @param listener 语音命令监听器
     */
    fun handleOnCmdSelected(cmd: String, listener: IVoiceCommandListener) {

        LogUtil.i(TAG, "handleOnCmdSelected: cmd ---> $cmd")
        when (cmd) {
            "CMD_CAR_CHAT_MATCH" -> {
                LogUtil.i(TAG, "语音免唤醒 开始匹配")
                listener.onVoiceStartMatch()
            }
            "CMD_CAR_CHAT_CANCEL_MATCH" -> {
                LogUtil.i(TAG, "语音免唤醒 取消匹配")
                listener.onVoiceCancelMatch(true)
            }
            "CMD_CAR_CHAT_CANCEL_CALL" -> {
                LogUtil.i(TAG, "语音免唤醒 取消打电话")
                listener.onVoiceCancelCall()
            }
            "CMD_CAR_CHAT_CONTINUE_CALL" -> {
                LogUtil.i(TAG, "语音免唤醒 继续呼叫")
                listener.onVoiceContinueCall(true)
            }
            "CMD_CAR_CHAT_INVITE_JOIN_TEAM" -> {
                LogUtil.i(TAG, "语音免唤醒 邀請加入车队")
                listener.onVoiceInviteJoinTeam()
            }
            "CMD_CAR_CHAT_JOIN_TEAM" -> {
                LogUtil.i(TAG, "语音免唤醒 加入车队")
                listener.onVoiceJoinTeam()
            }
            "CMD_CAR_CHAT_REFUSE_JOIN_TEAM" -> {
                LogUtil.i(TAG, "语音免唤醒 拒绝加入车队")
                listener.onVoiceRefuseJoinTeam()
            }
            else -> {
            }
        }
    }

    /**
     * 通过 intent 的方式处理唤醒事件
     */
    fun handleOnIntentCmd(cmd: String, intent: Intent, listener: IVoiceIntentListener) {

        LogUtil.i(TAG, "handleOnIntentCmd: cmd -> $cmd")
        when (cmd) {
            "com.zhidao.imdemo.chat" -> {
                LogUtil.i(TAG, "语音唤醒 开始匹配")
                listener.onVoiceStartMatch()
            }
            "com.zhidao.imdemo.chat.rematch" -> {
                LogUtil.i(TAG, "语音唤醒 重新匹配")
                listener.onVoiceReMatch()
            }
            "com.zhidao.imdemo.chat.continue.call" -> {
                LogUtil.i(TAG, "语音唤醒 继续呼叫")
                listener.onVoiceContinueCall(false)
            }
            "com.zhidao.commin.cancel" -> {
                // The same action also cancels a ringing call; each handler acts only in its own state.
                LogUtil.i(TAG, "语音唤醒 取消匹配")
                listener.onVoiceCancelMatch(false)
                LogUtil.i(TAG, "语音唤醒 取消打电话")
                listener.onVoiceCancelCall()
            }
            "com.ileja.phone.incoming.reject", "com.zhidao.commin.cancel" -> {
                //收到打电话后全职点击取消事件，取消该次呼叫
                LogUtil.i(TAG, "语音唤醒 取消打电话")
                listener.onVoiceCancelCall()
            }
            "system.application.operation" -> {
                // The payload is JSON in the "data" extra. If the extra is missing, nothing
                // happens.
                val dataStr = intent.getStringExtra("data")
                LogUtil.i(TAG, "intent data -> $dataStr")
                if (dataStr != null) {
                    // Malformed JSON makes Gson throw, and the exception is not caught here.
                    val voiceWake = Gson().fromJson(dataStr, VoiceWake::class.java)
                    // Switching to the chat card happens only when check() accepts the payload;
                    // otherwise the data is just logged.
                    if (voiceWake.check()) {
                        listener.onSwitchCardToChat()
                    } else {
                        LogUtil.i(TAG, "voiceWake check failed  data:$dataStr")
                    }
                }
            }
            else -> {
            }
        }
    }

}
