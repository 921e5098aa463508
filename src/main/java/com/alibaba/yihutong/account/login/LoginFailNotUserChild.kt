package com.alibaba.yihutong.account.login

import androidx.annotation.Keep

/**
 * 根据实名认证信息找到的用户可能不是少年
 */
@Keep
class LoginFailNotUserChild(var message: String? = null)
