/*
 * Carries five nullable authorization-request strings, all defaulting to null, and @Keep stops
 * code shrinking from removing them.
 */
package com.alibaba.yihutong.common.h5plugin.requestIdentity

import androidx.annotation.Keep

@Keep
data class GrantAuthorization(
    var clientId: String? = null,
    var grantType: String? = null,
    var scope: String? = null,
    var appId: String? = null,
    var redirectUri: String? = null
)
