/*
 * Bridges two H5 actions from a Nebula web page to native screens. One opens a video recorder once
 * camera and microphone permission are granted, and the other opens a preview screen for a URL.
 * registerPlugin registers the class for both action names, onPrepare subscribes the event filter
 * to them, and abstractHandleEvent parses the message into a parameter bean and dispatches it. The
 * recording result arrives later through a VideoRecordEvent observer, which checks the file size
 * against the stored parameters before answering the page; onRelease unregisters that observer.
 */
package com.alibaba.yihutong.bizcommon.plugin

import android.Manifest
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.alibaba.yihutong.bizcommon.R
import com.alibaba.yihutong.bizcommon.bean.VideoPreviewParam
import com.alibaba.yihutong.bizcommon.bean.VideoRecordParam
import com.alibaba.yihutong.common.events.VideoRecordEvent
import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin
import com.alibaba.yihutong.common.h5plugin.H5Response
import com.alibaba.yihutong.common.manager.EventManager
import com.alibaba.yihutong.common.manager.callbackToH5
import com.alibaba.yihutong.common.manager.logJsException
import com.alibaba.yihutong.common.manager.parseH5Message
import com.alibaba.yihutong.common.utils.convertInt
import com.alibaba.yihutong.common.utils.convertLong
import com.alibaba.yihutong.common.utils.requestPermissions
import com.alibaba.yihutong.common.utils.showToast
import com.alibaba.yihutong.common.view.MessageDialog
import com.alibaba.yihutong.video.record.RecordConfig
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.mpaas.nebula.adapter.api.MPNebula
import com.alibaba.android.arouter.launcher.ARouter

class VideoJsPlugin : BaseJsPlugin() {

    companion object {
        private const val JS_VIDEO_RECORD = "videoRecord"
        private const val JS_PREVIEW_VIDEO = "previewVideo"

        /**
         * One list shared by registerPlugin and onPrepare, so a new action must be added here to
         * be both registered and filtered.
         */
        private val ACTIONS = arrayOf(JS_VIDEO_RECORD, JS_PREVIEW_VIDEO)

        @JvmStatic
        fun registerPlugin() {
            MPNebula.registerH5Plugin(
                VideoJsPlugin::class.java.name, "", "page", ACTIONS
            )
        }
    }

    override fun onPrepare(filter: H5EventFilter?) {
        for (action in ACTIONS) {
            filter?.addAction(action)
        }
    }

    /**
     * Returning false never intercepts, so every subscribed event goes on to abstractHandleEvent.
     */
    override fun abstractInterceptEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        return false
    }

    override fun abstractHandleEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        // Both known actions return true even when parsing fails, so the event counts as handled
        // and the page gets the error from logJsException; any other action returns false.
        when (event.action) {
            JS_VIDEO_RECORD -> {
                val param =
                    parseH5Message(event, context, VideoRecordParam::class.java)
                if (param != null) {
                    startVideoRecord(param, event, context)
                } else {
                    logJsException(context, "param is invalid")
                }
                return true
            }

            JS_PREVIEW_VIDEO -> {
                val param =
                    parseH5Message(event, context, VideoPreviewParam::class.java)
                if (param != null) {
                    startVideoPreview(param, event, context)
                } else {
                    logJsException(context, "param is invalid")
                }
                return true
            }
        }
        return false
    }

    private fun startVideoRecord(
        param: VideoRecordParam,
        event: H5Event,
        context: H5BridgeContext?
    ) {
        val activity = context?.activity as FragmentActivity
        // Recording starts only in the trailing lambda, once both CAMERA and RECORD_AUDIO are
        // granted; on refusal the user sees a toast and the page gets code 403 with the
        // denied-permission text.
        requestPermissions(activity,
            permission = *arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
            ),
            fail = {
                activity.getString(com.alibaba.yihutong.common.R.string.toast_for_permission_failed)
                    .showToast(Toast.LENGTH_SHORT)
                logJsException(context,
                    activity.resources.getString(
                        R.string.common_permission_denied
                    ),
                    403
                )
            }) {
            // Kept on the instance because the result observer reads maxFileSize later, when the
            // recorder reports back.
            mVideoRecordParam = param
            // Duration limits arrive from the page as strings and go through convertInt before
            // being built into the config passed to the recorder route.
            val config = RecordConfig.Builder(event.activity)
                .setMaxDuration(param.maxRecordTime.convertInt())
                .setMinDuration(param.minRecordTime.convertInt())
                .build()
            ARouter.getInstance().build("/video/record")
                .withParcelable("key_record_config", config).navigation()
            // The result does not come back through the route: it reaches the page only via the
            // EventManager observer attached here.
            observeVideoResponse(event.activity, context)
        }
    }

    private fun startVideoPreview(
        param: VideoPreviewParam,
        event: H5Event,
        context: H5BridgeContext?
    ) {
        // The preview route is only opened; this action never calls callbackToH5, so the page
        // receives no response from it.
        ARouter.getInstance().build("/video/preview")
            .withString("url", param.url)
            .withString("title", param.title).navigation()
    }

    /**
     * Remembered so the previous observer can be removed before a new one is added, and again in
     * onRelease.
     */
    private var lastUploadObserver: Observer<VideoRecordEvent>? = null
    private var mVideoRecordParam: VideoRecordParam? = null
    private fun observeVideoResponse(activity: Activity?, context: H5BridgeContext?) {
        // Removing the previous observer first leaves at most one observer from this instance, so
        // one result is not answered again through an earlier bridge context.
        lastUploadObserver?.let { EventManager.removeObserver(VideoRecordEvent::class.java, it) }
        val observer = Observer<VideoRecordEvent> { event ->
            var allow = true
            // On success, a null response makes the elvis fallback false, so it is treated like an
            // oversized file.
            if (event.success) {
                // The default is written into the stored parameters, so later events for the same
                // request check against it too.
                if (TextUtils.isEmpty(mVideoRecordParam?.maxFileSize)) {
                    mVideoRecordParam?.maxFileSize = "209715200" //200m
                }
                // A successful recording is rejected when it exceeds the allowed file size
                allow = event.response?.checkFileSize(mVideoRecordParam?.maxFileSize.convertLong())
                    ?: false
            }
            // A rejected result shows a native dialog and sends code -2 to the page; no normal
            // response is sent for it.
            if (!allow) {
                activity?.let {
                    showAlertDialog(it, msg = it.getString(R.string.video_record_max_size_msg))
                }
                logJsException(context, "File size exceeds limit", -2)
            } else {
                callbackToH5(context,
                    H5Response(
                        event.success,
                        event.message,
                        event.response
                    )
                )
            }
        }
        lastUploadObserver = observer
        // observeForever is not tied to a lifecycle, so the observer stays until the next
        // recording replaces it or onRelease removes it.
        EventManager.observeForever(VideoRecordEvent::class.java, observer)
    }

    /**
     * The title defaults to null; the only caller here passes just the message.
     */
    private fun showAlertDialog(context: Context, title: String? = null, msg: String? = null) {
        MessageDialog.Builder(context).apply {
            setTitle(title)
            setContent(msg)
            setShowTitleDivider(false)
            setShowClose(false)
        }.build().show()
    }

    override fun onRelease() {
        super.onRelease()
        // Removes the forever observer so later recording events no longer reach this released
        // plugin.
        EventManager.removeObserver(VideoRecordEvent::class.java, lastUploadObserver)
        lastUploadObserver = null
    }
}
