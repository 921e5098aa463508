/*
 * Holds an optional, mutable message describing a failed login; it is null by default.
 */
package com.alibaba.yihutong.account.login

import androidx.annotation.Keep

@Keep
class LoginFail(var message: String? = null)
