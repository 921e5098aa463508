/*
 * Keeps small text files in the app's private files directory through FileTextUtils, and copies
 * downloaded files out to the public Downloads. Reading and writing both pass true as
 * FileTextUtils' last flag, so a file written by saveFileByMpaas should be read back with
 * readFileByMpaas.
 */
package com.alibaba.yihutong.common.utils

import android.content.ContentValues
import android.content.ContextWrapper
import android.os.Build
import android.provider.MediaStore
import com.alibaba.yihutong.common.AppContextHolder
import com.alibaba.yihutong.common.file.PathManager
import java.io.File

// Files of the app: small caches in its private storage, and downloads handed to the public
// Downloads collection.

/** Writes content to the private file fileName through mPaaS's secure file streams, replacing it. */
fun saveFileByMpaas(content: String, fileName: String) {
    // The cast throws ClassCastException unless the held context is a ContextWrapper, as an
    // Application or Activity is.
    val context = AppContextHolder.getContext() as ContextWrapper
    FileTextUtils.writeStringToFile(context, content, File(context.filesDir, fileName), true)
}

/** The text of the private file fileName, or null when there is none. */
fun readFileByMpaas(fileName: String): String? {
    val context = AppContextHolder.getContext() as ContextWrapper
    return FileTextUtils.readFileToString(context, File(context.filesDir, fileName), true)
}

/** Copies the downloaded file at path into the public Downloads, under name. */
fun saveDownloadFile(path: String, name: String) {
    val source = File(path)
    // MediaStore.Downloads exists only from Android 10 (Q), so older versions write straight into
    // the public directory.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val resolver = AppContextHolder.getContext().contentResolver
        val values = ContentValues().apply { put(MediaStore.Downloads.DISPLAY_NAME, name) }
        // When the resolver returns no Uri, nothing is copied and the function returns normally.
        val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values) ?: return
        // Both streams are closed by use, and a null output stream means nothing is copied.
        resolver.openOutputStream(uri)?.use { out -> source.inputStream().use { it.copyTo(out) } }
    } else {
        // Overwrite is true, so an existing file of the same name is replaced.
        source.copyTo(File(PathManager.PUBLIC_DOWNLOAD_DIR, name), true)
    }
}
