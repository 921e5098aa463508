/*
 * Handles the getAppLocation action from H5 pages in the Nebula container. registerGpsPlugin
 * registers the class by name with Nebula, and onPrepare adds the action to the event filter.
 * Matching events then reach abstractHandleEvent, which asks for location permission and reports a
 * denial to the page with code 403.
 */
package com.alibaba.yihutong.common.h5plugin.gps

import androidx.fragment.app.FragmentActivity
import com.alibaba.yihutong.common.R
import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin
import com.alibaba.yihutong.common.manager.logJsException
import com.alibaba.yihutong.common.utils.requestXLocationPermission
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.mpaas.nebula.adapter.api.MPNebula

/**
 * GPS定位Plugin
 */
class GpsJsPlugin : BaseJsPlugin() {

    companion object {
        private const val TAG = "GpsJsPlugin"

        /** JS方法，获取定位 */
        const val JS_GET_LOCATION = "getAppLocation"

        @JvmStatic
        fun registerGpsPlugin() {
            // The empty string and "page" fill the plugin's remaining registration slots, and the
            // array lists the actions routed to this class.
            MPNebula.registerH5Plugin(
                GpsJsPlugin::class.java.name,
                "",
                "page",
                arrayOf(JS_GET_LOCATION)
            )
        }
    }

    override fun onPrepare(filter: H5EventFilter?) {
        super.onPrepare(filter)
        filter?.addAction(JS_GET_LOCATION)
    }

    override fun abstractHandleEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        when (event.action) {
            JS_GET_LOCATION -> {
                val activity = context?.activity
                // Requests only on a live FragmentActivity; other hosts skip the request silently.
                if (activity is FragmentActivity && !activity.isFinishing) {
                    requestXLocationPermission(activity, {
                        logJsException(context,
                            activity.resources.getString(R.string.common_permission_denied), 403
                        )
                    }, {})
                }
                // Returns true even when no request was made, and the granted callback does
                // nothing.
                return true
            }
        }
        return false
    }

    override fun abstractInterceptEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        return false
    }

    override fun onRelease() {
        super.onRelease()
    }

}
