package com.alibaba.yihutong.account.login

import androidx.annotation.Keep

/**
 * 用户身份验证不匹配，即不是同一个人
 */
@Keep
class LoginFailNotMatch(var message: String? = null)
