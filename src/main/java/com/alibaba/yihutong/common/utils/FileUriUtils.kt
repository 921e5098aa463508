/*
 * Two file helpers: one turns a local file into a shareable Uri depending on API level, the other
 * deletes a file or folder tree.
 */
package com.alibaba.yihutong.common.utils

import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import java.io.File

/**
 * Uri for a local file: through the app's FileProvider from API 24, a file:// Uri before.
 */
fun getUriFromFile(file: File, context: Context): Uri {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // The authority is the package name plus ".common.fileprovider", and it must match the
        // FileProvider declared for this app.
        FileProvider.getUriForFile(context, context.packageName + ".common.fileprovider", file)
    } else {
        Uri.fromFile(file)
    }
}

/**
 * Deletes the file (a directory with its content); true when nothing is left.
 */
fun File.deleteFile(): Boolean {
    // A file that doesn't exist counts as success, so repeated calls keep returning true.
    return !exists() || deleteRecursively()
}
