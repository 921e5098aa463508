/*
 * Reads a file's duration metadata as a string through MediaMetadataRetriever. Any exception, such
 * as an unreadable path, gives "0", and the retriever is released on every path.
 */
package com.alibaba.yihutong.common.h5plugin.media.utils

import android.media.MediaMetadataRetriever

/**
 * 视频信息提取
 */
class ExtractVideoInfoUtil(private val path: String) {
    /**
     * Video length in milliseconds, as text ("0" when unknown).
     */
    fun getVideoLength(): String {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) ?: "0"
        } catch (e: Exception) {
            "0"
        } finally {
            retriever.release()
        }
    }
}
