/*
 * Turns an uncaught coroutine exception into a code and a message, logs them and passes them to
 * the supplied callback.
 */
package com.alibaba.yihutong.common.net

import com.alibaba.yihutong.common.ServiceProvider
import com.alipay.mobile.common.rpc.RpcException

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * 协程异常
 */
class DefaultCoroutineExceptionHandler(
    key: CoroutineContext.Key<*>, private val onError: (code: Int, message: String) -> Unit
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The code stays 0 for any exception that is not an RpcException, so a plain
        // IllegalStateException reports code 0.
        var code = 0
        if (exception is RpcException) {
            code = exception.code
        }
        // A null message becomes an empty string, so onError never receives null.
        val message: String = exception.message ?: ""
        ServiceProvider.getLoggerService()?.error("DefaultExceptionHandler", "$code $message")

        onError(code, message)
    }

}
