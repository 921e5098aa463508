/*
 * Answers the H5 page's setStatusBar bridge call by parsing its payload into StatusBarParam and
 * applying color, fitsSystemWindows and dark-font settings to the page's activity through
 * ImmersionBar. registerPlugin registers the class for that action under the "page" scope, and
 * onPrepare adds the same action to the event filter. abstractHandleEvent then routes matching
 * events to setStatusBar. A success reply goes back through callbackToH5, while parse or apply
 * failures go to logJsException instead.
 */
package com.alibaba.yihutong.bizcommon.plugin

import android.graphics.Color
import android.text.TextUtils

import androidx.annotation.Keep

import com.alibaba.yihutong.bizcommon.bean.StatusBarParam
import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin
import com.alibaba.yihutong.common.h5plugin.H5Response
import com.alibaba.yihutong.common.manager.callbackToH5
import com.alibaba.yihutong.common.manager.logJsException
import com.alibaba.yihutong.common.manager.parseH5Message
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.gyf.immersionbar.ImmersionBar
import com.mpaas.nebula.adapter.api.MPNebula

@Keep
class StatusBarJsPlugin : BaseJsPlugin() {
    companion object {
        const val JS_SET_STATUS_BAR = "setStatusBar"
        const val TRANSPARENT_COLOR = "#00000000"

        @JvmStatic
        fun registerPlugin() {
            MPNebula.registerH5Plugin(
                StatusBarJsPlugin::class.java.name, "", "page",
                arrayOf(JS_SET_STATUS_BAR)
            )
        }
    }

    /**
     * Only the fields that are present are applied. A null fitsSystemWindows or isDarkFont leaves
     * that ImmersionBar setting as it is.
     */
    private fun setStatusBar(event: H5Event, context: H5BridgeContext?, bean: StatusBarParam) {
        val activity = event.activity
        val color = bean.color
        val fitsSystemWindows = bean.fitsSystemWindows
        val darkFont = bean.isDarkFont

        try {
            val bar = ImmersionBar.with(activity)
            //fitsSystemWindows 为 false 时状态栏使用透明颜色
            if (!TextUtils.isEmpty(color)) {
                // For example, color "#FF0000" with fitsSystemWindows false becomes "#00000000".
                // With true or null it stays "#FF0000". A malformed color string makes
                // Color.parseColor throw, and the catch below handles it.
                bar.statusBarColorInt(Color.parseColor(if (fitsSystemWindows == false) TRANSPARENT_COLOR else color))
            }
            if (fitsSystemWindows != null) {
                bar.fitsSystemWindows(fitsSystemWindows)
            }
            if (darkFont != null) {
                bar.statusBarDarkFont(darkFont)//深色字体
            }
            // The chained settings take effect only when init is called, so it has to come after
            // every setter.
            bar.init()
            callbackToH5(context, H5Response<String?>(true))
        } catch (e: Exception) {
            e.printStackTrace()
            logJsException(context, e.message)
        }
    }

    override fun onPrepare(filter: H5EventFilter) {
        super.onPrepare(filter)
        filter.apply {
            this.addAction(JS_SET_STATUS_BAR)
        }
    }

    override fun abstractHandleEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        when (event.action) {
            JS_SET_STATUS_BAR -> {
                // An unparseable payload still returns true, so the event counts as handled, with
                // an error report and no callback.
                val bean = parseH5Message(event, context, StatusBarParam::class.java) ?: run {
                    logJsException(context, "param is invalid")
                    return true
                }
                setStatusBar(event, context, bean)
                return true
            }
        }
        // Other actions return false and are left for other handlers.
        return false
    }

    override fun abstractInterceptEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        return false
    }
}
