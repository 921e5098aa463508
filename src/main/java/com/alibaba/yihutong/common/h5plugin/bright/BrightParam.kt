/*
 * Carries one nullable Float, num, which defaults to 0f when the field is absent.
 */
package com.alibaba.yihutong.common.h5plugin.bright

data class BrightParam(
        var num: Float? = 0f
)
