package com.alibaba.yihutong.common.net.rxjava

import kotlin.jvm.JvmOverloads

/**
 * 若抛异常 以默认值继续
 */
fun <T : Any> fc.k_2<T>.errorResumeWith(defValue: T) : fc.k_2<T> =
    i(fc.k_2.e(defValue))

/**
 * 若抛异常 打印异常并返回默认值
 */
fun <T : Any> fc.k_2<T>.errorReturn(defValue: T) : fc.k_2<T> =
    j {
        // Error is printed, then swallowed; downstream sees defValue, never the error.
        it.printStackTrace()
        defValue
    }

/**
 * Defaults: up to 3 retries, 1000 ms apart; overloads generated for Java callers.
 */
@JvmOverloads
fun <T : Any> fc.k_2<T>.retryWithDelayMillis(maxRetries:Int=3,
                                             retryDelayMillis:Int=1000): fc.k_2<T> =
    k(RetryWithDelay(maxRetries,retryDelayMillis))


/**
 * On error the stream ends empty instead of failing.
 */
fun <T : Any> fc.k_2<T>.errorResumeWith(): fc.k_2<T> =
    i(fc.k_2.c())

fun <T : Any> fc.k_2<T>.errorReturn(defValue: T, action: (Throwable) -> Unit): fc.k_2<T> =
    j{
        action.invoke(it)
        defValue
    }
