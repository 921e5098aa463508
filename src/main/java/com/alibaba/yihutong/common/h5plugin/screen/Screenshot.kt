/*
 * Carries one required prohibit flag, which has no default value.
 */
package com.alibaba.yihutong.common.h5plugin.screen

import androidx.annotation.Keep

@Keep
data class Screenshot (
    var prohibit: Boolean
)
