package com.alibaba.yihutong.common.h5plugin.media.utils

import android.media.MediaExtractor
import android.media.MediaFormat

object MediaDurationUtil {
    /**
     * Longest track duration of a media file in microseconds, 0 when it cannot be read.
     */
    @JvmStatic
    fun getDuration(path: String?): Long {
        val extractor = MediaExtractor()
        return try {
            extractor.setDataSource(path!!)
            (0 until extractor.trackCount).maxOfOrNull {
                val format = extractor.getTrackFormat(it)
                if (format.containsKey(MediaFormat.KEY_DURATION)) format.getLong(MediaFormat.KEY_DURATION) else 0L
            } ?: 0L
        } catch (e: Exception) {
            0L
        } finally {
            extractor.release()
        }
    }
}
