/*
 * Answers two H5 bridge actions: getAppInfo returns an AppInfo snapshot of screen, system, device
 * and app settings, and isAppDark returns whether dark mode is on. Both actions are registered
 * with MPNebula through registerPhoneCallPlugin and added to the filter in onPrepare. For
 * getAppInfo the snapshot is built first, then ActivityScheduler.fetchIpAddress runs, and the
 * reply leaves through sendAppInfoEvent from its callback, so it arrives asynchronously. The theme
 * and color-mode fields are mapped to fixed strings by getResultTheme and getColorMode.
 */
package com.alibaba.yihutong.common.h5plugin.getAppInfo

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.alibaba.yihutong.common.AppContextHolder
import com.alibaba.yihutong.common.ResultCallback
import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin
import com.alibaba.yihutong.common.h5plugin.H5Response
import com.alibaba.yihutong.common.h5plugin.internationalize.SettingSPManager
import com.alibaba.yihutong.common.manager.*
import com.alibaba.yihutong.common.utils.*
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.mpaas.nebula.adapter.api.MPNebula

class GetAppInfoJsPlugin : BaseJsPlugin() {

    companion object {
        const val JS_GET_APP_INFO = "getAppInfo"
        const val JS_IS_APP_DARK = "isAppDark"

        @JvmStatic
        fun registerPhoneCallPlugin() {
            MPNebula.registerH5Plugin(GetAppInfoJsPlugin::class.java.name,
                "",
                "page",
                arrayOf(JS_GET_APP_INFO, JS_IS_APP_DARK))
        }
    }


    /**
     * Suppresses the lint warning about reading hardware identifiers, since the snapshot includes
     * device IDs.
     */
    @SuppressLint("HardwareIds")
    override fun abstractHandleEvent(event: H5Event, p1: H5BridgeContext?): Boolean {
        val action = event.action
        if (action == JS_GET_APP_INFO) {
            try {
                // AppInfo is filled by position, so the argument order must match its constructor;
                // getDeviceId() appears twice and an empty string fills one slot.
                val appInfo =
                    AppInfo(getScreenWidth(), getScreenHeight(), getStatusBarHeight(), getSystemLanguage(), getSystemVersion(), getSystemModel(), getDeviceBrand(), getPpi(), getDeviceId(), getResultTheme(), getColorMode(event.activity), getDeviceIdBoard(), getIpAddress(), getBaseOs(), getApiLevel(), getBundleId(), getBuildId(), getUniqueId(), getDevice(), getDeviceName(), getFreeDiskStorage(), getHardware(), getHost(), getUserAgent(), getTags(), getType(), isEmulator(), getVersion(), getFontScale(), "", getDeviceType(), getDeviceId(), getHarmony())

                // The reply is sent once the IP lookup finishes, with or without a result
                ActivityScheduler.fetchIpAddress(event.activity, object : ResultCallback<String> {
                    override fun onSuccess(t: String?) {
                        // A successful lookup overwrites appInfo.ip before replying, while a
                        // failed one sends the snapshot as built.
                        appInfo.ip = t
                        sendAppInfoEvent(appInfo, p1);
                    }

                    override fun onFail(errorString: String?) {
                        sendAppInfoEvent(appInfo, p1);
                    }
                })
            } catch (e: Exception) {
                // Failures while building the snapshot or starting the lookup reach the page as a
                // JS exception, and the action still counts as handled.
                logJsException(p1, e.toString())
            }
            return true
        } else if (action == JS_IS_APP_DARK) {
            val h5Response = H5Response<Any>()
            val context = AppContextHolder.get()
            // Reads the mode from the application context held by AppContextHolder, not from the
            // page's activity.
            h5Response.data = DarkModeUtil.isDarkMode(context)
            h5Response.success = true
            callbackToH5(p1, h5Response)
        }
        return false
    }


    /**
     * Wraps appInfo as a success response and is called from both fetchIpAddress callbacks.
     */
    internal fun sendAppInfoEvent(
        appInfo: AppInfo, p1: H5BridgeContext?
    ) {
        val h5Response = H5Response<Any>()
        h5Response.data = appInfo
        h5Response.success = true
        callbackToH5(p1, h5Response)
    }

    override fun onPrepare(p0: H5EventFilter?) {
        super.onPrepare(p0)
        p0?.run {
            addAction(JS_GET_APP_INFO)
            addAction(JS_IS_APP_DARK)
        }
    }

    override fun abstractInterceptEvent(event: H5Event, p1: H5BridgeContext?): Boolean {
        return false
    }

    /**
     * Only the stored theme "easy" maps to "Simple"; any other value, including null, gives
     * "Tradition".
     */
    private fun getResultTheme(): String {
        val theme = SettingSPManager.getTheme();
        return if (TextUtils.equals(theme, "easy")) {
            "Simple"
        } else {
            "Tradition"
        }
    }

    /**
     * A null context gives "FollowSystem" without consulting DarkModeUtil.
     */
    private fun getColorMode(context: Context?): String {
        if (context == null) {
            return "FollowSystem";
        }
        val isFollowSystem = DarkModeUtil.isFollowSystem(context);
        val darkModeResult = DarkModeUtil.isDarkMode(context);
        // When the app follows the system, the result is "FollowSystem" whatever isDarkMode says;
        // only an explicit setting yields "Dark" or "Light".
        return if (!isFollowSystem) {
            if (darkModeResult) {
                "Dark";
            } else {
                "Light";
            }
        } else {
            "FollowSystem";
        }
    }

}
