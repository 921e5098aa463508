package com.alibaba.yihutong.account.login

import androidx.annotation.Keep

/**
 * Login success state
 */
@Keep
class LoginSuccess
