/*
 * A JavaScript bridge plugin for the H5 container that handles the transmitData action. It reads a
 * scheme and redirect URL from MogovCommunicateActivity.communicationMap, builds a deep link
 * carrying the page's data, and opens it with ACTION_VIEW. registerDataPlugin registers the class
 * with MPNebula for that action, and onPrepare adds the action to the event filter so its events
 * reach abstractHandleEvent. Results go back to the page through callbackToH5 on success or
 * logJsException on failure.
 */
package com.alibaba.yihutong.common.h5plugin.ipc

import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin
import com.alibaba.yihutong.common.h5plugin.H5Response
import com.alibaba.yihutong.common.manager.callbackToH5
import com.alibaba.yihutong.common.manager.logJsException
import com.alibaba.yihutong.common.manager.parseH5Message
import com.alibaba.yihutong.common.nav.MogovCommunicateActivity
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.mpaas.nebula.adapter.api.MPNebula

import java.net.URLDecoder

import kotlin.jvm.JvmStatic

class TransmitPlugin : BaseJsPlugin() {

    override fun abstractHandleEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        val action = event.action
        // Parsing runs before the action check. When it yields null, nothing is launched and no
        // callback is sent.
        val data = parseH5Message(event, context, TransmitParam::class.java)
        if (TextUtils.equals(action, JS_TRANSMIT)) {
            val activity = event.activity
            data?.let {
                val scheme = MogovCommunicateActivity.communicationMap["scheme"]
                val redirectUrl = MogovCommunicateActivity.communicationMap["redirectUrl"]
                try {
                    if (scheme != null) {
                        activity.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("$scheme://${URLDecoder.decode(redirectUrl)}&data=${Uri.encode(it.dataStr)}&channel=GOVMO")
                            )
                        )
                        callbackToH5(context, H5Response(true))
                    } else {
                        logJsException(context, "packageName or activityName is Empty")
                    }
                } catch (e: Exception) {
                    // Failures from decoding or launching, such as no app handling the link, are
                    // reported to the page rather than thrown.
                    logJsException(context, "cannot start page,${e.message}")
                }
            }

            // The action counts as handled even when data is null or the launch failed.
            return true
        }
        return false
    }

    override fun onPrepare(filter: H5EventFilter) {
        super.onPrepare(filter)
        filter.addAction(JS_TRANSMIT)
    }


    override fun abstractInterceptEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        // Never intercepts events.
        return false
    }

    companion object {

        private const val JS_TRANSMIT = "transmitData"

        @JvmStatic
        fun registerDataPlugin() {
            MPNebula.registerH5Plugin(
                TransmitPlugin::class.java.name,
                "",
                "page",
                arrayOf(JS_TRANSMIT)
            )
        }
    }
}
