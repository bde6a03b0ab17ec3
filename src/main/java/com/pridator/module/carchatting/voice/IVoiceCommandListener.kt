/*
 * Routes a selected voice command to VoiceManager with itself as the listener, so the matching
 * IVoiceBusinessListener callback fires on the same object.
 */
package com.pridator.module.carchatting.voice

import com.pridator.commons.voice.IMogoVoiceCmdCallBack
import com.pridator.module.carchatting.util.LogUtil

private const val IVoiceCommandTAG = "IVoiceCommandTAG"

/**
 * 语音命令监听器
 *
 */
interface IVoiceCommandListener : IMogoVoiceCmdCallBack, IVoiceBusinessListener {

    override fun onCmdSelected(cmd: String?) {
        // A null cmd is only logged, with a placeholder text, and never dispatched.
        LogUtil.i(IVoiceCommandTAG, "onCmdSelected cmd:" + (cmd ?: "cmd is null"))
        cmd?.let { VoiceManager.handleOnCmdSelected(it, this) }
    }

    override fun onCmdAction(speakText: String?) {

    }

    override fun onCmdCancel(speakText: String?) {

    }

    override fun onSpeakSelectTimeOut(speakText: String?) {

    }

    override fun onSpeakEnd(speakText: String?) {
        LogUtil.i(IVoiceCommandTAG, "onSpeakEnd --- speakText : $speakText")
    }
}
