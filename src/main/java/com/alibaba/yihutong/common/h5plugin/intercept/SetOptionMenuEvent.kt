/*
 * Carries option menu settings as a raw, nullable JSON object.
 */
package com.alibaba.yihutong.common.h5plugin.intercept

import androidx.annotation.Keep
import com.alibaba.fastjson.JSONObject

@Keep
data class SetOptionMenuEvent(
    var obj: JSONObject? = null
)
