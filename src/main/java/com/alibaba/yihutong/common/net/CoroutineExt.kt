/*
 * Builds a coroutine exception handler whose default error callback logs the tag, prefix, error
 * code and message. Passing onError replaces that logging.
 */
package com.alibaba.yihutong.common.net

import com.alibaba.yihutong.common.ServiceProvider

import kotlinx.coroutines.CoroutineExceptionHandler

inline fun DefaultExceptionHandler(
    tag: String,
    prefix: String,
    noinline onError: (code: Int, message: String) -> Unit = { code, message ->
        ServiceProvider.getLoggerService()?.error(tag, "$prefix,ErrorCode:$code,ErrorMessage:$message")
    }
): CoroutineExceptionHandler {
    return DefaultCoroutineExceptionHandler(CoroutineExceptionHandler.Key, onError)
}
