package com.alibaba.yihutong.account.login

import androidx.annotation.Keep

/**
 * 不允许不是儿童/少年 用户 登录
 */
@Keep
class LoginFailNotChildAge(var message: String? = null)
