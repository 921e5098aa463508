/*
 * Process-wide singleton holding nullable facial data and its signature.
 */
package com.alibaba.yihutong.common.liveness

object FacialDetect {

    var facialData: String? = null

    var facialDataSign: String? = null
}
