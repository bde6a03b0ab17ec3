/*
 * Wires the car-chat module into the car's voice system: it registers spoken phrase commands
 * through AIAssist and intent listeners through an intent manager found by ARouter, and removes
 * them again. registerAll and unregisterAll form one pair, with hasRegister keeping registerAll to
 * a single pass until unregisterAll resets it. The team-join commands are registered and removed
 * separately and are not tracked by that flag. Text-to-speech playback and the spoken re-match
 * question also go through AIAssist.
 */
package com.pridator.module.carchatting.voice

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.pridator.commons.debug.DebugConfig
import com.pridator.commons.voice.AIAssist
import com.pridator.eagle.core.utilcode.mogo.logger.Logger
import com.pridator.module.carchatting.util.LogUtil
import com.pridator.service.IMogoServiceApis
import com.pridator.service.intent.IMogoIntentManager

object VoiceUtil {

    private const val TAG = "VoiceUtil"

    /**
     * Stays null when the ARouter lookup in init fails. Every intent call then becomes a silent
     * no-op through ?., while the phrase commands still register.
     */
    private var intentRegister: IMogoIntentManager? = null

    /**
     * Runs once, on first access to the object, so the lookup happens before any register or
     * unregister call can use intentRegister.
     */
    init {
        LogUtil.i(TAG, "init")
        // The as? cast turns a missing route or an object of another type into null instead of
        // throwing.
        val serviceApis =
            ARouter.getInstance().build("/mogoservice/apis").navigation() as? IMogoServiceApis
        intentRegister = serviceApis?.intentManagerApi
    }

    /**
     * tts播放功能
     */
    fun speak(content: String, context: Context, listener: IVoiceCommandListener) {
        // The listener is handed straight to AIAssist. This object keeps no reference to it.
        AIAssist.getInstance(context).speakTTSVoice(content, listener)
    }

    /**
     * Used only by registerIntentVoiceCommand.
     */
    const val VOICE_INTENT_START_COMMAND = "system.application.operation"
    const val VOICE_INTENT_CHAT_COMMAND = "com.zhidao.imdemo.chat"  //匹配,开始语音聊天
    /**
     * Has the same string as VOICE_INTENT_CANCEL_CALL_COMMAND. Registering cancel-match and
     * cancel-call therefore registers one intent key twice with the same listener, and
     * unregisterAll removes that key twice.
     */
    const val VOICE_INTENT_CANCEL_MATCH_COMMAND = "com.zhidao.commin.cancel"    //取消匹配
    const val VOICE_INTENT_REMATCH_COMMAND = "com.zhidao.imdemo.chat.rematch"
    const val VOICE_INTENT_CANCEL_CALL_COMMAND = "com.zhidao.commin.cancel"   //取消呼叫&主动结束通话&挂断
    const val VOICE_INTENT_REFUSE_CALL = "com.ileja.phone.incoming.reject" //拒接来电
    const val VOICE_INTENT_CONTINUE_CALL_COMMAND = "com.zhidao.imdemo.chat.continue.call" //继续呼叫


    /**
     * Each VOICE_REGISTER_* id below is paired with the array of phrases passed with it to
     * registerUnWakeupCommand. The same id is the only key later used to unregister it.
     */
    const val VOICE_REGISTER_INVITE_JOIN_TEAM = "CMD_CAR_CHAT_INVITE_JOIN_TEAM"
    private val customInviteJoinTeamArray =
        arrayOf("邀请加入车队")
    const val VOICE_REGISTER_JOIN_TEAM = "CMD_CAR_CHAT_JOIN_TEAM"
    private val customJoinTeamArray =
        arrayOf("加入", "加入车队")
    const val VOICE_REGISTER_REFUSE_JOIN_TEAM = "CMD_CAR_CHAT_REFUSE_JOIN_TEAM"
    private val customRefuseJoinTeamArray =
        arrayOf("拒绝", "拒绝加入车队")

    const val VOICE_REGISTER_MATCH = "CMD_CAR_CHAT_MATCH"
    private val customMatchArray =
        arrayOf("语音匹配", "开始匹配", "匹配好友", "聊一聊", "我要聊天")

    const val VOICE_REGISTER_CANCEL_MATCH = "CMD_CAR_CHAT_CANCEL_MATCH"
    private val customCancelMatchArray = arrayOf("取消匹配")
    const val VOICE_REGISTER_CANCEL_CALL = "CMD_CAR_CHAT_CANCEL_CALL"
    private val customCancelCallArray = arrayOf("取消通话", "取消呼叫", "挂断")
    const val VOICE_REGISTER_CONTINUE_CALL = "CMD_CAR_CHAT_CONTINUE_CALL"
    private val customContinueCallArray = arrayOf("继续呼叫")

