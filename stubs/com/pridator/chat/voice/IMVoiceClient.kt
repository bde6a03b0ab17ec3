// Stand-in for the IM client's incoming call announcement (a device part, not served by any registry).
package com.pridator.chat.voice

import com.pridator.chat.service.IMService
import com.pridator.chat.util.UserInfoHelper
import com.pridator.commons.voice.AIAssist
import com.pridator.commons.voice.IMogoVoiceCmdCallBack
import com.pridator.module.common.MogoApisHandler
import com.pridator.service.intent.IMogoIntentListener

/**
 * Announces an incoming call through the launcher's voice assistant and hands the launcher's
 * voice answer and reject actions to a listener.
 */
object IMVoiceClient {
    const val ACTION_ANSWER = "com.ileja.phone.incoming.answer"
    const val ACTION_REJECT = "com.ileja.phone.incoming.reject"

    private var onPlayFinish: (() -> Unit)? = null
    private val intentListeners = HashMap<IVoiceIntentListener, IMogoIntentListener>()

    /**
     * Speaks the announcement of the ringing caller: [onSpeak] gets its text as speaking starts,
     * [onPlayFinish] runs when speaking ends, unless released before.
     */
    fun speakAndRegisterCall(onSpeak: (String) -> Unit, onPlayFinish: () -> Unit) {
        this.onPlayFinish = onPlayFinish
        val text = "${UserInfoHelper.getTmpSenderInfo().nickName ?: "蘑菇车主"}来电，接听还是挂断"
        onSpeak(text)
        AIAssist.getInstance(IMService.context).speakTTSVoice(text, object : IMogoVoiceCmdCallBack {
            override fun onCmdSelected(cmd: String?) {}

            override fun onCmdAction(speakText: String?) {}

            override fun onCmdCancel(speakText: String?) {}

            override fun onSpeakSelectTimeOut(speakText: String?) {}

            override fun onSpeakEnd(speakText: String?) {
                this@IMVoiceClient.onPlayFinish?.also { this@IMVoiceClient.onPlayFinish = null }?.invoke()
            }
        })
    }

    fun releaseSpeakAndRegisterCallback() {
        onPlayFinish = null
    }

    fun registerIntentInComingCall(listener: IVoiceIntentListener) {
        val intentListener = intentListeners.getOrPut(listener) {
            IMogoIntentListener { cmd, _ ->
                if (cmd == ACTION_ANSWER) listener.onVoiceAnswerCall() else listener.onVoiceRefuseCall()
            }
        }
        MogoApisHandler.getInstance().apis?.intentManagerApi?.run {
            registerIntentListener(ACTION_ANSWER, intentListener)
            registerIntentListener(ACTION_REJECT, intentListener)
        }
    }

    fun unRegisterIntentInComingCall(listener: IVoiceIntentListener) {
        val intentListener = intentListeners.remove(listener) ?: return
        MogoApisHandler.getInstance().apis?.intentManagerApi?.run {
            unregisterIntentListener(ACTION_ANSWER, intentListener)
            unregisterIntentListener(ACTION_REJECT, intentListener)
        }
    }
}
