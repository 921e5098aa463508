/*
 * Lets an H5 page open another app by asking the system to view a URI. registerPlugin tells the
 * Nebula container that this class handles the openIntent action on page scope, and onPrepare adds
 * the same action to the event filter, so both must list it. When the action arrives,
 * abstractHandleEvent parses the message into an OpenIntent, starts an ACTION_VIEW intent and
 * reports true or false back to the page.
 */
package com.alibaba.yihutong.common.h5plugin.openIntent

import android.content.Intent
import android.net.Uri
import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin
import com.alibaba.yihutong.common.h5plugin.H5Response
import com.alibaba.yihutong.common.manager.callbackToH5
import com.alibaba.yihutong.common.manager.parseH5Message
import com.alibaba.yihutong.common.utils.ActivityScheduler
import com.alibaba.yihutong.common.utils.MoGovActivityManager
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.mpaas.nebula.adapter.api.MPNebula

/**
 * 打开第三方App的H5插件，通过Intent打开。
 */

class OpenIntentJsPlugin : BaseJsPlugin() {
    companion object {
        private const val JS_OPEN_INTENT = "openIntent"

        @JvmStatic
        fun registerPlugin() {
            MPNebula.registerH5Plugin(
                OpenIntentJsPlugin::class.java.name,
                "",
                "page",
                arrayOf(JS_OPEN_INTENT)
            )
        }
    }

    override fun abstractInterceptEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        return false
    }

    override fun abstractHandleEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        when (event.action) {
            JS_OPEN_INTENT -> {
                try {
                    // The page gets false without any parsing when the top activity is not alive.
                    if (ActivityScheduler.isActivityAlive(MoGovActivityManager.INSTANCE.getTopActivity())) {
                        val intentModel =
                            parseH5Message(event, context, OpenIntent::class.java)!!
                        val uri = Uri.parse(intentModel.uri)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        // NEW_TASK lets the other app start in its own task instead of the current
                        // one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        event.activity.startActivity(intent)
                        callbackToH5(context, H5Response(true))
                    } else {
                        callbackToH5(context, H5Response(false))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    callbackToH5(context, H5Response(false))
                }
                // The action is claimed even on failure, since a reply has already been sent.
                return true
            }
        }
        return false
    }

    override fun onPrepare(filter: H5EventFilter?) {
        super.onPrepare(filter)
        filter?.addAction(JS_OPEN_INTENT)

    }
}
