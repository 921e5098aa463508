/*
 * Recording limits kept as strings; defaults are "30000" and VIDEO_MAX_FILE_SIZE as text.
 */
package com.alibaba.yihutong.bizcommon.bean

import androidx.annotation.Keep

@Keep
data class VideoRecordParam(
    var maxRecordTime: String? = "30000",
    var minRecordTime: String? = null,
    var maxFileSize: String? = VIDEO_MAX_FILE_SIZE.toString()
)
