/*
 * Bridges the H5 "previewPicture" call to a native gallery. Each call swaps in a fresh
 * forever-observer on the preview result key, so the next result is reported to that call's bridge
 * context. It then parses the request, turns a lone url into a one-item list, and stores the list
 * in GalleryPreviewActivity's static field. Last, it starts that activity from the application
 * context. Results arrive through EventManager, which PreviewActivity posts to on load success or
 * failure.
 */
package com.alibaba.yihutong.common.h5plugin.previewpicture

import android.content.Intent
import android.text.TextUtils

import androidx.lifecycle.Observer

import com.alibaba.yihutong.common.AppContextHolder
import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin
import com.alibaba.yihutong.common.h5plugin.H5Response
import com.alibaba.yihutong.common.manager.EventManager
import com.alibaba.yihutong.common.manager.callbackToH5
import com.alibaba.yihutong.common.manager.logJsException
import com.alibaba.yihutong.common.manager.parseH5Message
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.mpaas.nebula.adapter.api.MPNebula

class PreviewPictureJsPlugin : BaseJsPlugin() {
    companion object {
        const val JS_PREVIEW_PICTURE = "previewPicture"
        const val KEY_PREVIEW_RESULT = "preview_result"

        @JvmStatic
        fun registerPreviewPicturePlugin() {
            // Registers this class by name for the single previewPicture action.
            MPNebula.registerH5Plugin(
                PreviewPictureJsPlugin::class.java.name, "", "page", arrayOf(
                    JS_PREVIEW_PICTURE
                )
            )
        }
    }

    /**
     * Observer from the latest call; kept so the next call and onRelease can unregister it,
     * leaving at most one active from this plugin.
     */
    private var lastPreviewResultObserver: Observer<Boolean>? = null
    private lateinit var context: H5BridgeContext
    override fun abstractHandleEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        try {
            this.context = context!!
            if (event.getAction() == JS_PREVIEW_PICTURE) {
                // Drops the previous call's observer so one result is not answered to several old
                // contexts.
                EventManager.removeObserver(KEY_PREVIEW_RESULT, Boolean::class.java, lastPreviewResultObserver)
                lastPreviewResultObserver =
                    Observer<Boolean> { aBoolean ->
                        val h5Response = H5Response<Boolean>()
                        // A posted true or false becomes the success flag sent back to this call's
                        // context.
                        h5Response.success = aBoolean
                        callbackToH5(context, h5Response)
                    }
                // Not tied to any lifecycle, so it stays registered until removed here or in
                // onRelease.
                EventManager.observeForever(KEY_PREVIEW_RESULT, Boolean::class.java, lastPreviewResultObserver!!)
                var previewParam: Picture? =
                    parseH5Message<Picture>(event, context, Picture::class.java)
                // Rejects a request with neither an address nor a list, for example url "" and
                // urlArr []. It logs to H5 and still reports the event as handled.
                if (TextUtils.isEmpty(previewParam?.url) && previewParam?.urlArr.isNullOrEmpty()) {
                    logJsException(context, "url and urlArr is null, please check!")
                    return true
                }
                // A lone url becomes a list. For example url "a.png" gives urlArr
                // [PictureItem("a.png")] with a null fileName.
                if (previewParam?.urlArr == null || previewParam.urlArr!!.isEmpty()) {
                    if (!TextUtils.isEmpty(previewParam?.url)) {
                        val list: ArrayList<PictureItem> = ArrayList()
                        previewParam?.url?.let { PictureItem(it) }
                            ?.let { it1 -> list.add(it1) }
                        previewParam?.urlArr = list
                    }
                }
                val intent = Intent(AppContextHolder.getApplicationContext(), GalleryPreviewActivity::class.java)
                // The list goes through a static field rather than the intent, so it must be set
                // before startActivity.
                GalleryPreviewActivity.mPictureList = previewParam?.urlArr!!
                intent.putExtra("index", previewParam.index)
                intent.putExtra("hide", previewParam.isHideName)
                // Required because the start comes from the application context, not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                AppContextHolder.getApplicationContext().startActivity(intent)
                return true
            }
        } catch (e: java.lang.Exception) {
            // Any failure, including a null bridge context, ends up here and the event reports as
            // not handled.
            e.printStackTrace()
        }
        return false
    }

    override fun onPrepare(eventFilter: H5EventFilter?) {
        super.onPrepare(eventFilter)
        // Without this action in the filter the previewPicture call would not reach
        // abstractHandleEvent.
        eventFilter?.addAction(JS_PREVIEW_PICTURE)
    }

    /**
     * Unregisters the most recently created observer; an earlier one is removed when a later
     * event replaces it.
     */
    override fun onRelease() {
        super.onRelease()
        EventManager.removeObserver(KEY_PREVIEW_RESULT, Boolean::class.java, lastPreviewResultObserver)
    }

    override fun abstractInterceptEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        // Never intercepts; all work happens in abstractHandleEvent.
        return false
    }
}
