/*
 * Mutable, shrinker-kept holder for a tab index and its hint dot and count, with numeric defaults
 * of -1.
 */
package com.alibaba.yihutong.home.model

import androidx.annotation.Keep

@Keep
data class TabHintVisibleParam(
    var index: Int = -1,
    var showDot: Boolean = false,
    var showCount: Int = -1,
    var count: Int = -1
)
