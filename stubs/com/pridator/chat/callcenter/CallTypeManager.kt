// Stand-in for the IM client's call state holder (outside code, not served by any registry).
package com.pridator.chat.callcenter

class CallTypeManager private constructor() {

    var callStatus = IMType.INIT_CALL

    companion object {
        val callTypeManager: CallTypeManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            CallTypeManager()
        }
    }
}

// The same checks as IMType's extensions, for callers that pass the state as an argument.

fun isInit(type: IMType) = type.isInit()

fun isReadyCalling(type: IMType) = type.isReadyCalling()

fun isCalling(type: IMType) = type.isCalling()

fun isMatching(type: IMType) = type.isMatching()

fun isMatchFailed(type: IMType) = type.isMatchFailed()
