/*
 * Answers an H5 page's getAppLocation call with the device's latitude and longitude.
 * abstractHandleEvent keeps the bridge context weakly and asks for location permission. Once
 * permission is granted, getLocation picks an enabled provider, registers the shared listener and
 * replies at once if a last known fix exists. The listener replies on its first update and then
 * unregisters itself, so the page can receive two replies. Having no provider is reported to the
 * page with code 400, and a denied permission with code 403.
 */
package com.alibaba.yihutong.common.h5plugin.gps

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.alibaba.yihutong.common.R
import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin
import com.alibaba.yihutong.common.h5plugin.H5Response
import com.alibaba.yihutong.common.manager.callbackToH5
import com.alibaba.yihutong.common.manager.logJsException
import com.alibaba.yihutong.common.utils.logD
import com.alibaba.yihutong.common.utils.requestXLocationPermission
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.mpaas.nebula.adapter.api.MPNebula
import java.lang.ref.WeakReference

class SystemGpsJsPlugin : BaseJsPlugin() {

    /**
     * Held weakly so a pending listener does not keep a closed page's bridge alive; each new
     * request replaces it, so only the latest caller gets listener replies.
     */
    private var mContext: WeakReference<H5BridgeContext>? = null
    private var mLocationManager: LocationManager? = null
    private var mLocationProvider: String? = null
    /**
     * A single listener instance is reused across requests and always answers through whatever
     * context mContext holds when the update arrives.
     */
    var mLocationListener: LocationListener? = object : LocationListener {

        override fun onLocationChanged(location: Location) {
            TAG.logD("onLocationChanged")
            mContext?.get()?.let {
                onLocationUpdate(it, location)
                // Removing updates after the first reply makes each request a one-shot fix rather
                // than a stream.
                mLocationManager?.removeUpdates(this)
            }
            // If the page's context has been collected, updates stop without a reply so the
            // provider does not keep running.
            if (mContext?.get() == null) {
                mLocationManager?.removeUpdates(this)
            }
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
            TAG.logD("onStatusChanged")
        }

        override fun onProviderEnabled(provider: String) {
            TAG.logD("onProviderEnabled")
        }

        override fun onProviderDisabled(provider: String) {
            TAG.logD("onProviderDisabled")
        }
    }

    companion object {
        private const val TAG = "GpsJsPlugin"
        //获取当前的经纬度位置，GPS 方式
        const val JS_GET_LOCATION = "getAppLocation"

        /**
         * Registers the plugin under the "page" scope, listening only for getAppLocation.
         */
        @JvmStatic
        fun registerGpsPlugin() {
            MPNebula.registerH5Plugin(
                SystemGpsJsPlugin::class.java.name, "", "page",
                arrayOf(
                    JS_GET_LOCATION//定位
                )
            )
        }

    }

    /**
     * Lint is suppressed because this method is only reached from the permission-granted callback
     * in abstractHandleEvent.
     */
    @SuppressLint("MissingPermission")
    private fun getLocation(activity: FragmentActivity, context: H5BridgeContext?) {
        mLocationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val providers = mLocationManager?.getProviders(true)
        TAG.logD("getLocation:$providers")
        // Order is network, then GPS, then passive; for example, enabled providers [gps, network]
        // select network.
        if (providers?.contains(LocationManager.NETWORK_PROVIDER) == true) { //优先使用网络定位
            mLocationProvider = LocationManager.NETWORK_PROVIDER
        } else if (providers?.contains(LocationManager.GPS_PROVIDER) == true) {
            mLocationProvider = LocationManager.GPS_PROVIDER
        } else if (providers?.contains(LocationManager.PASSIVE_PROVIDER) == true) {
            mLocationProvider = LocationManager.PASSIVE_PROVIDER
        } else {
            context?.run {
                onLocationFail(this, "no location providers")
            }
            return
        }
        mLocationProvider?.run {
            mLocationListener?.run {
                // Asks for updates at most every 1000 ms and after 1 m of movement, though the
                // listener removes itself after the first one.
                mLocationManager?.requestLocationUpdates(mLocationProvider!!, 1000, 1f, this)
                // A cached fix may be old, but it lets the page get an answer before any fresh
                // update arrives.
                val entity = mLocationManager?.getLastKnownLocation(
                    mLocationProvider!!
                )
                if (entity != null && context != null) {
                    onLocationUpdate(context, entity)
                }
            }
        }
    }

    private fun onLocationFail(context: H5BridgeContext, msg: String) {
        logJsException(context, "onLocationFailed:$msg", 400)
    }

    private fun onLocationUpdate(context: H5BridgeContext, locationData: Location) {
        // Coordinates are sent to the page as strings, built with Double.toString.
        val result = LocationResponse(
            locationData.latitude.toString(),
            locationData.longitude.toString()
        )
        callbackToH5(context, H5Response(true, "get location success", result))
    }

    override fun onPrepare(filter: H5EventFilter?) {
        super.onPrepare(filter)
        //定位
        filter?.addAction(JS_GET_LOCATION)
    }

    override fun abstractHandleEvent(
        event: H5Event,
        context: H5BridgeContext?
    ): Boolean {
        var action = event.action
        when (action) {
            //获取经纬度
            JS_GET_LOCATION -> {
                mContext = WeakReference(context)
                val act: Activity? = WeakReference(context?.activity).get()
                if (act != null) {
                    // Returning true here marks the event handled even though no reply is sent to
                    // the page.
                    if (act !is FragmentActivity || act.isFinishing) {
                        return true
                    }
                    //请求授权位置权限
                    requestXLocationPermission(act, {
                        logJsException(
                            context,
                            act.resources.getString(R.string.common_permission_denied),
                            403
                        )
                    }, {
                        getLocation(act, context)
                    })
                    return true
                }
            }

        }
        // Reached for other actions, or when the context has no activity.
        return false
    }

    /**
     * Never intercepts events, so they are handled only through abstractHandleEvent.
     */
    override fun abstractInterceptEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        return false
    }

    override fun onRelease() {
        super.onRelease()
        // Stops any pending request when the plugin is released.
        mLocationListener?.let { mLocationManager?.removeUpdates(it) }
    }

}
