package com.alibaba.yihutong.account.login

import androidx.annotation.Keep

/**
 * Data validation state of the login form.
 */
@Keep
sealed class LoginFormState
