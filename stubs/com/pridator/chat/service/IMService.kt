// Stand-in for the IM client's background service (outside code, not served by any registry).
package com.pridator.chat.service

import android.content.Context
import com.pridator.chat.callcenter.CallController
import com.pridator.chat.callcenter.SocketClientFactory
import com.pridator.chat.model.bean.Sns
import com.pridator.chat.util.UserInfoHelper
import com.pridator.chat.util.sp.SharedPreferenceUtil
import com.pridator.cloud.passport.MoGoAiCloudClientConfig

object IMService {
    lateinit var context: Context
        private set

    /**
     * Connects this car (the carchat.sn setting) to the IM server and starts it idle. Does nothing
     * more while the connection is open.
     */
    fun launchService(context: Context) {
        this.context = context.applicationContext ?: context
        SharedPreferenceUtil.init(this.context)
        val client = SocketClientFactory.socketClient
        if (client.isOpen) return
        val self = client.open(MoGoAiCloudClientConfig.getInstance().sn, CallController.callController::onPush)
        UserInfoHelper.setUserInfo(self)
        UserInfoHelper.tmpSenderInfo = Sns()
        CallController.callController.reset()
    }
}
