/*
 * Registers the car-chatting module with the module framework under the PROVIDER route. It
 * supplies no fragment, view, app name, package, card lifecycle, or map, navigation, location or
 * marker listener, and returns null for each of them. Its only work is forwarding init and
 * onDestroy to the shared CallChatCenter.callChatCenter instance, so all call-chat state lives
 * there, not in this provider.
 */
package com.pridator.module.carchatting.card

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.facade.annotation.Route
import com.pridator.map.listener.IMogoMapListener
import com.pridator.map.location.IMogoLocationListener
import com.pridator.map.marker.IMogoMarkerClickListener
import com.pridator.map.navi.IMogoNaviListener
import com.pridator.module.carchatting.biz.CallChatCenter
import com.pridator.service.module.IMogoModuleLifecycle
import com.pridator.service.module.IMogoModuleProvider

/**
 * The Route path must be a compile-time constant, which is why CallChatConstant declares PROVIDER
 * with const val.
 */
@Route(path = CallChatConstant.PROVIDER)
class CallChatProvider : IMogoModuleProvider {
    override fun getNaviListener(): IMogoNaviListener? {
        return null
    }

    override fun getModuleName(): String {
        return CallChatConstant.MODULE_NAME
    }

    override fun getType(): Int {
        return 3
    }

    override fun getMapListener(): IMogoMapListener? {
        return null
    }

    override fun getAppName(): String? {
        return null
    }

    override fun getAppPackage(): String? {
        return null
    }

    override fun getCardLifecycle(): IMogoModuleLifecycle? {
        return null
    }

    override fun getLocationListener(): IMogoLocationListener? {
        return null
    }

    override fun getMarkerClickListener(): IMogoMarkerClickListener? {
        return null
    }

    override fun createFragment(
        context: Context?,
        data: Bundle?
    ): Fragment? {
        return null
    }

    override fun createView(context: Context?): View? {
        return null
    }

    override fun init(context: Context) {
        // Every instance of this provider hands the context to the same shared center object, so
        // setup happens in one place.
        CallChatCenter.callChatCenter.init(context)
    }

    override fun onDestroy() {
        // Releases the shared center that init set up, so the center expects init to have run
        // before this call.
        CallChatCenter.callChatCenter.onDestroy()
    }

}
