/*
 * Holds two nullable flags, isExist and isTab, both defaulting to false.
 */
package com.alibaba.yihutong.common.h5plugin.intercept

import androidx.annotation.Keep

@Keep
data class TitleAbout(
    var isExist:Boolean? =false,
    var isTab:Boolean? =false
)
