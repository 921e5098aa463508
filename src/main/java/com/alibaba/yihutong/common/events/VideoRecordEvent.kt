package com.alibaba.yihutong.common.events

import androidx.annotation.Keep

/**
 * 视频录制回调
 */
@Keep
class VideoRecordEvent(
    var success: Boolean,
    var message: String,
    var response: VideoRecordResult? = null
)
