/*
 * One table for the whole process, reached through shared, maps page callback ids to pending
 * callbacks. The map is concurrent because the bridge adds entries from JavaScript-interface calls
 * while answers remove them on other threads.
 */
package com.alibaba.yihutong.common.h5plugin.govappbridge

import java.util.concurrent.ConcurrentHashMap

/**
 * JS 回调管理: keeps the callbacks of the bridge calls still waiting for an answer, by the callback
 * id the page gave. A callback leaves the manager once it has answered (see GovAppBridge).
 */
class CallbackManager private constructor() {

    private val callbacks = ConcurrentHashMap<String, Callback<String>>()

    fun addCallback(callbackId: String, callback: Callback<String>) {
        // A repeated id replaces the earlier callback.
        callbacks[callbackId] = callback
    }

    /** The waiting callback of this id, or null when there is none (or it has answered). */
    fun getCallback(callbackId: String?): Callback<String>? =
        if (callbackId == null) null else callbacks[callbackId]

    /**
     * Null ids are screened out because ConcurrentHashMap rejects null keys.
     */
    fun removeCallback(callbackId: String?) {
        if (callbackId != null) callbacks.remove(callbackId)
    }

    companion object {
        @JvmStatic
        val shared = CallbackManager()
    }
}
