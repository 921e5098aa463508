/*
 * Turns page calls into JavaScriptListener calls and routes the answers back into the page. A call
 * with a callback id registers a JsCallback in this bridge's set and in the shared
 * CallbackManager. The listener later answers through it, and respond unregisters it before
 * writing the answer script. Calls arrive off the UI thread, so every listener call is posted
 * there. The login callback is a static slot shared by all bridges, so only the latest login
 * request is answered.
 */
package com.alibaba.yihutong.common.h5plugin.govappbridge

import android.app.Activity
import android.webkit.JavascriptInterface
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * The "GovAppBridge" JS object of the web container. The page calls a method with a callback id of
 * its own; the answer comes back as `window.govAppBridgeCallback(callbackId, success, result)`, with
 * result as a string. Each call is handed to the JavaScriptListener on the UI thread.
 *
 * @param options the page's open options; no container passes any yet (MpaasWebAcitvity gives null)
 */
class GovAppBridge(
    private val activity: Activity,
    @Suppress("UNUSED_PARAMETER") options: Map<String, Any>?,
    private val listener: JavaScriptListener
) {

    enum class AppTheme {
        TRAD, SIMPLE
    }

    companion object {
        private const val JS_CALLBACK = "window.govAppBridgeCallback"

        /** The callback of a page waiting for a login, answered when the login succeeds or fails. */
        @Volatile
        private var loginCallBack: Callback<String>? = null

        @JvmStatic
        fun getLoginCallBack(): Callback<String>? = loginCallBack
    }

    /** The calls of this page still waiting for an answer; they are dropped with the page's activity. */
    private val waiting = ConcurrentHashMap.newKeySet<JsCallback>()

    init {
        (activity as? LifecycleOwner)?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                // Pending calls are dropped so a late answer no longer reaches the destroyed page;
                // the concurrent set lets drop remove entries during this loop.
                waiting.forEach { it.drop() }
            }
        })
    }

    private inner class JsCallback(private val callbackId: String) : Callback<String> {
        override fun success(result: String) = respond(true, result)

        override fun fail(error: String) = respond(false, error)

        /** Forgets this call: no answer will reach the page any more. */
        fun drop() {
            waiting.remove(this)
            CallbackManager.shared.removeCallback(callbackId)
            // An identity check, so dropping an older call never clears a newer login request.
            if (loginCallBack === this) loginCallBack = null
        }

        private fun respond(success: Boolean, result: String) {
            // Unregistered before answering, so a later lookup by this id in the shared manager
            // finds nothing.
            drop()
            // Both values are quoted as JS strings. For example, id a1 with result ok gives
            // window.govAppBridgeCallback && window.govAppBridgeCallback("a1", true, "ok"), and
            // the guard skips pages that lack the function.
            listener.evaluateJavascript("$JS_CALLBACK && $JS_CALLBACK(${JSONObject.quote(callbackId)}, $success, ${JSONObject.quote(result)})")
        }
    }

    private fun register(callbackId: String?): Callback<String>? {
        // A call without an id gets no callback; the listener still runs, but nothing can answer
        // the page.
        if (callbackId.isNullOrEmpty()) return null
        return JsCallback(callbackId).also {
            waiting.add(it)
            CallbackManager.shared.addCallback(callbackId, it)
        }
    }

    private fun onUi(block: () -> Unit) = activity.runOnUiThread(block)

    /** Keeps the page's callback, then hands the call to the listener on the UI thread. */
    private fun call(callbackId: String?, block: () -> Unit) {
        register(callbackId)
        // The callback is registered before the UI work is posted, so it is in place before the
        // listener can answer.
        onUi(block)
    }

    @JavascriptInterface
    fun onClose() = onUi { listener.onClose() }

    @JavascriptInterface
    fun requestIdentity(callbackId: String?, args: String?) = call(callbackId) {
        listener.requestIdentity(callbackId, ReadableMap.readMap(JSON.parseObject(args)))
    }

    @JavascriptInterface
    fun processQrCode(qrCode: String?) = onUi { listener.processQrCode(qrCode) }

    @JavascriptInterface
    fun startPayment(callbackId: String?, data: String?) =
        call(callbackId) { listener.startPayment(callbackId, data) }

    @JavascriptInterface
    fun resetBrightness() = onUi { listener.resetBrightness() }

    @JavascriptInterface
    fun openQRCode() = onUi { listener.openQRCode() }

    @JavascriptInterface
    fun onScanCode(callbackId: String?) = call(callbackId) { listener.onScanCode(callbackId) }

    @JavascriptInterface
    fun facialDetect(callbackId: String?, args: String?) =
        call(callbackId) { listener.facialDetect(callbackId, args) }

    @JavascriptInterface
    fun getPhoneProfile(callbackId: String?) = call(callbackId) { listener.getPhoneProfile(callbackId) }

    @JavascriptInterface
    fun getToken(callbackId: String?) = call(callbackId) { listener.getToken(callbackId) }

    @JavascriptInterface
    fun onAuthLogin(callbackId: String?, args: String?) =
        call(callbackId) { listener.onAuthLogin(callbackId, args) }

    @JavascriptInterface
    fun onVerifyMobile(callbackId: String?) = call(callbackId) { listener.onVerifyMobile(callbackId) }

    /** Opens the login screen; the login's result answers the page (LoginWithPasswordViewModel). */
    @JavascriptInterface
    fun login(callbackId: String?) {
        // A login call without an id clears the slot, so no earlier login request is answered
        // through it.
        loginCallBack = register(callbackId)
        onUi { ARouter.getInstance().build("/account/login").navigation(activity) }
    }
}
