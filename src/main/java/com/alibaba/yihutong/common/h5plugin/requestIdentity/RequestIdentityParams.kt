/*
 * Bundles an identity URL and nullable headers. isImperceptible defaults to false but still
 * accepts null.
 */
package com.alibaba.yihutong.common.h5plugin.requestIdentity

import androidx.annotation.Keep
import java.util.HashMap

@Keep
data class RequestIdentityParams(var identityUrl: String? = null, var headers: HashMap<String,String>? = null, var isImperceptible: Boolean? = false)
