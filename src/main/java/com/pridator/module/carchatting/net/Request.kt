package com.pridator.module.carchatting.net

import androidx.lifecycle.LifecycleOwner
import com.pridator.chat.exception.CallApiException
import com.pridator.chat.exception.CommonException
import com.pridator.eagle.core.data.BaseResponse
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Set loader before request(). If it was never set, the access fails inside the try and reaches
 * onError.
 */
class Request<T> {
    private var start: (() -> Unit)? = null
    private lateinit var loader: suspend () -> T
    private var onSuccess: ((T) -> Unit)? = null
    private var onError: ((Exception) -> Unit)? = null
    private var onComplete: (() -> Unit)? = null
    private var addLifecycle: LifecycleOwner? = null

    fun loader(loader: suspend () -> T) {
        this.loader = loader
    }

    fun start(start: (() -> Unit)?) {
        this.start = start
    }

    fun onSuccess(onSuccess: ((T) -> Unit)?) {
        this.onSuccess = onSuccess
    }

    fun onError(onError: ((Exception) -> Unit)?) {
        this.onError = onError
    }

    fun onComplete(onComplete: (() -> Unit)?) {
        this.onComplete = onComplete
    }

    fun addLifecycle(addLifecycle: LifecycleOwner?) {
        this.addLifecycle = addLifecycle
    }

    fun request() {
        // All callbacks run on the main thread. start fires before loading, and onComplete fires
        // last after either success or error.
        GlobalScope.launch(Dispatchers.Main) {
            start?.invoke()
            try {
                // 发起网络请求
                val deferredValue = GlobalScope.async(Dispatchers.IO, CoroutineStart.LAZY) {
                    // 以下代码在IO线程
                    loader()
                }

                // The IO work is LAZY and begins only at this await.
                val response = deferredValue.await()

                // 处理返回的数据
                if (response != null && response is BaseResponse<*>) {
                    // Only code 0 counts as success. onSuccess receives the loader's whole result,
                    // so T is expected to be the response itself.
                    if (response.code == 0) {
                        onSuccess?.invoke(response)
                    } else {
                        throw CallApiException(response.code, response.msg)
                    }
                } else {
                    throw CommonException.NULL_REQUEST_DATA_API_EXCEPTION
                }
            } catch (e: Exception) {
                // 处理返回的异常
                e.printStackTrace()
                //1、公共错误统一处理
                when (e) {
                    // Timeouts and unknown hosts become NETWORK_EXCEPTION. Anything else becomes a
                    // plain Exception carrying only the message.
                    null -> onError?.invoke(CommonException.NULL_EXCEPTION)
                    is UnknownHostException -> onError?.invoke(CommonException.NETWORK_EXCEPTION)
                    is TimeoutException -> onError?.invoke(CommonException.NETWORK_EXCEPTION)
                    is SocketTimeoutException -> onError?.invoke(CommonException.NETWORK_EXCEPTION)
                    else -> onError?.invoke(Exception(e.message))
                }
            } finally {
                onComplete?.invoke()
            }
        }
    }
}
