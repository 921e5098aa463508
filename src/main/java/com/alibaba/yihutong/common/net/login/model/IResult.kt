/*
 * Contract for results that expose an integer code and an optional message.
 */
package com.alibaba.yihutong.common.net.login.model

interface IResult {
    val code: Int
    val message: String?
}
