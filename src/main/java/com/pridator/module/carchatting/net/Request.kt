/*
 * Runs one suspending load on a GlobalScope coroutine and reports the outcome through optional
 * callbacks. Callers set the loader and callbacks through the setter methods, then call request()
 * once. The loader runs on the IO dispatcher and everything else runs on Main. A result counts as
 * success only when it is a BaseResponse with code 0, and every other outcome becomes an exception
 * routed to onError. An optional LifecycleOwner cancels the job when it is destroyed.
 */
package com.pridator.module.carchatting.net

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.pridator.chat.exception.CallApiException
import com.pridator.chat.exception.CommonException
import com.pridator.eagle.core.data.BaseResponse
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class Request<T> {
    private var start: (() -> Unit)? = null
    /**
     * Must be set before request(). Otherwise reading it inside the coroutine throws
     * UninitializedPropertyAccessException, which the catch block turns into an onError call.
     */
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
        // last after either success or error. When the added lifecycle is destroyed, the loading
        // is cancelled and no further callback runs.
        val job = GlobalScope.launch(Dispatchers.Main) {
            start?.invoke()
            try {
                // 发起网络请求; the IO work belongs to this job, so cancelling the job cancels it
                val response = withContext(Dispatchers.IO) {
                    // 以下代码在IO线程
                    loader()
                }

                // 处理返回的数据
                if (response != null && response is BaseResponse<*>) {
                    // Code 0 means success. onSuccess receives the whole response, so T is
                    // expected to be the BaseResponse type itself, e.g. BaseResponse<Result>.
                    if (response.code == 0) {
                        onSuccess?.invoke(response)
                    } else {
                        // A non-zero code is thrown here and reaches the catch block below like
                        // any loader failure.
                        throw CallApiException(response.code, response.msg)
                    }
                } else {
                    // Reached when the loader returns null or a value that is not a BaseResponse.
                    throw CommonException.NULL_REQUEST_DATA_API_EXCEPTION
                }
            } catch (e: Exception) {
                // Cancellation arrives here as a CancellationException. Once the job is inactive,
                // no error is reported, and the finally block also skips onComplete.
                if (!isActive) return@launch
                // 处理返回的异常
                e.printStackTrace()
                //1、公共错误统一处理
                when (e) {
                    null -> onError?.invoke(CommonException.NULL_EXCEPTION)
                    is UnknownHostException -> onError?.invoke(CommonException.NETWORK_EXCEPTION)
                    is TimeoutException -> onError?.invoke(CommonException.NETWORK_EXCEPTION)
                    is SocketTimeoutException -> onError?.invoke(CommonException.NETWORK_EXCEPTION)
                    else -> onError?.invoke(Exception(e.message))
                }
            } finally {
                if (isActive) onComplete?.invoke()
            }
        }
        // Without a LifecycleOwner, the GlobalScope job runs until it finishes on its own.
        addLifecycle?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) job.cancel()
        })
    }
}
