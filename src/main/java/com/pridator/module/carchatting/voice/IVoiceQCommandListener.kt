/*
 * Gives empty defaults for three voice command callbacks, with no dispatch to VoiceManager.
 */
package com.pridator.module.carchatting.voice

import com.pridator.commons.voice.IMogoVoiceCmdCallBack

interface IVoiceQCommandListener : IMogoVoiceCmdCallBack {

    override fun onCmdSelected(cmd: String?) {

    }

    override fun onSpeakSelectTimeOut(speakText: String?) {

    }

    override fun onSpeakEnd(speakText: String?) {

    }
}
