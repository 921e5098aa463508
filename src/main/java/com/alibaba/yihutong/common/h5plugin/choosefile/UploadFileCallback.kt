/*
 * Relays the progress of one file upload to the H5 page that started it. onStart describes the
 * local file in an uploadCallback event. Each success or error builds one H5Response, waits 100
 * ms, returns it through the bridge context and then repeats it as an uploadResultCallback event.
 * Overloads without a tag use the tag from uploadInfo, and onFinish removes this instance from
 * UploadCallbacks.
 */
package com.alibaba.yihutong.common.h5plugin.choosefile

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.yihutong.common.h5plugin.H5Response
import com.alibaba.yihutong.common.manager.callbackToH5
import com.alibaba.yihutong.common.net.upload.model.UploadModel
import com.alibaba.yihutong.common.utils.FileUtils
import com.alibaba.yihutong.common.utils.LogUtils
import com.alibaba.yihutong.common.utils.ThreadHelper
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alibaba.yihutong.common.net.upload.UploadCallback
import com.alibaba.yihutong.common.net.upload.UploadCallbacks
import java.io.File

class UploadFileCallback(
    val context: H5BridgeContext,
    val event: H5Event?,
    val uploadInfo: UploadModel?
) : UploadCallback {
    companion object {
        const val TAG = "UploadFileCallback"
    }

    /**
     * Parses resultData back into a JSON object inside the ThreadHelper task. If the event, page
     * or bridge is null, the data is dropped without notice.
     */
    private fun sendResultDataToWeb(command: String, resultData: String) {
        ThreadHelper.post(Runnable {
            LogUtils.logVerbose(
                TAG,
                "sendResultDataToWeb:$context thread:${Thread.currentThread()}"
            )
            val param = JSON.parseObject(resultData)
            if (event?.h5page?.bridge != null) {
                event.h5page.bridge.sendDataWarpToWeb(command, param, null)
            }
        })
    }

    //响应H5
    private fun uploadCallbackToH5(success: Boolean, data: String?, code: Int, tag: String?) {
        // The same response reaches the page twice, first as the bridge callback and then as an
        // event. Every success path uses code 0, and failures use the uploader's errorCode.
        ThreadHelper.postDelayed({
            val response = H5Response(success, "", data, code, tag)
            callbackToH5(context, response)
            sendResultDataToWeb("uploadResultCallback", JSON.toJSONString(response))
        }, 100)
    }

    override fun onStart(tag: String?) {
        // Without uploadInfo there is no file path, so no start event is sent.
        if (uploadInfo == null) {
            return
        }
        val filePath: String = uploadInfo.file
        var sourceFile: File? = null
        if (!TextUtils.isEmpty(filePath)) {
            sourceFile = File(filePath)
        }
        var fileName: String? = null
        var fileType: String? = null
        // Name and type are filled in only when the path points to an existing file. For a missing
        // file such as /tmp/x.pdf, only filePath and tag are sent.
        if (sourceFile != null && sourceFile.exists()) {
            fileName = sourceFile.getName()
            fileType = FileUtils.getFileType(filePath)
        }
        val fileInfoParam = JSONObject()
        fileInfoParam["filePath"] = filePath
        if (!TextUtils.isEmpty(fileName)) {
            fileInfoParam["fileName"] = fileName
        }
        if (!TextUtils.isEmpty(fileType)) {
            fileInfoParam["fileType"] = fileType
        }
        fileInfoParam.put("tag", tag)
        sendResultDataToWeb("uploadCallback", JSON.toJSONString(fileInfoParam))
    }

    override fun onSuccess(data: String?, tag: String?) {
        LogUtils.logVerbose(
            TAG,
            "onSuccess:$context thread:${Thread.currentThread()}"
        )
        var response: JSONObject? = JSON.parseObject(data)
        if (response == null) {
            response = JSON.parseObject(JSON.toJSONString(H5Response(true, "", "")))
        }
        response?.put("tag", tag)
        uploadCallbackToH5(true, data, 0, tag)
    }

    /**
     * Reuses the tag from uploadInfo and does nothing when uploadInfo is null.
     */
    fun onStart() {
        if (uploadInfo != null) {
            onStart(uploadInfo.tag)
        }
    }

    fun onSuccess(data: String?) {
        LogUtils.logVerbose(
            TAG,
            "onSuccess:$context thread:${Thread.currentThread()}"
        )
        // The tag comes from uploadInfo, so it is null when no upload model was given.
        val tag = uploadInfo?.tag
        val response: JSONObject? = JSON.parseObject(data)
        response?.put("tag", tag)
        uploadCallbackToH5(true, data, 0, tag)
    }

    override fun onError(errorCode: Int, errorMsg: String?, tag: String?) {
        LogUtils.logVerbose(
            TAG,
            "onError:$context thread:${Thread.currentThread()}"
        )
        uploadCallbackToH5(false, errorMsg, errorCode, tag)
    }

    fun onError(errorCode: Int, errorMsg: String?) {
        LogUtils.logVerbose(
            TAG,
            "onError:$context thread:${Thread.currentThread()}"
        )
        uploadCallbackToH5(false, errorMsg, errorCode, uploadInfo?.tag)
    }

    /**
     * Removes this instance from UploadCallbacks once the upload has finished.
     */
    override fun onFinish() {
        UploadCallbacks.removeCallback(this)
    }
}