    /**
     * The spoken question for whetherReMatch. The Y array holds the phrase for retrying and the N
     * array holds the phrases for declining.
     */
    private const val REQUEST_MATCH_FAIL = "匹配失败，说“重新匹配”继续寻找缘分车友。"
    private val requestMatchFailYArray = arrayOf("重新匹配")
    private val requestMatchFailNArray = arrayOf("取消", "取消匹配")

    fun registerAll(
        context: Context,
        voiceCommand: IVoiceCommandListener,
        intentCommand: IVoiceIntentListener
    ) {
        // Repeated calls do nothing until unregisterAll sets the flag back to false. The first
        // listeners passed in stay in effect until then.
        if (!hasRegister) {
            hasRegister = true
            // The match commands depend on the machine type, but cancel-call is always registered.
            // With type 0, only the cancel-call phrases and the cancel and refuse-call intents are
            // registered. With type 1, both match registrations are added as well.
            if (DebugConfig.getCarMachineType() != 0) {
                //注册匹配
                registerMatch(context, voiceCommand, intentCommand)
                //注册取消匹配
                registerCancelMatch(context, voiceCommand, intentCommand)
            }
            //注册取消呼叫
            registerCancelCall(context, voiceCommand, intentCommand)
        }
    }

    /**
     * 注册邀请入车队
     */
    fun registerInviteJoinTeam(context: Context, voiceCommand: IVoiceCommandListener) {
        // Not guarded by hasRegister, so each call registers this id again with the given
        // listener.
        LogUtil.i(TAG, "registerInviteJoinTeam")
        AIAssist.getInstance(context)
            .registerUnWakeupCommand(
                VOICE_REGISTER_INVITE_JOIN_TEAM,
                customInviteJoinTeamArray,
                voiceCommand
            )
    }

    /**
     * 注册加入车队
     */
    fun registerJoinTeam(context: Context, voiceCommand: IVoiceCommandListener) {
        LogUtil.i(TAG, "registerJoinTeam")
        AIAssist.getInstance(context)
            .registerUnWakeupCommand(
                VOICE_REGISTER_JOIN_TEAM,
                customJoinTeamArray,
                voiceCommand
            )
        // The refuse phrases share the join listener, so that listener must check the command id
        // to tell join from refuse. unregisterJoinTeam removes both ids.
        AIAssist.getInstance(context)
            .registerUnWakeupCommand(
                VOICE_REGISTER_REFUSE_JOIN_TEAM,
                customRefuseJoinTeamArray,
                voiceCommand
            )
    }

    /**
     * 注册匹配
     */
    private fun registerMatch(
        context: Context,
        voiceCommand: IVoiceCommandListener,
        intentCommand: IVoiceIntentListener
    ) {
        LogUtil.i(TAG, "registerMatch")
        AIAssist.getInstance(context)
            .registerUnWakeupCommand(
                VOICE_REGISTER_MATCH,
                customMatchArray,
                voiceCommand
            )

        // Registers the same listener object that was passed to registerAll. If intentRegister is
        // null, only the phrase command above takes effect.
        intentRegister?.registerIntentListener(
            VOICE_INTENT_CHAT_COMMAND,
            intentCommand
        )
    }

    /**
     * 注册重新匹配
     */
    private fun registerReMatch(
        intentCommand: IVoiceIntentListener
    ) {
        LogUtil.i(TAG, "registerReMatch")
        intentRegister?.registerIntentListener(
            VOICE_INTENT_REMATCH_COMMAND,
            intentCommand
        )
    }

    /**
     * 注册取消匹配
     */
    private fun registerCancelMatch(
        context: Context,
        voiceCommand: IVoiceCommandListener,
        intentCommand: IVoiceIntentListener
    ) {
        LogUtil.i(TAG, "registerCancelMatch")
        AIAssist.getInstance(context)
            .registerUnWakeupCommand(
                VOICE_REGISTER_CANCEL_MATCH,
                customCancelMatchArray,
                voiceCommand
            )

        //取消匹配
        intentRegister?.registerIntentListener(
            VOICE_INTENT_CANCEL_MATCH_COMMAND,
            intentCommand
        )
    }

