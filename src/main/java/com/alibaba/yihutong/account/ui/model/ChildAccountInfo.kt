package com.alibaba.yihutong.account.ui.model

import androidx.annotation.Keep

/**
 * The child account a login adds, sent to H5 as JSON with "CHILDREN_LOGINED".
 */
@Keep
data class ChildAccountInfo(
    var loginName: String? = null,
    var accountType: String? = null
)
