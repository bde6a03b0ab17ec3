@file:JvmName("VoiceWakeKt")

package com.pridator.module.carchatting.bean

/**
 * Exact, case-sensitive match; a null obj or operation gives false.
 */
fun VoiceWake.check() = 
    obj.equals("车聊聊") && operation.equals("打开")
