package com.alibaba.yihutong.common.h5plugin.phone

import androidx.annotation.Keep

/**
 * 拨打电话参数
 */
@Keep
data class Phone(
    var number: String? = null
)
