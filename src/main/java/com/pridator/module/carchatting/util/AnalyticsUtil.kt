/*
 * Sends analytics events through an analytics API that is looked up once over ARouter at
 * /mogoservice/apis and then cached, and defines the event names and match-type codes used with
 * it.
 */
package com.pridator.module.carchatting.util

import com.alibaba.android.arouter.launcher.ARouter
import com.pridator.service.IMogoServiceApis
import com.pridator.service.analytics.IMogoAnalytics

object AnalyticsUtil {
    private var trackRouter: IMogoAnalytics? = null

    fun track(eventType: String, data: Map<String, Any?>? = HashMap()) {
        // The lookup runs again on every call while the cache is still null, so a route that does
        // not yet resolve to IMogoServiceApis is retried on later events.
        if (trackRouter == null) {
            val analyticsImpl: Any? = ARouter.getInstance().build("/mogoservice/apis").navigation()
            if (analyticsImpl is IMogoServiceApis) {
                trackRouter = analyticsImpl.analyticsApi
            }
        }
        // Until the lookup succeeds the event is skipped.
        trackRouter?.track(eventType, data)
    }
}

//来电
const val INVOKE_TRACK_REQUEST_CALL_SHOW = "carchat_requestcall_card_show"
//去电
const val INVOKE_TRACK_REQUEST_CALL = "carchat_cardetail_click"

//接听
const val INVOKE_TRACK_CHATTING = "carchat_phoneing_card_show"

//拒绝
const val INVOKE_TRACK_REFUSE = "carchat_refuse_card_show"
//匹配成功
const val INVOKE_TRACK_MATCH_SHOW = "carchat_carphonecall_match_show"

//匹配失败取消
const val INVOKE_TRACK_MATCH_FAIL_CLOSE_CLICK = "carchat_match_fail_close_click"


const val MATCH_TYPE_MANUAL = 1
const val MATCH_TYPE_VOICE = 2
