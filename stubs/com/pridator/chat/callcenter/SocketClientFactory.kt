// Stand-in for the IM client's long connection (outside code, not served by any registry).
package com.pridator.chat.callcenter

import com.pridator.chat.model.bean.Sns
import com.pridator.chat.server.ImPush
import com.pridator.chat.server.ImServer

/**
 * The connection of this car to the IM server; open while the server keeps this car connected.
 */
class SocketClient {
    private var sn: String? = null

    val isOpen: Boolean
        get() = sn != null && ImServer.self == sn

    /** Connects as [sn]; the server pushes its events to [onPush]. Returns this car's user. */
    fun open(sn: String, onPush: (ImPush) -> Unit): Sns {
        this.sn = sn
        return ImServer.connect(sn, onPush)
    }
}

object SocketClientFactory {
    val socketClient = SocketClient()
}
