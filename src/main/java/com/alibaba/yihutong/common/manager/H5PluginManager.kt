/*
 * Every answer to a page goes through callbackToH5, which turns an H5Response into a fastjson
 * JSONObject and hands it to the bridge context. The failure helpers log first and then answer
 * with success false and a code. The Weak variants dereference first, so a collected context is
 * simply skipped. The parsing helpers return null instead of throwing, and the send helpers
 * forward to H5CollectionPlugin.
 */
package com.alibaba.yihutong.common.manager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.yihutong.common.h5plugin.H5CollectionPlugin
import com.alibaba.yihutong.common.h5plugin.H5Response
import com.alibaba.yihutong.common.h5plugin.JSCommonCode
import com.alibaba.yihutong.common.net.login.model.IResult
import com.alibaba.yihutong.common.utils.LogUtil
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5CallBack
import com.alipay.mobile.h5container.api.H5Event
import java.lang.ref.WeakReference

// Helpers of the H5 JS plugins: answering a JS-API call, reading its params, and sending events to
// the open H5 pages.

private const val TAG = "H5PluginManager"

/** Answers the call of context with response (as JSON); nothing when context is null. */
fun callbackToH5(context: H5BridgeContext?, response: H5Response<out Any?>?) {
    context ?: return
    // A null response is replaced by a default H5Response, so the page still gets an answer.
    context.sendBridgeResult(JSON.toJSON(response ?: H5Response<Any>()) as JSONObject)
}

/**
 * A cleared reference yields null, which callbackToH5 treats as nothing to answer.
 */
fun callbackToH5Weak(context: WeakReference<out H5BridgeContext?>, response: H5Response<out Any?>?) {
    callbackToH5(context.get(), response)
}

/** Logs a failed call and answers it {success: false, message, code}. */
@JvmOverloads
fun logJsException(context: H5BridgeContext?, message: String?, code: Int = JSCommonCode.FAIL_CODE) {
    // The log line comes before the answer, so the failure is recorded even when context is null
    // and nothing is sent. @JvmOverloads gives Java callers a two-argument form that uses
    // FAIL_CODE.
    LogUtil.e(TAG, "JS-API failed, code $code: $message")
    callbackToH5(context, H5Response<Any>(false, message, null, code))
}

/** Answers a failed call with the server's result code and message. */
fun logJsException(context: H5BridgeContext?, result: IResult?) {
    // A null result, or one without a code, falls back to FAIL_CODE, and the message is then null.
    logJsException(context, result?.message, result?.code ?: JSCommonCode.FAIL_CODE)
}

fun logJsExceptionWeak(context: WeakReference<out H5BridgeContext?>, message: String?) {
    logJsException(context.get(), message)
}

/** The params of event as a clazz, or null when they do not fit it (the caller answers the page). */
fun <T> parseH5Message(event: H5Event?, context: H5BridgeContext?, clazz: Class<T>): T? {
    return try {
        // The param object is written out as text and parsed back as clazz. A null event or param
        // gives null without a log entry. For example, param {"key":"a"} read as StorageParam
        // yields key "a" with value and type null.
        event?.param?.let { JSON.parseObject(it.toJSONString(), clazz) }
    } catch (e: Exception) {
        LogUtil.e(TAG, "bad params of ${event?.action}: $e")
        null
    }
}

/**
 * Raw JSON text counterpart of parseH5Message: any parse failure is logged with the class's simple
 * name and turns into null.
 */
fun <T> parse2JavaObject(json: String?, clazz: Class<T>): T? {
    return try {
        JSON.parseObject(json, clazz)
    } catch (e: Exception) {
        LogUtil.e(TAG, "cannot parse ${clazz.simpleName}: $e")
        null
    }
}

/** Sends the event action, with param as its data, to every open H5 page. */
@JvmOverloads
fun sendMessageToAllH5(action: String, param: JSONObject? = null, callback: H5CallBack? = null) {
    H5CollectionPlugin.sendMessageToAllH5(action, param, callback)
}

/** Sends the event action, with data (as JSON) as its data, to every open H5 page. */
fun sendMessageToH5(action: String, data: Any?, callback: H5CallBack?) {
    // The safe cast keeps only object results. Data that serializes to an array, a plain value or
    // null is sent with no param instead of failing.
    sendMessageToAllH5(action, JSON.toJSON(data) as? JSONObject, callback)
}
