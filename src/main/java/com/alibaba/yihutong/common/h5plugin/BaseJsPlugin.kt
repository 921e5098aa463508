/*
 * Base for H5 JS bridge plugins that puts each bridge call behind a page permission check before
 * the subclass sees it. Both handleEvent and interceptEvent are final and go through
 * handleEventWithPermissionCheck. That method asks checkPagePermissionData for a decision, then
 * runs either the subclass's abstract method or the base H5SimplePlugin behaviour. The decision
 * combines WhiteListManager lists with the host sets kept by H5PermissionHelper, keyed by the host
 * of the page's current WebView URL. The protected helpers let subclasses reply to the page, find
 * a live Activity and inspect the page URL.
 */
package com.alibaba.yihutong.common.h5plugin

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import com.alibaba.yihutong.common.R
import com.alibaba.yihutong.common.ServiceProvider
import com.alibaba.yihutong.common.manager.callbackToH5
import com.alibaba.yihutong.common.manager.logJsException
import com.alibaba.yihutong.common.model.MogovResponseData
import com.alibaba.yihutong.common.utils.MoGovActivityManager
import com.alibaba.yihutong.common.view.MessageDialog
import com.alibaba.yihutong.common.whitelist.WhiteListManager
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5SimplePlugin

/**
 * 增加 当前页面的权限判定
 *
 */
abstract class BaseJsPlugin : H5SimplePlugin() {

    /**
     * Shared by all subclasses; the environment switch is computed once, when the class is first
     * loaded.
     */
    companion object {

        @JvmField
        val PARAM_INVALID = "param is invalid"

        /**
         * Mutable global switch; when true, isNeedCheckPermission returns false for any subclass
         * that does not override it, so calls reach the subclass unchecked.
         */
        var closePermissionCheck = false

        private const val TAG = "BaseJsPlugin"

        init {
            val appEnv = ServiceProvider.getHomeClzService()?.appEnv
            // Any environment other than prod, pre or uat turns checks off, including a null value
            // when the home service is missing; e.g. appEnv "uat" gives false, while "dev" or null
            // gives true.
            closePermissionCheck = appEnv != "prod" && appEnv != "pre" && appEnv != "uat"
        }
    }

