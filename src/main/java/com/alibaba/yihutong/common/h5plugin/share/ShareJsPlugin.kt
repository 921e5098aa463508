/*
 * Handles the startShare JS API call from H5 pages by sharing images, text or a link.
 * registerSharePlugin registers the action with MPNebula, and onPrepare adds it to the event
 * filter so that abstractHandleEvent receives it. startShare parses the message into ShareParam,
 * picks a share path and calls back to the page.
 */
package com.alibaba.yihutong.common.h5plugin.share

import android.app.Activity
import android.net.Uri
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin
import com.alibaba.yihutong.common.h5plugin.H5Response
import com.alibaba.yihutong.common.manager.callbackToH5
import com.alibaba.yihutong.common.manager.logJsException
import com.alibaba.yihutong.common.manager.parseH5Message
import com.alibaba.yihutong.common.utils.sendMoreImage
import com.alibaba.yihutong.common.utils.shareImage
import com.alibaba.yihutong.common.utils.shareText
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.mpaas.nebula.adapter.api.MPNebula

/**
 * 分享h5插件
 * 标题/文本

 * 分享图片
 */
class ShareJsPlugin : BaseJsPlugin() {
    companion object {
        private const val TAG = "ShareJsPlugin"
        const val JS_START_SHARE = "startShare"

        /**
         * 注册分享插件
         */
        @JvmStatic
        fun registerSharePlugin() {
            // Registers the plugin by class name for page scope, listening only to startShare.
            MPNebula.registerH5Plugin(ShareJsPlugin::class.java.name, "", "page",
                arrayOf(JS_START_SHARE)
            )
        }
    }

    /**
     * Returns false for every event, so this plugin intercepts nothing.
     */
    override fun abstractInterceptEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        return false
    }

    override fun onPrepare(filter: H5EventFilter?) {
        super.onPrepare(filter)
        // 设置拦截h5事件(JS API)
        filter?.addAction(JS_START_SHARE)
    }

    override fun abstractHandleEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        if (JS_START_SHARE == event.action) {
            val activity = context?.activity
            // Shares only for a live FragmentActivity; otherwise nothing is shared and no callback
            // is sent.
            if (activity is FragmentActivity && !activity.isFinishing) {
                startShare(activity, event, context)
            }
            // The action counts as handled even when the activity check fails.
            return true
        }
        return false
    }

    private fun startShare(activity: Activity, h5Event: H5Event, context: H5BridgeContext?) {
        val shareParam = parseH5Message(h5Event, context, ShareParam::class.java)

        // A null parse result or a null or empty image list falls through to the text branch.
        if (shareParam?.shareImages.isNullOrEmpty() == false) {
            // 分享图片
            try {
                // Two or more images go to sendMoreImage, which gets the title only when it is
                // non-empty.
                if (shareParam?.shareImages!!.size > 1) {
                    // 分享多张
                    val uriList: MutableList<Uri> = ArrayList()
                    for (str in shareParam?.shareImages!!) {
                        uriList.add(Uri.parse(str))
                    }
                    if (TextUtils.isEmpty(shareParam?.shareTitle)) {
                        sendMoreImage(activity, uriList)
                    } else {
                        sendMoreImage(activity, uriList, shareParam?.shareTitle)
                    }

                } else {
                    //只分享一张
                    shareImage(activity, Uri.parse(shareParam?.shareImages!![0]), shareParam.shareTitle)
                }
                // Reached only if no parse or share call threw.
                callbackToH5(context, H5Response(true, "share image ing"))
            } catch (e: Exception) {
                // Any exception in the image branch reports code 400 instead of a success
                // callback.
                logJsException(context, "uri parse error", 400)
            }
        } else {
            // 分享标题、文本、链接
            shareText(activity, if (TextUtils.isEmpty(shareParam?.shareLink)) shareParam?.shareText else shareParam?.shareLink, shareParam?.shareTitle)
            // Sent once shareText returns; a non-empty shareLink was shared in place of shareText.
            callbackToH5(context, H5Response(true, "share text or link ing"))
        }
    }
}
