/*
 * Reports which login form fields failed validation, with optional hint texts; by default no field
 * is flagged and no hint is set.
 */
package com.alibaba.yihutong.account.login

import androidx.annotation.Keep

@Keep
data class FailedLoginFormState(
    val isUserNameInValid: Boolean? = false,
    val isPasswordInValid: Boolean? = false,
    val isEntityCodeInValid: Boolean? = false,
    val errorUserNameHint: String? = null,
    val errorPasswordHint: String? = null,
    val errorEntityCodeHint: String? = null
) : LoginFormState()
