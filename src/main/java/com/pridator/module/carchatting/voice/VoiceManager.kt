/*
 * Maps voice command strings to IVoiceBusinessListener callbacks, with one path for cmd selections
 * and one for intents. Both take the listener to call as a parameter and keep no state between
 * calls. Commands matching no branch are ignored, with nothing logged beyond the entry line.
 */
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
        // Commands on this path pass isTTS = true; for example VOICE_REGISTER_CANCEL_MATCH calls
        // onVoiceCancelMatch(true), while the intent path passes false for the same action.
        when (cmd) {
            VoiceUtil.VOICE_REGISTER_MATCH -> {
                LogUtil.i(TAG, "语音免唤醒 开始匹配")
                listener.onVoiceStartMatch()
            }
            VoiceUtil.VOICE_REGISTER_CANCEL_MATCH -> {
                LogUtil.i(TAG, "语音免唤醒 取消匹配")
                listener.onVoiceCancelMatch(true)
            }
            VoiceUtil.VOICE_REGISTER_CANCEL_CALL -> {
                LogUtil.i(TAG, "语音免唤醒 取消打电话")
                listener.onVoiceCancelCall()
            }
            VoiceUtil.VOICE_REGISTER_CONTINUE_CALL -> {
                LogUtil.i(TAG, "语音免唤醒 继续呼叫")
                listener.onVoiceContinueCall(true)
            }
            VoiceUtil.VOICE_REGISTER_INVITE_JOIN_TEAM -> {
                LogUtil.i(TAG, "语音免唤醒 邀請加入车队")
                listener.onVoiceInviteJoinTeam()
            }
            VoiceUtil.VOICE_REGISTER_JOIN_TEAM -> {
                LogUtil.i(TAG, "语音免唤醒 加入车队")
                listener.onVoiceJoinTeam()
            }
            VoiceUtil.VOICE_REGISTER_REFUSE_JOIN_TEAM -> {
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
        // Unlike the cmd path, this one can trigger onVoiceReMatch and onSwitchCardToChat but none
        // of the team invitation callbacks.
        when (cmd) {
            VoiceUtil.VOICE_INTENT_CHAT_COMMAND -> {
                LogUtil.i(TAG, "语音唤醒 开始匹配")
                listener.onVoiceStartMatch()
            }
            VoiceUtil.VOICE_INTENT_REMATCH_COMMAND -> {
                LogUtil.i(TAG, "语音唤醒 重新匹配")
                listener.onVoiceReMatch()
            }
            VoiceUtil.VOICE_INTENT_CONTINUE_CALL_COMMAND -> {
                LogUtil.i(TAG, "语音唤醒 继续呼叫")
                listener.onVoiceContinueCall(false)
            }
            VoiceUtil.VOICE_INTENT_CANCEL_MATCH_COMMAND -> {
                // The same action also cancels a ringing call; each handler acts only in its own state.
                LogUtil.i(TAG, "语音唤醒 取消匹配")
                // Both callbacks run in this order, the match cancel first, whatever state the
                // listener is in.
                listener.onVoiceCancelMatch(false)
                LogUtil.i(TAG, "语音唤醒 取消打电话")
                listener.onVoiceCancelCall()
            }
            VoiceUtil.VOICE_INTENT_REFUSE_CALL -> {
                //收到打电话后全职点击取消事件，取消该次呼叫
                LogUtil.i(TAG, "语音唤醒 取消打电话")
                listener.onVoiceCancelCall()
            }
            VoiceUtil.VOICE_INTENT_START_COMMAND -> {
                // The payload arrives as a JSON string in the data extra; if that extra is
                // missing, the branch does nothing after logging null.
                val dataStr = intent.getStringExtra("data")
                LogUtil.i(TAG, "intent data -> $dataStr")
                if (dataStr != null) {
                    // A new Gson instance parses the JSON into VoiceWake; only if check() on the
                    // result passes does the listener switch to chat, otherwise the raw data is
                    // logged.
                    val voiceWake = Gson().fromJson(dataStr, VoiceWake::class.java)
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
