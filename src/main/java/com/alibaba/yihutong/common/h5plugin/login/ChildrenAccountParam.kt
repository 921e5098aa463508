/*
 * Payload listing child accounts to delete, each given as an AccountParam.
 */
package com.alibaba.yihutong.common.h5plugin.login

import androidx.annotation.Keep

@Keep
data class ChildrenAccountParam(var deleteChildrenAccount: List<AccountParam>? = null)
