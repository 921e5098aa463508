/*
 * Bridges one H5 action, openSepBox, from a web page to a native app. registerMailPlugin and
 * onPrepare make the action reach abstractHandleEvent. If the target package is installed, the
 * handler starts its launcher activity; otherwise it opens the app market entry for that package.
 */
package com.alibaba.yihutong.common.h5plugin.mail

import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin
import com.alibaba.yihutong.common.utils.ActivityScheduler
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.mpaas.nebula.adapter.api.MPNebula

class MacaoMailJsPlugin : BaseJsPlugin() {

    companion object {
        @JvmStatic
        fun registerMailPlugin() {
            // Registers this class by name for page scope with only the openSepBox action, so the
            // container routes that call from any page to this plugin.
            MPNebula.registerH5Plugin(
                MacaoMailJsPlugin::class.java.name,
                "",
                "page",
                arrayOf(JS_OPEN_MAIL_APP)
            )
        }

        private const val JS_OPEN_MAIL_APP = "openSepBox"

        private const val MAIL_APP_ID = "mo.gov.macaupost.seps"
        private const val MAIL_APP_LAUNCHER_PAGE = "mo.gov.macaupost.seps.MainActivity"
    }

    override fun abstractInterceptEvent(h5Event: H5Event, h5BridgeContext: H5BridgeContext?): Boolean {
        // Never intercepts, so every event goes on to normal handling.
        return false
    }

    override fun abstractHandleEvent(h5Event: H5Event, h5BridgeContext: H5BridgeContext?): Boolean {
        if (h5Event.action == JS_OPEN_MAIL_APP) {
            if (ActivityScheduler.isAppInstalled(h5Event.activity, MAIL_APP_ID)) {
                // The e-mail address is read but not passed on to the mail app
                h5Event.param["emailAddress"]
                ActivityScheduler.launchApp(h5Event.activity, MAIL_APP_ID, MAIL_APP_LAUNCHER_PAGE)
            } else {
                ActivityScheduler.openAppMarket(h5Event.activity, MAIL_APP_ID)
            }
            // Returns true on both branches without calling back to the page, so the page gets no
            // result either way.
            return true
        }
        return false
    }

    override fun onPrepare(h5EventFilter: H5EventFilter?) {
        super.onPrepare(h5EventFilter)
        // Without this filter entry the container would not deliver openSepBox to
        // abstractHandleEvent.
        h5EventFilter?.addAction(JS_OPEN_MAIL_APP)
    }
}
