/*
 * Passes each info message and its tag straight to Logger.i.
 */
package com.pridator.module.carchatting.util

import com.pridator.eagle.core.utilcode.mogo.logger.Logger

/**
 * 模块日志，交给 Logger 输出
 */
object LogUtil {
    fun i(tag: String, msg: String) {
        Logger.i(tag, msg)
    }
}
