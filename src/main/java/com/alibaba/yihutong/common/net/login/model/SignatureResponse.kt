/*
 * Holds a signature reply's expiry and result flag; @Keep protects it from code shrinking.
 */
package com.alibaba.yihutong.common.net.login.model

import androidx.annotation.Keep

@Keep
data class SignatureResponse(
    /**
     * 过期时间
     */
    var expiresIn: Long? = null,
    /**
     * 请求结果
     */
    var result: Boolean? = false
)
