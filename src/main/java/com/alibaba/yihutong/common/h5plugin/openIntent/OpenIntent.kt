package com.alibaba.yihutong.common.h5plugin.openIntent

import androidx.annotation.Keep

/**
 * openIntent 参数：要以 ACTION_VIEW 打开的 uri
 */
@Keep
data class OpenIntent(var uri: String? = null)
