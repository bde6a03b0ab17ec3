// Stand-in for the IM client's voice answer/refuse listener (outside code, not served by any registry).
package com.pridator.chat.voice

interface IVoiceIntentListener {
    fun onVoiceAnswerCall()

    fun onVoiceRefuseCall()
}
