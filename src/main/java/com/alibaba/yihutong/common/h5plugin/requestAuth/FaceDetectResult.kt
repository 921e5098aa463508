package com.alibaba.yihutong.common.h5plugin.requestAuth

import androidx.annotation.Keep

/**
 * 人脸识别结果
 *
 */
@Keep
data class FaceDetectResult(var resultImg: String? = null)
