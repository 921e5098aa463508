package com.alibaba.yihutong.common.utils

import android.content.Context
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import java.io.File

/**
 * Sets a view's margins in pixels; a view without margin layout params is left as it is.
 */
fun setMargins(view: View?, left: Int, top: Int, right: Int, bottom: Int) {
    val params = view?.layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.setMargins(left, top, right, bottom)
    view.layoutParams = params
}

/**
 * A content uri of the app's file provider ("<package>.common.fileprovider") for a file, as the web
 * container's file chooser makes them; a file uri before Android 7.
 */
fun getUriFromFile(file: File, context: Context): Uri =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        FileProvider.getUriForFile(context, "${context.packageName}.common.fileprovider", file)
    else Uri.fromFile(file)
