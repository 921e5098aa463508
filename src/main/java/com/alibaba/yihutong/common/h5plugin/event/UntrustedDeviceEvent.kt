/*
 * Data holder for an untrusted-device event with an optional code and message.
 */
package com.alibaba.yihutong.common.h5plugin.event

import androidx.annotation.Keep

@Keep
data class UntrustedDeviceEvent(
    var code: Int? = null,
    var message: String? = null
)
