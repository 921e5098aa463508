/*
 * Holds a title colour int and a reset flag, defaulting to 0 and false.
 */
package com.alibaba.yihutong.common.h5plugin.intercept

import androidx.annotation.Keep

@Keep
data class SetTitleColorEvent(
    var color: Int = 0,
    var reset: Boolean = false,
)
