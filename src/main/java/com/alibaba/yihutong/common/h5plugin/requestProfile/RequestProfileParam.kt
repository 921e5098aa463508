/*
 * Holds an isMain flag and euid for a profile request, both optional.
 */
package com.alibaba.yihutong.common.h5plugin.requestProfile

import androidx.annotation.Keep

@Keep
data class RequestProfileParam (
    var isMain: Boolean? = false,
    var euid: String? = null
)
