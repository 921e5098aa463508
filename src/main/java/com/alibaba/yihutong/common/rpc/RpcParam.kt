/*
 * Request body carrying the domain sent by the rpc host upload.
 */
package com.alibaba.yihutong.common.rpc

import androidx.annotation.Keep

@Keep
data class RpcParam(
    var domain: String = ""
)
