/*
 * Holds a code and an id, which default to empty strings rather than null.
 */
package com.alibaba.yihutong.common.h5plugin.requestIdentity

import androidx.annotation.Keep

@Keep
data class RequestCode(var code: String? = "", var id: String? = "")
