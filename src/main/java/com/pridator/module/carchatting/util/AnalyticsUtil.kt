package com.pridator.module.carchatting.util

import com.alibaba.android.arouter.launcher.ARouter
import com.pridator.service.IMogoServiceApis
import com.pridator.service.analytics.IMogoAnalytics

object AnalyticsUtil {
    private var trackRouter: IMogoAnalytics? = null

    fun track(eventType: String, data: Map<String, Any?>? = HashMap()) {
        if (trackRouter == null) {
            // The analytics service is looked up through ARouter and cached, and a failed lookup
            // is tried again on the next call.
            val analyticsImpl: Any? = ARouter.getInstance().build("/mogoservice/apis").navigation()
            if (analyticsImpl is IMogoServiceApis) {
                trackRouter = analyticsImpl.analyticsApi
            }
        }
        // Until the lookup succeeds the event is skipped.
        trackRouter?.track(eventType, data)
    }
}
