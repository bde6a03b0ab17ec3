// Stand-in for the IM client's logger (outside code, not served by any registry).
package com.pridator.chat.util

import com.pridator.eagle.core.utilcode.mogo.logger.Logger

object LogUtil {
    fun log(tag: String, msg: String) {
        Logger.d(tag, msg)
    }
}
