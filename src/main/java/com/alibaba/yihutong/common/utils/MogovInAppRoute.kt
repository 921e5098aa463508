/*
 * Extension functions on Activity that build system intents for choosing images, videos and
 * documents, taking a photo and cropping an image, then launch them. Every function except
 * startChooseFile uses startActivityForResult, so the outcome reaches the calling Activity's
 * onActivityResult under the request code: the caller's value, a fixed 1 for
 * openAppExternalStorageFolder, or UCrop.REQUEST_CROP for startCrop. startChooseFile instead hands
 * its options as extras to TransitionActivity through plain startActivity. Only the document
 * pickers and selectImageAndVideo catch launch exceptions; the others let them reach the caller.
 */
package com.alibaba.yihutong.common.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import android.provider.MediaStore
import com.alibaba.yihutong.common.h5plugin.choosefile.TransitionActivity
import com.alibaba.yihutong.common.view.clipimage.UCropActivity
import com.yalantis.ucrop.UCrop

/**
 * 系统业务跳转模块
 * 进行了系统版本兼容处理
 * 除此之外的所有页面跳转、不允许出现startActivityForResult
 */

/**
 * 打开本地图片
 */
@JvmOverloads
fun Activity.openAlbum(requestCode: Int, multiple: Boolean? = false) {
    val intent = Intent(Intent.ACTION_GET_CONTENT)
    intent.type = "image/*"
    // The flag is nullable, and only true adds the multi-select extra, so both null and false ask
    // for a single image.
    if (multiple == true) {
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
    }
    startActivityForResult(intent, requestCode)
}

/**
 * 打开照相机
 */
fun Activity.openCamera(resultUri: Uri, requestCode: Int, isFront: Boolean) {
    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
    // The camera app writes the captured image to resultUri, so the caller must pass a URI that
    // the camera app is allowed to write to.
    intent.putExtra(MediaStore.EXTRA_OUTPUT, resultUri)
    if (isFront) {
        // This extra is added only when isFront is true; when isFront is false no facing hint is
        // sent and the camera app picks.
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1)
    }
    startActivityForResult(intent, requestCode)
}

/**
 * 打开文件选择器
 */
fun Activity.openFileSelector(requestCode: Int, mimeType: String) {
    val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
    intent.type = mimeType
    // CATEGORY_OPENABLE limits the picker to documents that can be opened as streams through
    // ContentResolver.
    intent.addCategory(Intent.CATEGORY_OPENABLE)
    startActivityForResult(intent, requestCode)
}

/**
 * 选择文件及预览
 */
fun Activity.openPreviewSelector(requestCode: Int, mimeType: String) {
    try {
        //这里应该是把Uri指定为了“Download/”,不同的手机需要自行验证
        //如 华为的是  content://com.huawei.hidisk.fileprovider/root/storage/emulated/0/
        //三星的可能是 content://com.sec.android.app.myfiles/document/sdcard%20name%3Ddemo
        val uri = Uri.parse("content://com.android.externalstorage.documents/document/primary:Download")
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = mimeType//设置类型
        // EXTRA_INITIAL_URI exists only from API 26 (O), so on older versions the picker opens at
        // its own default location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri)
        }
        startActivityForResult(intent, requestCode)
    } catch (e: Exception) {
        // A failed launch is only printed, so the caller gets no result callback and no error.
        e.printStackTrace()
    }
}

/**
 * 选择app专用预览目录
 */
fun Activity.openAppExternalStorageFolder() {
    try {
        val uri = Uri.parse("content://com.android.externalstorage.documents/document/primary:Download")
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri)
        }
        // The request code is fixed, so onActivityResult must look for 1 to get the picked
        // document.
        startActivityForResult(intent, 1)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 选择视频
 */
fun Activity.selectVideo(requestCode: Int) {
    val intent = Intent(Intent.ACTION_GET_CONTENT)
    intent.type = "video/*"
    startActivityForResult(intent, requestCode)
}

/**
 * 同时选择图片和视频
 */
fun Activity.selectImageAndVideo(requestCode: Int, isMultiple: Boolean? = false) {
    try {
        var intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf(
            "image/*",
            "video/*"))
        if (isMultiple == true) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        }
        startActivityForResult(intent, requestCode)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 图片选择器
 * 选择文件/拍照/摄像
 */
@JvmOverloads
fun Activity.startChooseFile(
    array: Array<String>?,
    action: String,
    albumType: String? = null,
    isCropImage: Boolean = false,
    ratioX: Float = 1.4F,
    ratioY: Float = 1F,
    isMultiple: Boolean? = false,
    isFront: Boolean? = false,
    isShowMask: Boolean? = false
) {
    val intent = Intent(this, TransitionActivity::class.java)
    intent.putExtra("action", action)
    // file_extension is left out when the array is null and when it is empty, so
    // TransitionActivity sees both cases as no extension filter.
    if (array != null) {
        if (array.isNotEmpty()) {
            intent.putExtra("file_extension", array)
        }
    }
    intent.putExtra("crop_image", isCropImage)
    intent.putExtra("crop_image_ratio_x", ratioX)
    intent.putExtra("crop_image_ratio_y", ratioY)
    intent.putExtra("albumType", albumType)
    intent.putExtra("select_multiple", isMultiple)
    intent.putExtra("select_front", isFront)
    intent.putExtra("show_mask", isShowMask)
    // This is a plain start, not a start for result, so any selection is handled inside
    // TransitionActivity and does not come back here through onActivityResult.
    this.startActivity(intent)
}

/**
 * 裁剪
 */
@JvmOverloads
fun Activity.startCrop(from: Uri, to: Uri, ratioX: Float, ratioY: Float, quality: Int = 90) {
    val options = UCrop.Options()
    // withAspectRatio sets only the starting frame, for example 1.4 : 1 by default. Free-style
    // cropping still lets the user drag the frame to any shape.
    options.setFreeStyleCropEnabled(true)
    val uCrop: UCrop = UCrop.of(from, to).withAspectRatio(ratioX, ratioY).withOptions(options)
    val intent = uCrop.getIntent(this)
    // setClass keeps every extra that uCrop packed (source, destination, ratio and options) and
    // sends them to this app's UCropActivity.
    intent.setClass(this, UCropActivity::class.java)
    // The quality is on a 0–100 scale and defaults to 90.
    intent.putExtra(UCrop.Options.EXTRA_COMPRESSION_QUALITY, quality)
    startActivityForResult(intent, UCrop.REQUEST_CROP)
}
