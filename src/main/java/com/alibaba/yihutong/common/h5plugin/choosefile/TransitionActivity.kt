/*
 * Bridges a JS file request to a system picker and back. onCreate opens the camera, the file
 * selector or the album, as the intent extras choose. onActivityResult turns the answer into a
 * ChooseFileEvent, possibly after a crop whose result comes back to the same method. finishWith
 * posts the event and closes, so each finished path, cancellation and failure included, sends one
 * event.
 */
package com.alibaba.yihutong.common.h5plugin.choosefile

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.MimeTypeMap
import com.alibaba.yihutong.common.events.ChooseFileEvent
import com.alibaba.yihutong.common.manager.EventManager
import com.alibaba.yihutong.common.utils.getUriFromFile
import com.alibaba.yihutong.common.utils.openAlbum
import com.alibaba.yihutong.common.utils.openCamera
import com.alibaba.yihutong.common.utils.openFileSelector
import com.alibaba.yihutong.common.utils.selectImageAndVideo
import com.alibaba.yihutong.common.utils.selectVideo
import com.alibaba.yihutong.common.utils.startCrop
import com.yalantis.ucrop.UCrop
import java.io.File

/**
 * 透明中转页：按 action 打开相机、相册或文件选择器，（需要时裁剪后）以 ChooseFileEvent 发出结果。
 */
class TransitionActivity : Activity() {

    companion object {
        private const val REQUEST_CAMERA = 1001
        private const val REQUEST_PICK = 1002
        private const val ALBUM_TYPE_VIDEO = "video"
        private const val ALBUM_TYPE_ALL = "all"
        private const val KEY_CAMERA_FILE = "camera_file"
    }

    /**
     * The camera result is read from this file, not from the returned intent, so the path is saved
     * across recreation.
     */
    private var cameraFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // Recreated while the picker was open: the camera's file is still the one to read.
            cameraFile = savedInstanceState.getString(KEY_CAMERA_FILE)?.let { File(it) }
            // Returning here keeps a recreated activity from opening a second picker; the pending
            // result still arrives through onActivityResult.
            return
        }
        val albumType = intent.getStringExtra("albumType")
        val multiple = intent.getBooleanExtra("select_multiple", false)
        try {
            when (intent.getStringExtra("action")) {
                ChooseFileJsPlugin.JS_TAKE_PICTURE, ChooseFileJsPlugin.JS_TAKE_PHOTO_UPLOAD -> {
                    // Each shot gets a name made unique by the time; the external cache is used,
                    // or the internal one when it is unavailable.
                    val file = File(externalCacheDir ?: cacheDir, "camera_${System.currentTimeMillis()}.jpg")
                    cameraFile = file
                    openCamera(getUriFromFile(file, this), REQUEST_CAMERA, intent.getBooleanExtra("select_front", false))
                }
                ChooseFileJsPlugin.JS_SELECT_FILE_UPLOAD -> openFileSelector(REQUEST_PICK, mimeType())
                else -> when (albumType) {
                    ALBUM_TYPE_VIDEO -> selectVideo(REQUEST_PICK)
                    ALBUM_TYPE_ALL -> selectImageAndVideo(REQUEST_PICK, multiple)
                    else -> openAlbum(REQUEST_PICK, multiple)
                }
            }
        } catch (e: Exception) {
            // Even when no picker can be opened, the plugin still gets an answer: the exception's
            // message, or a fixed text when there is none.
            finishWith(ChooseFileEvent().apply { exception = e.message ?: "open picker failed" })
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        cameraFile?.let { outState.putString(KEY_CAMERA_FILE, it.absolutePath) }
    }

    /** One extension gives its MIME type, anything else every type. */
    private fun mimeType(): String {
        val extensions = intent.getStringArrayExtra("file_extension")
        val single = extensions?.singleOrNull()?.removePrefix(".")
        return single?.let { MimeTypeMap.getSingleton().getMimeTypeFromExtension(it) } ?: "*/*"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result that is not OK, from the picker or from the cropper, is reported as "cancel".
        if (resultCode != RESULT_OK) {
            finishWith(ChooseFileEvent().apply { exception = "cancel" })
            return
        }
        // Camera results come from the saved file, crop results from UCrop's output, and picker
        // results from the returned intent.
        val uri: Uri? = when (requestCode) {
            REQUEST_CAMERA -> cameraFile?.let { Uri.fromFile(it) }
            UCrop.REQUEST_CROP -> data?.let { UCrop.getOutput(it) }
            else -> data?.data
        }
        val clip = data?.clipData
        // A pick with several items answers with the whole list and skips cropping.
        if (requestCode == REQUEST_PICK && clip != null && clip.itemCount > 0) {
            finishWith(ChooseFileEvent().apply { uriList = (0 until clip.itemCount).map { clip.getItemAt(it).uri } })
            return
        }
        // Only first-stage results are cropped; the crop result comes back here with REQUEST_CROP
        // and is not cropped again. The default ratio is 1.4 by 1.
        if (uri != null && requestCode != UCrop.REQUEST_CROP && intent.getBooleanExtra("crop_image", false)) {
            val target = Uri.fromFile(File(externalCacheDir ?: cacheDir, "crop_${System.currentTimeMillis()}.jpg"))
            startCrop(uri, target, intent.getFloatExtra("crop_image_ratio_x", 1.4f), intent.getFloatExtra("crop_image_ratio_y", 1f))
            return
        }
        finishWith(ChooseFileEvent(uri).apply {
            if (uri == null) exception = "Uri is null, please check"
            // In multiple mode a single result is still given as a one-item list, so the page
            // always sees the same shape.
            if (intent.getBooleanExtra("select_multiple", false) && uri != null) uriList = listOf(uri)
        })
    }

    private fun finishWith(event: ChooseFileEvent) {
        // The event is sent before finishing, so the listener gets the result even though this
        // page goes away.
        EventManager.send(ChooseFileEvent::class.java, event)
        finish()
    }
}