    /**
     * 注册取消呼叫
     */
    private fun registerCancelCall(
        context: Context,
        voiceCommand: IVoiceCommandListener,
        intentCommand: IVoiceIntentListener
    ) {
        // Registers one phrase command and two intent keys, the shared cancel key and the
        // refuse-incoming-call key, all routed to the same listeners.
        LogUtil.i(TAG, "registerCancelCall")
        AIAssist.getInstance(context)
            .registerUnWakeupCommand(
                VOICE_REGISTER_CANCEL_CALL,
                customCancelCallArray,
                voiceCommand
            )

        //取消通话
        intentRegister?.registerIntentListener(
            VOICE_INTENT_CANCEL_CALL_COMMAND,
            intentCommand
        )
        //拒接来电
        intentRegister?.registerIntentListener(
            VOICE_INTENT_REFUSE_CALL,
            intentCommand
        )
    }

    /**
     * 注册继续呼叫
     */
    private fun registerContinueCall(
        context: Context,
        voiceCommand: IVoiceCommandListener,
        intentCommand: IVoiceIntentListener
    ) {
        LogUtil.i(TAG, "registerContinueCall")
        AIAssist.getInstance(context)
            .registerUnWakeupCommand(
                VOICE_REGISTER_CONTINUE_CALL,
                customContinueCallArray,
                voiceCommand
            )

        //继续呼叫
        intentRegister?.registerIntentListener(
            VOICE_INTENT_CONTINUE_CALL_COMMAND,
            intentCommand
        )
    }

    /**
     * Starts as false when the object is initialised, before registerAll can read it.
     */
    private var hasRegister = false
    fun unregisterAll(context: Context, listener: IVoiceIntentListener) {
        LogUtil.i(TAG, "unregister All")
        // Reads the machine type again to mirror the branch in registerAll. The match ids are
        // removed only when that branch would have added them.
        if (DebugConfig.getCarMachineType() != 0) {
            AIAssist.getInstance(context)
                .unregisterUnWakeupCommand(VOICE_REGISTER_MATCH)
            AIAssist.getInstance(context)
                .unregisterUnWakeupCommand(VOICE_REGISTER_CANCEL_MATCH)
        }
        AIAssist.getInstance(context)
            .unregisterUnWakeupCommand(VOICE_REGISTER_CANCEL_CALL)
        // Reset before the intent listeners are removed, so a later registerAll registers
        // everything again even if intentRegister is null.
        hasRegister = false

        LogUtil.i(
            TAG,
            "unregister IntentVoiceCommand --- intentRegister:$intentRegister"
        )
        // The listener passed here is the one named in each removal, so it should be the instance
        // given to registerAll.
        intentRegister?.let {
            if (DebugConfig.getCarMachineType() != 0) {
                it.unregisterIntentListener(
                    VOICE_INTENT_CHAT_COMMAND,
                    listener
                )
                it.unregisterIntentListener(
                    VOICE_INTENT_CANCEL_MATCH_COMMAND,
                    listener
                )
            }

            it.unregisterIntentListener(
                VOICE_INTENT_CANCEL_CALL_COMMAND,
                listener
            )
            it.unregisterIntentListener(
                VOICE_INTENT_REFUSE_CALL,
                listener
            )
        }
    }

    /**
     * Removes only the id registered by registerInviteJoinTeam and needs no listener.
     */
    fun unregisterInviteJoinTeam(context: Context) {
        LogUtil.i(TAG, "unregisterInviteJoinTeam")
        AIAssist.getInstance(context)
            .unregisterUnWakeupCommand(VOICE_REGISTER_INVITE_JOIN_TEAM)
    }

    /**
     * Removes both ids added by registerJoinTeam, join and refuse.
     */
    fun unregisterJoinTeam(context: Context) {
        LogUtil.i(TAG, "unregisterJoinTeam")
        AIAssist.getInstance(context)
            .unregisterUnWakeupCommand(VOICE_REGISTER_JOIN_TEAM)
        AIAssist.getInstance(context)
            .unregisterUnWakeupCommand(VOICE_REGISTER_REFUSE_JOIN_TEAM)
    }

    /**
     * 注册呼叫语音输入
     */
    private fun registerIntentVoiceCommand(listener: IVoiceIntentListener) {
        // Registers under VOICE_INTENT_START_COMMAND. When intentRegister is null, only the log
        // line runs.
        LogUtil.i(TAG, "registerIntentVoiceCommand --- intentRegister:$intentRegister")
        intentRegister?.registerIntentListener(
            VOICE_INTENT_START_COMMAND,
            listener
        )
    }

    /**
     * 匹配失败
     */
    fun whetherReMatch(context: Context, callback: IVoiceQCommandListener) {
        // The prompt is spoken together with "重新匹配" as the Y reply and "取消"/"取消匹配" as the N
        // replies.
        Logger.d(TAG, "whetherReMatch")
        AIAssist.getInstance(context)
            .speakQAndACmd(
                REQUEST_MATCH_FAIL,
                requestMatchFailYArray,
                requestMatchFailNArray,
                callback
            )
    }

}
