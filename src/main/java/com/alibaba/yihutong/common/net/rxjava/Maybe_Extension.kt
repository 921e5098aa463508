/*
 * Maybe extensions that replace an error with a default value, an empty completion or a caller
 * action, or that retry through RetryWithDelay.
 */
package com.alibaba.yihutong.common.net.rxjava

import io.reactivex.rxjava3.core.Maybe
import kotlin.jvm.JvmOverloads

/**
 * 若抛异常 以默认值继续
 */
fun <T : Any> Maybe<T>.errorResumeWith(defValue: T) : Maybe<T> =
    onErrorResumeWith(Maybe.just(defValue))

/**
 * 若抛异常 打印异常并返回默认值
 */
fun <T : Any> Maybe<T>.errorReturn(defValue: T) : Maybe<T> =
    onErrorReturn {
        it.printStackTrace()
        defValue
    }

/**
 * Generates Java overloads that use these defaults.
 */
@JvmOverloads
fun <T : Any> Maybe<T>.retryWithDelayMillis(maxRetries:Int=3,
                                             retryDelayMillis:Int=1000): Maybe<T> =
    retryWhen(RetryWithDelay(maxRetries,retryDelayMillis))


/**
 * Errors end as an empty completion, so subscribers get onComplete with no value.
 */
fun <T : Any> Maybe<T>.errorResumeWith(): Maybe<T> =
    onErrorResumeWith(Maybe.empty())

fun <T : Any> Maybe<T>.errorReturn(defValue: T, action: (Throwable) -> Unit): Maybe<T> =
    onErrorReturn{
        action.invoke(it)
        defValue
    }
