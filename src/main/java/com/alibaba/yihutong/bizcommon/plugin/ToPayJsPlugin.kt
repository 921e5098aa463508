/*
 * Passes the H5 toPay call on to PayManager. The payload is parsed into ToPayBean, checked for a
 * non-empty payWay, and paid with the event's activity. The outcome arrives later in
 * IPayCallback.onResult, where it is turned into a fastjson JSONObject, sent to the page with
 * sendBridgeResult, and logged at debug level. registerPlugin and onPrepare both register the
 * single toPay action.
 */
package com.alibaba.yihutong.bizcommon.plugin

import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.yihutong.common.ServiceProvider
import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin
import com.alibaba.yihutong.common.manager.logJsException
import com.alibaba.yihutong.common.manager.parseH5Message
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.selvizo.pay.IPayCallback
import com.selvizo.pay.PayManager
import com.selvizo.pay.bean.PayResultBean
import com.selvizo.pay.bean.ToPayBean
import com.mpaas.nebula.adapter.api.MPNebula

class ToPayJsPlugin : BaseJsPlugin() {
    companion object {
        val JS_TO_PAY = "toPay"

        @JvmStatic
        fun registerPlugin() {
            MPNebula.registerH5Plugin(
                ToPayJsPlugin::class.java.name, "", "page",
                arrayOf(JS_TO_PAY)
            )
        }
    }

    override fun abstractHandleEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        val action = event.action
        val activity = event.activity

        if (action == JS_TO_PAY) {
            val toPayBean = parseH5Message(event, context, ToPayBean::class.java)
            // A null bean also fails here, because toPayBean?.payWay is then null. Either way the
            // page gets logJsException and no payment starts.
            if (TextUtils.isEmpty(toPayBean?.payWay)) {
                logJsException(context, "param is invalid")
                return true
            }

            // The handler returns true right away; the page hears back only when the callback
            // fires.
            PayManager.pay(activity, toPayBean, object : IPayCallback {
                override fun onResult(result: PayResultBean) {
                    // Each field of PayResultBean becomes a JSON key in the object sent to the
                    // page.
                    val jsonObject = JSON.toJSON(result) as JSONObject
                    // With a null bridge context the result is not delivered, but the debug log
                    // below still records it.
                    context?.sendBridgeResult(jsonObject)
                    ServiceProvider.getLoggerService()?.debug(
                        "H5PluginManager", "pay onResult is : $jsonObject"
                    )
                }
            })
            return true
        }

        // Other actions return false and are left for other handlers.
        return false
    }

    override fun onPrepare(filter: H5EventFilter) {
        super.onPrepare(filter)
        filter.apply {
            this.addAction(JS_TO_PAY)
        }
    }

    override fun abstractInterceptEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        return false
    }
}
