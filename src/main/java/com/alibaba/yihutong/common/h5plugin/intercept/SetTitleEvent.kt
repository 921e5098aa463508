/*
 * Holds optional title, subtitle and image strings, each of which may be null.
 */
package com.alibaba.yihutong.common.h5plugin.intercept

import androidx.annotation.Keep

@Keep
data class SetTitleEvent(
    var title: String? = null,
    var subtitle: String? = null,
    var image: String? = null
)
