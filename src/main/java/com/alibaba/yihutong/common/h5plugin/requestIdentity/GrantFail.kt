/*
 * Pairs a nullable failure code with an error text, both null by default.
 */
package com.alibaba.yihutong.common.h5plugin.requestIdentity

import androidx.annotation.Keep

@Keep
data class GrantFail(
    var code:String? =null,
    var error:String? =null
)
