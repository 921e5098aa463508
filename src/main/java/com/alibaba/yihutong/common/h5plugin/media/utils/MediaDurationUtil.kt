/*
 * Converts a media file's length from milliseconds to microseconds, so "1500" becomes 1500000; a
 * null path, an unreadable file or a non-numeric value gives 0.
 */
package com.alibaba.yihutong.common.h5plugin.media.utils

object MediaDurationUtil {
    /**
     * Length of a media file in microseconds (from ExtractVideoInfoUtil's milliseconds), 0 when it
     * cannot be read.
     */
    @JvmStatic
    fun getDuration(path: String?): Long =
        if (path == null) 0L else (ExtractVideoInfoUtil(path).getVideoLength().toLongOrNull() ?: 0L) * 1000
}
