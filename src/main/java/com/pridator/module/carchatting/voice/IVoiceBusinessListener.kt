/*
 * Declares the voice actions a chat screen can react to, each with an empty default so
 * implementers override only the ones they handle.
 */
package com.pridator.module.carchatting.voice

/**
 * 语音业务监听器
 *
 */
interface IVoiceBusinessListener {

    fun onVoiceStartMatch(){

    }

    fun onVoiceCancelCall() {

    }

    fun onVoiceCancelMatch(isTTS: Boolean) {

    }

    fun onVoiceContinueCall(isTTS: Boolean) {

    }

    fun onVoiceReMatch() {

    }

    fun onVoiceInviteJoinTeam() {

    }

    fun onVoiceJoinTeam() {

    }

    fun onVoiceRefuseJoinTeam() {

    }
}
