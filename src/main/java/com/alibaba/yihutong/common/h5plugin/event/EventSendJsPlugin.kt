/*
 * Lets an H5 page broadcast a named event to every H5 page through the bridge action sendEvent.
 * registerEventSendPlugin registers the class with MPNebula for that action at page scope, and
 * onPrepare adds the same action to the filter so abstractHandleEvent receives it. The handler
 * parses the message into EventSendParam and forwards its eventName and eventParam through
 * sendMessageToAllH5. It then sends a success reply to the caller, while an unparsable message is
 * reported as a JS exception instead.
 */
package com.alibaba.yihutong.common.h5plugin.event

import com.alibaba.yihutong.common.R
import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin
import com.alibaba.yihutong.common.h5plugin.H5Response
import com.alibaba.yihutong.common.manager.*
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.mpaas.nebula.adapter.api.MPNebula

class EventSendJsPlugin : BaseJsPlugin() {
    override fun abstractHandleEvent(event: H5Event, p1: H5BridgeContext?): Boolean {
        val h5Response = H5Response<Any>()
        return when (event.action.toString()) {
            JS_SEND_EVENT -> {
                val param = parseH5Message(event, p1, EventSendParam::class.java)
                when (param) {
                    null -> {
                        logJsException(p1, event.activity.resources.getString(R.string.common_js_param_invalid))
                    }

                    else -> {
                        val typeName = param.eventName
                        sendMessageToAllH5(typeName, param.eventParam, null)
                        h5Response.success = true
                        callbackToH5(p1, h5Response)
                    }
                }
                // Both the null and the parsed branch reach this, so sendEvent is reported as
                // handled even when its parameters are invalid.
                true
            }

            else -> {
                // Actions other than sendEvent are reported as not handled.
                false
            }
        }

    }

    override fun onPrepare(p0: H5EventFilter?) {
        super.onPrepare(p0)
        p0?.addAction(JS_SEND_EVENT)
    }

    override fun abstractInterceptEvent(event: H5Event, p1: H5BridgeContext?): Boolean {
        return false
    }

    companion object {
        private const val TAG = "EventSendJsPlugin"

        /**
         * The same string is used in registration, in onPrepare and in the handler's match, so all
         * three must agree.
         */
        private const val JS_SEND_EVENT = "sendEvent"

        @JvmStatic
        fun registerEventSendPlugin() {
            MPNebula.registerH5Plugin(
                EventSendJsPlugin::class.java.name, "", "page", arrayOf(JS_SEND_EVENT)
            )
        }
    }

}
