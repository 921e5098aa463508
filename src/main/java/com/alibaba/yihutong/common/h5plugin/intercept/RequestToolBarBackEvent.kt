package com.alibaba.yihutong.common.h5plugin.intercept

import androidx.annotation.Keep

/**
 * 请求true：标题栏返回键被拦截；false：标题栏返回键不被拦截
 */
@Keep
data class RequestToolBarBackEvent(
    var request: Boolean? = false
)
