/*
 * Answers the judgeFileIsDownloaded bridge call by parsing a list of file names and requesting
 * read-external-storage permission. Once permission is granted, each name is checked against every
 * download directory from PathManager, and the page receives a map from each name to whether it
 * was found. A request that fails to parse is logged as "param is invalid" before any permission
 * is asked, and a denial is reported with code 403.
 */
package com.alibaba.yihutong.common.h5plugin.download

import android.Manifest
import android.util.ArrayMap
import androidx.fragment.app.FragmentActivity
import com.alibaba.yihutong.common.R
import com.alibaba.yihutong.common.file.PathManager
import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin
import com.alibaba.yihutong.common.h5plugin.H5Response
import com.alibaba.yihutong.common.manager.callbackToH5
import com.alibaba.yihutong.common.manager.logJsException
import com.alibaba.yihutong.common.manager.parseH5Message
import com.alibaba.yihutong.common.utils.requestPermissions
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.mpaas.nebula.adapter.api.MPNebula
import java.io.File

class JudgeFileIsDownloadedPlugin : BaseJsPlugin() {

    companion object {
        const val JS_JUDGE_FILE_IS_DOWNLOADED = "judgeFileIsDownloaded"

        @JvmStatic
        fun registerPlugin() {
            MPNebula.registerH5Plugin(
                JudgeFileIsDownloadedPlugin::class.java.name, "", "page",
                arrayOf(
                    JS_JUDGE_FILE_IS_DOWNLOADED
                )
            )
        }

        /**
         * Only the last path segment of fileName is looked up, so "docs/a.pdf" is checked as
         * "a.pdf" in each directory. The result is true at the first directory that holds it, and
         * false if none does or the list is empty.
         */
        fun fileExists(fileName: String): Boolean {
            val paths: List<String> = PathManager.getDownloadDirs()
            paths.forEach { path ->
                val file = File(path, File(fileName).name)
                if (file.exists()) {
                    return true
                }
            }
            return false
        }
    }

    override fun onPrepare(filter: H5EventFilter?) {
        super.onPrepare(filter)
        filter?.addAction(JS_JUDGE_FILE_IS_DOWNLOADED)
    }

    /**
     * Returning false lets every event go on to abstractHandleEvent.
     */
    override fun abstractInterceptEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        return false
    }

    override fun abstractHandleEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        return when (event.action) {
            JS_JUDGE_FILE_IS_DOWNLOADED -> {
                filesIsDownloaded(event, context)
                // The event counts as handled even though the reply is sent after the permission
                // result.
                true
            }
            else -> {
                false
            }
        }
    }

    private fun filesIsDownloaded(h5Event: H5Event, h5BridgeContext: H5BridgeContext?) {
        val request = parseH5Message(h5Event, h5BridgeContext, FileNamesBean::class.java)
        // A null request is rejected before the permission prompt, so invalid input never asks the
        // user for access.
        if (request == null) {
            logJsException(h5BridgeContext, "param is invalid")
            return
        }
        // The activity must be a FragmentActivity; a null context or another activity type makes
        // this cast throw.
        val context: FragmentActivity = h5BridgeContext?.activity as FragmentActivity
        requestPermissions(
            context = context,
            permission = *arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
            fail = {
                onFail(h5BridgeContext, context)
            },
            success = {
                onSuccess(h5Event, h5BridgeContext, request)
            }
        )
    }

    private fun onSuccess(h5Event: H5Event, h5BridgeContext: H5BridgeContext?, request: FileNamesBean) {
        // Keys are the names exactly as sent, so duplicates collapse into one entry. A null
        // fileNameArr leaves the map empty, and that empty map is still returned with success
        // true.
        val result: MutableMap<String, Boolean> = ArrayMap()
        request.fileNameArr?.forEach { fileName ->
            result[fileName] = fileExists(fileName)
        }
        callbackToH5(h5BridgeContext, H5Response(true, result as Map<String, Boolean>?))
    }

    /**
     * Permission denial is reported with the localized denied message and code 403.
     */
    private fun onFail(h5BridgeContext: H5BridgeContext?, activity: FragmentActivity) {
        logJsException(
            h5BridgeContext, activity.resources.getString(R.string.common_permission_denied),
            403
        )
    }
}
