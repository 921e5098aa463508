package com.alibaba.yihutong.account.login

import androidx.annotation.Keep

/**
 * Loading state of the login.
 */
@Keep
data class LoginState(
    val isLoading: Boolean = false
)
