/*
 * Recording result: length, size and URL, all strings defaulting to empty.
 */
package com.alibaba.yihutong.common.h5plugin.media

import androidx.annotation.Keep

@Keep
data class MediaRecordResponse(
    var recordingLength: String? = "",
    var voiceSize :String? ="",
    var recordingUrl: String? = ""
)
