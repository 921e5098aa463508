/*
 * Builds system share intents and always wraps them in a chooser titled with the given title, so
 * the user picks the receiving app each time. The image forms add a read grant on the content
 * Uris, letting the chosen app open them without a storage permission of its own.
 */
package com.alibaba.yihutong.common.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * 系统分享：文本/链接
 */
fun shareText(activity: Activity, text: String?, title: String?) {
    val intent = Intent(Intent.ACTION_SEND)
    intent.type = "text/plain"
    intent.putExtra(Intent.EXTRA_TEXT, text)
    intent.putExtra(Intent.EXTRA_SUBJECT, title)
    activity.startActivity(Intent.createChooser(intent, title))
}

/**
 * 系统分享：单张图片
 */
fun shareImage(activity: Activity, uri: Uri, title: String?) {
    val intent = Intent(Intent.ACTION_SEND)
    intent.type = "image/*"
    intent.putExtra(Intent.EXTRA_STREAM, uri)
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    activity.startActivity(Intent.createChooser(intent, title))
}

/**
 * 系统分享：多张图片
 */
@JvmOverloads
fun sendMoreImage(activity: Activity, uriList: List<Uri>, title: String? = null) {
    val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
    intent.type = "image/*"
    // For ACTION_SEND_MULTIPLE, EXTRA_STREAM must be an ArrayList of Parcelables, so the List is
    // copied into one.
    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uriList))
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    activity.startActivity(Intent.createChooser(intent, title))
}
