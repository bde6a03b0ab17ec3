/*
 * Forwards received intents to VoiceManager with itself as the listener; a call with a null cmd or
 * intent is logged and dropped.
 */
package com.pridator.module.carchatting.voice

import android.content.Intent

import com.pridator.module.carchatting.util.LogUtil
import com.pridator.service.intent.IMogoIntentListener

private const val IVoiceIntentTAG = "IVoiceIntentListener"

/**
 * 语音 intent 监听器
 *
 */
interface IVoiceIntentListener : IMogoIntentListener, IVoiceBusinessListener {
    override fun onIntentReceived(cmd: String?, intent: Intent?) {
        LogUtil.i(IVoiceIntentTAG, "cmd -> $cmd")
        if (intent != null && cmd != null) {
            VoiceManager.handleOnIntentCmd(cmd, intent, this)
        }
    }

    /**
     * Reached only from the start command, after its payload passes check.
     */
    fun onSwitchCardToChat() {}
}
