/*
 * Handles the downloadFileByType bridge call from H5 pages. The action is registered with the
 * container and added to the event filter. When it arrives, a permission request runs first, and
 * its success path parses the page's JSON into a DownloadFileParam and dispatches on downloadType.
 * The "fileServer" type builds a DownloadParam, while "url" and "post" pass the parsed param
 * straight to FileTransferManager. A successful download replies to the page with an H5Response
 * holding the manager's result string, a failed one is only logged as a JS exception, and a denied
 * permission is reported with code 403.
 */
package com.alibaba.yihutong.common.h5plugin.download

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.filetransfer.FileTransferManager
import com.alibaba.yihutong.common.R
import com.alibaba.yihutong.common.ResultCallback
import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin
import com.alibaba.yihutong.common.h5plugin.H5Response
import com.alibaba.yihutong.common.manager.callbackToH5
import com.alibaba.yihutong.common.manager.callbackToH5Weak
import com.alibaba.yihutong.common.manager.logJsException
import com.alibaba.yihutong.common.manager.logJsExceptionWeak
import com.alibaba.yihutong.common.manager.parseH5Message
import com.alibaba.yihutong.common.net.download.model.DownloadFileParam
import com.alibaba.yihutong.common.net.download.model.DownloadParam
import com.alibaba.yihutong.common.utils.requestPermissions
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.mpaas.nebula.adapter.api.MPNebula
import java.io.File
import java.lang.ref.WeakReference

class DownloadTypeJsPlugin : BaseJsPlugin() {

    companion object {
        private const val TAG: String = "DownloadTypeJsPlugin"
        private const val JS_DOWNLOAD_FILE = "downloadFileByType"

        @JvmStatic
        fun registerDownloadPlugin() {
            // Registers this class by name in page scope with its single action, so the container
            // can route that call here.
            MPNebula.registerH5Plugin(
                DownloadTypeJsPlugin::class.java.name, "", "page",
                arrayOf(
                    JS_DOWNLOAD_FILE
                )
            )
        }
    }

    override fun onPrepare(filter: H5EventFilter?) {
        super.onPrepare(filter)
        // With a null filter nothing is added.
        filter?.addAction(JS_DOWNLOAD_FILE)
    }

    override fun abstractInterceptEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        // Returning false lets every event go on to abstractHandleEvent.
        return false
    }

    override fun abstractHandleEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        when (event.action) {
            JS_DOWNLOAD_FILE -> {
                // The activity must be a FragmentActivity; a null context or another activity type
                // makes this cast throw.
                val activity: FragmentActivity = context?.activity as FragmentActivity
                // Both outcomes arrive through the callbacks, so the download starts only from the
                // success lambda.
                requestPermissions(
                    context = activity,
                    permission = *arrayOf(),
                    fail = {
                        onFail(context, activity)
                    },
                    success = {
                        onSuccess(event, context)
                    }
                )
                // The event counts as handled at once, although the page's reply comes later from
                // a download callback.
                return true
            }
            else -> {
                return false
            }
        }
    }

    private fun onSuccess(event: H5Event, context: H5BridgeContext?) {
        //{"downloadUrl":"xxx","downloadType":"post","fileName":"xxx"}
        val h5Response = H5Response<String?>()
        // If parsing yields null, no downloadType comparison below matches, so the page gets no
        // reply at all.
        val downloadFileParam = parseH5Message(event, context, DownloadFileParam::class.java)
        if ("fileServer" == downloadFileParam?.downloadType) {
            val mDownloadParam = DownloadParam()
            // For file-server downloads the downloadUrl value is used as the file id rather than
            // as a URL.
            mDownloadParam.fileId = downloadFileParam.downloadUrl
            mDownloadParam.header = downloadFileParam.headers
            // Newlines are removed and only the last path segment is kept, e.g. "a/b\n.pdf"
            // becomes "a/b.pdf" and then "b.pdf".
            mDownloadParam.fileName = File(downloadFileParam.fileName.replace("\n", "")).name
            FileTransferManager.getInstance().downloadFileWithCallback(mDownloadParam,
                object : ResultCallback<String> {
                    override fun onFail(errorString: String?) {
                        // A failure only logs a JS exception; no success response is sent.
                        logJsException(context, "downloadServerFile fail,$errorString")
                    }

                    override fun onSuccess(t: String?) {
                        h5Response.success = true
                        h5Response.data = t
                        callbackToH5(context, h5Response)
                    }
                })
        } else if ("url" == downloadFileParam?.downloadType) {
            // An empty or null URL is rejected before any transfer starts.
            if (TextUtils.isEmpty(downloadFileParam.downloadUrl)) {
                logJsException(context, "param is invalid")
            } else {
                try {
                    // If the name cannot be cleaned, the exception is swallowed and the fileName
                    // sent by the page is used as is.
                    downloadFileParam.fileName = File(downloadFileParam.fileName.replace("\n", "")).name
                } catch (e: Exception) {
                }
                FileTransferManager.getInstance()
                    .downloadFile(true, downloadFileParam, object : ResultCallback<String?> {
                        override fun onFail(errorString: String?) {
                            logJsExceptionWeak(WeakReference(context), "downloadUrlFile fail,$errorString")
                        }

                        override fun onSuccess(t: String?) {
                            h5Response.success = true
                            h5Response.data = t
                            callbackToH5Weak(WeakReference(context), h5Response)
                        }
                    })
            }
        } else if ("post" == downloadFileParam?.downloadType) {
            if (TextUtils.isEmpty(downloadFileParam.downloadUrl)) {
                logJsException(context, "param is invalid")
            } else {
                try {
                    // Unlike the other branches, newlines are not stripped here; only the last
                    // path segment is kept.
                    downloadFileParam.fileName = File(downloadFileParam.fileName).name
                } catch (e: Exception) {
                }
                FileTransferManager.getInstance()
                    .downloadFileWithBody(downloadFileParam, object : ResultCallback<String?> {
                        override fun onFail(errorString: String?) {
                            logJsException(context, "downloadUrlFile fail,$errorString")
                        }

                        override fun onSuccess(t: String?) {
                            h5Response.success = true
                            h5Response.data = t
                            callbackToH5(context, h5Response)
                        }
                    })
            }
        }

    }

    /**
     * Permission denial is reported to the page with the localized denied message and code 403.
     */
    private fun onFail(h5BridgeContext: H5BridgeContext?, activity: FragmentActivity) {
        logJsException(
            h5BridgeContext, activity.resources.getString(R.string.common_permission_denied),
            403
        )
    }
}
