/*
 * Recording request options; by default the file is named with the current millisecond timestamp,
 * the max time is 180 and the type is mp3.
 */
package com.alibaba.yihutong.common.h5plugin.media

import androidx.annotation.Keep

@Keep
data class MediaRecordParam(
    var recordFileName:String? = System.currentTimeMillis().toString(),
    var maxRecordTime: Int = 180,
    var recordFileType: String? ="mp3",
    var voiceState:String? = "",
    var recordingUrl:String ? ="",
    var playStartTime:Int = 0
)
