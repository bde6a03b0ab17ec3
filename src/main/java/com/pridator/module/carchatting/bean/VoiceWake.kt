/*
 * Describes a voice command by target and action, checked for opening 车聊聊.
 */
package com.pridator.module.carchatting.bean

import com.google.gson.annotations.SerializedName

class VoiceWake {
    /**
     * Reads the JSON key "object", since object is a Kotlin keyword.
     */
    @SerializedName("object")
    var obj: String? = null
    var operation: String? = null
}

/**
 * A null field makes its comparison false.
 */
fun VoiceWake.check() = 
    obj.equals("车聊聊") && operation.equals("打开")