    /**
     * Only the handle path logs the call; interception goes straight to the check.
     */
    final override fun handleEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        printJsLog(event)
        return handleEventWithPermissionCheck(event, context, false)
    }

    /**
     * Called only after the permission check passes or when checking is switched off.
     */
    abstract fun abstractHandleEvent(
        event: H5Event, context: H5BridgeContext?
    ): Boolean


    final override fun interceptEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        return handleEventWithPermissionCheck(event, context, true)
    }


    abstract fun abstractInterceptEvent(event: H5Event, context: H5BridgeContext?): Boolean


    /**
     * Subclasses can override this to force or skip the check regardless of environment.
     */
    open fun isNeedCheckPermission(): Boolean {
        return !closePermissionCheck
    }

    /**
     * Shared entry for both bridge paths; isIntercept picks which method runs, and a null flag
     * acts as false because only == true selects interception.
     */
    private fun handleEventWithPermissionCheck(
        event: H5Event, context: H5BridgeContext?, isIntercept: Boolean? = false
    ): Boolean {
        try {

            val jsApi = event.action
            if ("isValidSignature" == jsApi || "h5PageShouldLoadUrl" == jsApi) {
            } else {
            }

            if (isNeedCheckPermission()) {
                // Only an explicit true passes; a null success counts as denied.
                val hasPermission = checkPagePermissionData(event).success
                if (hasPermission == true) {
                    ServiceProvider.getLoggerService()
                        ?.debug(TAG, "有访问权限 域 名" + getHost(event))
                    return if (isIntercept == true) abstractInterceptEvent(
                        event,
                        context
                    )
                    else abstractHandleEvent(
                        event,
                        context
                    )
                } else {
                    // A 403 is reported to the page before falling back, so a denied call still
                    // produces an error reply.
                    logJsException(context, "JsAPI Permission Denied", 403)
                    ServiceProvider.getLoggerService()
                        ?.debug(TAG, "没有访问权限")
                    // On denial the base plugin decides the return value and the subclass never
                    // sees the event.
                    return if (isIntercept == true) super.interceptEvent(
                        event,
                        context
                    )
                    else super.handleEvent(event, context)
                }
            }
            // Reached only when checking is off.
            return if (isIntercept == true) abstractInterceptEvent(event, context)
            else abstractHandleEvent(event, context)
        } catch (e: Exception) {
            // Any exception from the check or from the subclass is swallowed and reported as not
            // handled.
            e.printStackTrace()
            return false
        }
    }

    private fun printJsLog(event: H5Event) {
        // Skipped when the action is in whiteJsLog or the runtime subclass name is in whiteJsClz;
        // otherwise the full parameter JSON and the page URL are logged at debug level.
        if (!WhiteListManager.whiteJsLog.contains(event.action) && !WhiteListManager.whiteJsClz.contains(
                this::class.java.name
            )
        ) {
            val paramJsonstr = event.param.toJSONString()
            ServiceProvider.getLoggerService()
                ?.debug(
                    TAG,
                    "当前调用JSAPI:" + event.action + ",参数:" + paramJsonstr + " " + event.h5page.url
                )
        }
    }

    /**
     * Wraps the success flag, payload and message into an H5Response and sends it through
     * callbackToH5; a null context is passed on as is.
     */
    protected fun <T> callbackWithResponse(
        context: H5BridgeContext?, success: Boolean = true, data: T?, message: String? = null
    ) {
        val response = H5Response<T>()
        response.success = success
        response.data = data
        response.message = message
        callbackToH5(context, response)
    }

    /**
     * Shortcut with success true and no message.
     */
    protected fun <T> callbackSuccess(context: H5BridgeContext?, data: T?) {
        callbackWithResponse(context, data = data)
    }

    protected fun getActivityFromBridge(
        event: H5Event,
        context: H5BridgeContext?,
    ): Activity? {
        // Without a bridge context this returns null, even if the event carries an Activity.
        context ?: return null
        val eventGetActivity = event.activity
        val bridgeGetActivity = context.activity
        // The event's Activity is preferred over the bridge's; a finishing Activity is skipped,
        // and null is returned when both are missing or finishing.
        val activity = if (eventGetActivity != null && !eventGetActivity.isFinishing) {
            eventGetActivity
        } else if (bridgeGetActivity != null && !bridgeGetActivity.isFinishing) {
            bridgeGetActivity
        } else null
        return activity
    }

    protected fun getHost(h5Event: H5Event): String? {
        // Uses the WebView's current URL, not the event parameters, so the host reflects the page
        // actually loaded; a null page, WebView or URL gives null.
        val url = h5Event.h5page?.webView?.url ?: return null
        // Host only, without scheme, port or path; this is the key for all whitelist and signature
        // lookups.
        return Uri.parse(url)?.host
    }

    protected fun getUrl(h5Event: H5Event): String? {
        val url = h5Event.h5page?.webView?.url ?: return null
        return url
    }

    protected fun isPassCode(h5Event: H5Event): Boolean {
        try {
            // Plain substring match on the whole URL, so the marker may sit in the hash fragment.
            return h5Event.h5page?.webView?.url?.contains("index.html#/passcode") ?: false
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * True when either marker string appears anywhere in the current URL; any exception yields
     * false.
     */
    protected fun isPassCodeOrMain(h5Event: H5Event): Boolean {
        try {
            val contains =
                h5Event.h5page?.webView?.url?.contains("index.html#/passcode") ?: false
            val containsMain = h5Event.h5page?.webView?.url?.contains("55555555") ?: false
            return contains || containsMain
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Decides in three tiers: actions in the public JS list pass with 200; white-list JS actions
     * pass only on a valid host, else 408; all others pass on a valid host or an unexpired
     * signature, otherwise the signature result (400, 409 or 410) is returned. E.g. an unlisted
     * action on an unlisted host whose signature has expired yields 410.
     */
    protected fun checkPagePermissionData(event: H5Event): MogovResponseData {
        val action = event.action
        // 不拦截
        if (WhiteListManager.getPublicJSList()?.contains(action) == true) {
            return MogovResponseData(true, 200)
        } else {
            // A host counts as valid if it is in the static host set or the per-action exception
            // map allows it for this action.
            val validHost = H5PermissionHelper.checkHostValid(getHost(event))
                    || checkExceptionJs(event.action, event)
            if (WhiteListManager.getWhiteListJs()?.contains(action) == true) {
                //需要检查host有效性
                return MogovResponseData(
                    validHost,
                    if (validHost) 200 else 408
                )
            }
            val checkSignatureHostValidData =
                H5PermissionHelper.checkSignatureHostValidData(getHost(event))
            if (validHost || checkSignatureHostValidData.success == true) {
                return MogovResponseData(true, 200)
            } else {
                return checkSignatureHostValidData
            }
        }
    }


    /**
     * True only when the exception map has an entry for the action and that entry contains the
     * current host; a missing map or action yields false.
     */
    fun checkExceptionJs(action: String?, event: H5Event): Boolean {
        var b = WhiteListManager.getExceptionJS()?.containsKey(action) ?: false
        if (b) {
            val host = getHost(event)
            b = WhiteListManager.getExceptionJS()!![action]?.contains(host) ?: false
        }
        return b
    }

    /**
     * Shows a non-cancelable prompt on the top Activity and does nothing when there is none.
     * Cancel only dismisses, while confirm opens this app's system details settings page in a new
     * task.
     */
    fun showCloseDialog() {
        val topActivity = MoGovActivityManager.INSTANCE.getTopActivity()
        if (topActivity == null) return
        val builder = MessageDialog.Builder(topActivity)
        builder.setTitle(topActivity.getString(R.string.splash_prompt))
        builder.setContent(topActivity.getString(R.string.splash_per))
        builder.setConfirmText(topActivity.getString(R.string.splash_confirm))
        builder.setCancelText(topActivity.getString(R.string.splash_cancel))
        builder.setShowTitleDivider(false)
        builder.setShowClose(false)
        builder.setShowCancel(true)
        builder.setBlockCancel {

        }
        builder.setBlockConfirm {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            val uri = Uri.fromParts("package", topActivity.packageName, null)
            intent.data = uri
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            topActivity.startActivityForResult(intent, 2003)
        }
        builder.build().run {
            this.setCancelable(false)
            this.show()
        }
    }
}
