/*
 * Gives callers a Retrofit HttpApi, built through a service that ARouter looks up, plus a
 * pass-through wrapper for suspending calls.
 */
package com.pridator.module.carchatting.net

import com.alibaba.android.arouter.launcher.ARouter
import com.pridator.eagle.core.data.BaseResponse
import com.pridator.service.IMogoServiceApis

open class Repository {
    /**
     * Only invokes the call and returns its result, so any exception propagates to the caller,
     * such as a Request loader.
     */
    suspend fun <T> apiCall(call: suspend () -> BaseResponse<T>?): BaseResponse<T>? {
        return call()
    }
    /**
     * Rebuilt on each access. If the routed object is not an IMogoServiceApis, serviceApi stays
     * null and the !! throws a NullPointerException.
     */
    val netWorkApi: HttpApi
        get() {
            var serviceApi: IMogoServiceApis? = null
            val mogoService =
                ARouter.getInstance().build("/mogoservice/apis").navigation()
            if (mogoService is IMogoServiceApis) {
                serviceApi = mogoService
            }
            return serviceApi!!.networkApi.createNoCallAdapter(
                HttpApi::class.java, HttpConstant.netHost
            )
        }
}
