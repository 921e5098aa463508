/*
 * Handles the H5 "requestIdentity" call. It reads the call's parameters, opens AuthWebActivity on
 * the given URL and headers, and waits for a GrantCode or GrantFail event from EventManager to
 * answer the page. The two observers are bound to the calling activity's lifecycle and remove each
 * other on the first result, so one call gets at most one answer.
 */
package com.alibaba.yihutong.common.h5plugin.requestIdentity

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.alibaba.yihutong.common.R
import com.alibaba.yihutong.common.androidnetworking.internal.InternalNetworking
import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin
import com.alibaba.yihutong.common.h5plugin.H5Response
import com.alibaba.yihutong.common.h5plugin.govappbridge.AuthWebActivity
import com.alibaba.yihutong.common.manager.EventManager
import com.alibaba.yihutong.common.manager.callbackToH5
import com.alibaba.yihutong.common.manager.logJsException
import com.alibaba.yihutong.common.manager.parseH5Message
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.mpaas.nebula.adapter.api.MPNebula
import okhttp3.OkHttpClient

/**
 * Bridge plugin for "requestIdentity": opens the identity (OAuth) page of identityUrl in AuthWebActivity
 * and answers the page with the granted code, or with the error when the grant fails.
 */
class RequestIdentityJsPlugin : BaseJsPlugin() {

    override fun abstractHandleEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        // Returning false leaves other actions to other plugins.
        if (event.action != JS_REQUEST_IDENTITY) {
            return false
        }
        val param = parseH5Message(event, context, RequestIdentityParams::class.java)
        // A null parameter object also lands here, so the page is never opened without a URL;
        // returning true marks the call as handled.
        if (param?.identityUrl.isNullOrEmpty()) {
            logJsException(context, event.activity.resources.getString(R.string.common_js_param_invalid))
            return true
        }
        // Without a lifecycle owner no observer is added, so the page still opens but the call
        // gets no answer.
        val owner = event.activity as? LifecycleOwner
        if (owner != null) {
            // The first grant result answers this call; both observers then stop, so a later
            // request of the page is not answered twice.
            lateinit var onCode: Observer<GrantCode>
            // lateinit lets each observer call stop, which needs both observers to exist first.
            lateinit var onFail: Observer<GrantFail>
            val stop = {
                EventManager.removeObserver(GrantCode::class.java, onCode)
                EventManager.removeObserver(GrantFail::class.java, onFail)
            }
            // Null events are skipped without stopping the observers.
            onCode = Observer { it?.let { grant -> stop(); callbackToH5(context, H5Response(true, null, grant)) } }
            onFail = Observer { it?.let { fail -> stop(); logJsException(context, fail.error) } }
            EventManager.observe(owner, GrantCode::class.java, onCode)
            EventManager.observe(owner, GrantFail::class.java, onFail)
        }
        // param cannot be null here, because a null param fails the check above.
        AuthWebActivity.start(event.activity, param!!.identityUrl, "", param.headers)
        return true
    }

    override fun abstractInterceptEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        return false
    }

    override fun onPrepare(filter: H5EventFilter?) {
        super.onPrepare(filter)
        // Without this action on the filter, the container does not deliver requestIdentity to
        // this plugin.
        filter?.addAction(JS_REQUEST_IDENTITY)
    }

    companion object {
        private const val JS_REQUEST_IDENTITY = "requestIdentity"

        /** The HTTP client that identity requests share with the app's other transfers. */
        @JvmStatic
        fun getOkHttpClient(): OkHttpClient = InternalNetworking.getClient()

        @JvmStatic
        fun registerRequestIdentityJsPlugin() {
            MPNebula.registerH5Plugin(
                RequestIdentityJsPlugin::class.java.name, "", "page", arrayOf(JS_REQUEST_IDENTITY)
            )
        }
    }
}
