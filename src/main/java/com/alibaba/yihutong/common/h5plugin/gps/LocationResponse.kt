/*
 * Latitude and longitude as nullable strings, both defaulting to empty, kept from shrinking.
 */
package com.alibaba.yihutong.common.h5plugin.gps

import androidx.annotation.Keep

@Keep
data class LocationResponse(var latitude: String? = "", var longitude: String? = "")
