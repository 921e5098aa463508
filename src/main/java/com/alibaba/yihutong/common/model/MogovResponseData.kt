package com.alibaba.yihutong.common.model

/**
 * Result of a page permission or signature check: whether it passed, an HTTP-like code and a
 * message.
 */
class MogovResponseData(
    var success: Boolean?,
    var code: Int?,
    var msg: String? = null
)
