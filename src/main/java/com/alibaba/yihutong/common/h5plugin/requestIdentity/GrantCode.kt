/*
 * Wraps a single nullable code string that defaults to null.
 */
package com.alibaba.yihutong.common.h5plugin.requestIdentity

import androidx.annotation.Keep

@Keep
data class GrantCode(
    var code: String? = null
)
