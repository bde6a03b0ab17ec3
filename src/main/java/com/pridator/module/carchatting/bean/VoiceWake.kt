package com.pridator.module.carchatting.bean

import com.google.gson.annotations.SerializedName

class VoiceWake {
    /**
     * The JSON key "object" is a Kotlin keyword, so it maps to obj.
     */
    @SerializedName("object")
    var obj: String? = null
    var operation: String? = null
}
