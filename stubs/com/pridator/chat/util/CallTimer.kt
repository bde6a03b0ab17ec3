// Stand-in for the IM client's call timer (outside code, not served by any registry).
package com.pridator.chat.util

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * While a call is connected, tells the registered listener the elapsed call time in ms, at once
 * and then every second on the main looper.
 */
class CallTimer private constructor() {
    private val handler = Handler(Looper.getMainLooper())
    private var onTick: ((Long) -> Unit)? = null
    private var onStop: (() -> Unit)? = null
    private var startTime = -1L

    private val tick = object : Runnable {
        override fun run() {
            onTick?.invoke(SystemClock.uptimeMillis() - startTime)
            handler.postDelayed(this, 1000)
        }
    }

    companion object {
        val callTimer: CallTimer by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            CallTimer()
        }
    }

    val isRunning get() = startTime >= 0

    /** A later registration replaces the earlier one. */
    fun registerTimerRate(onTick: (Long) -> Unit, onStop: () -> Unit) {
        this.onTick = onTick
        this.onStop = onStop
    }

    fun start() {
        handler.removeCallbacks(tick)
        startTime = SystemClock.uptimeMillis()
        handler.post(tick)
    }

    fun stop() {
        if (!isRunning) return
        startTime = -1
        handler.removeCallbacks(tick)
        onStop?.invoke()
    }
}
