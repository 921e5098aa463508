/*
 * Holds a recorded video's file path, thumbnail path and duration, and checks the video file
 * against an optional size limit through FileUtils.
 */
package com.alibaba.yihutong.common.events

import androidx.annotation.Keep
import com.alibaba.yihutong.common.utils.FileUtils
import java.io.File

/**
 * 视频录制结果
 */
@Keep
class VideoRecordResult(
    var videoPath: String,
    var videoThumbPath: String,
    var duration: String
) {

    /**
     * 未指定大小上限时直接通过
     */
    fun checkFileSize(maxFileSize: Long?): Boolean {
        if (maxFileSize == null) {
            return true
        }
        return FileUtils.checkFileSize(File(videoPath), maxFileSize)
    }
}
