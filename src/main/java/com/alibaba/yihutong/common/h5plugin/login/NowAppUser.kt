/*
 * Process-wide mutable holder for a username and password, null until set.
 */
package com.alibaba.yihutong.common.h5plugin.login

object NowAppUser {
    var username: String? = null
    var password: String? = null
}
