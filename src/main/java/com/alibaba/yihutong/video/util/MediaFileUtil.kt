/*
 * Builds a timestamped video file path under the app cache folder "video"; the folder is created
 * if needed, but the file itself is not.
 */
package com.alibaba.yihutong.video.util

import com.alibaba.yihutong.common.AppContextHolder

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Output files for recordings, in the app's cache folder "video".
 */
object MediaFileUtil {
    const val MEDIA_TYPE_VIDEO = 2

    /**
     * A new file VID_<time>.mp4 for [type] MEDIA_TYPE_VIDEO; null for other types or when the folder
     * cannot be made.
     */
    @JvmStatic
    fun getOutputMediaFile(type: Int): File? {
        if (type != MEDIA_TYPE_VIDEO) {
            return null
        }
        val dir = File(AppContextHolder.get().cacheDir, "video")
        // mkdirs runs only when the folder is missing; a failed mkdirs gives null.
        if (!dir.exists() && !dir.mkdirs()) {
            return null
        }
        // The millisecond stamp keeps two files made in the same second apart; Locale.US keeps the
        // digits ASCII.
        val time = SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(Date())
        return File(dir, "VID_$time.mp4")
    }
}
