/*
 * Exception carrying a server error code and the full ResultContainer reply.
 */
package com.alibaba.yihutong.common.net.rxjava

import com.alibaba.yihutong.common.net.login.model.ResultContainer

class ServerException(
    val code: Int,
    message: String,
    val response: ResultContainer<Any>
) : Exception(message)
