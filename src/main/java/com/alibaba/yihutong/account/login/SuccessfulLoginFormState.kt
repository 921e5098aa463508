package com.alibaba.yihutong.account.login

import androidx.annotation.Keep

/**
 * The form (or the one field) is valid.
 */
@Keep
data class SuccessfulLoginFormState(
    val isDataValid: Boolean = false
) : LoginFormState()
