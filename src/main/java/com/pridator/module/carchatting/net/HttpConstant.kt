/*
 * Holds the host base URLs and picks one from the debug network mode.
 */
package com.pridator.module.carchatting.net

import com.pridator.commons.debug.DebugConfig

class HttpConstant {

    companion object {
        const val HOST_DEV = "http://test.host.example"
        const val HOST_TEST = "http://test.host.example"
        const val HOST_DEMO = "http://demo.host.example"
        const val HOST_PRODUCT = "https://host.example"

        /**
         * Evaluated on every read, so the host follows the current DebugConfig.netMode: modes 1
         * and 2 give the test host, 4 gives the demo host, and any other value gives production.
         */
        val netHost: String
            get() {
                return when (DebugConfig.netMode) {
                    1 -> HOST_TEST
                    2 -> HOST_TEST
                    4 -> HOST_DEMO
                    else -> HOST_PRODUCT
                }
            }
    }
}
