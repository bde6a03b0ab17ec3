// Stand-in for the IM client's ringtone player (a device part, not served by any registry).
package com.pridator.chat.util

import android.content.Context

/**
 * Keeps what would play instead of playing it: the raw resource, whether it loops, its stream.
 */
object MediaController {
    var playingResId = 0
        private set
    var isLooping = false
        private set
    var streamType = 0
        private set

    fun startPlay(context: Context, resId: Int, loop: Boolean, streamType: Int) {
        playingResId = resId
        isLooping = loop
        this.streamType = streamType
    }

    fun release() {
        playingResId = 0
        isLooping = false
    }
}
