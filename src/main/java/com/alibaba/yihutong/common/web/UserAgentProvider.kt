/*
 * When the service is missing or the tag is empty, the container's default agent is returned
 * unchanged; otherwise the tag is appended after a single space.
 */
package com.alibaba.yihutong.common.web

import android.text.TextUtils
import com.alibaba.yihutong.common.ServiceProvider
import com.alipay.mobile.nebula.provider.H5UaProvider

/**
 * The user agent of the H5 pages: the container's own one, tagged with the app environment
 * ("env=<tag>", as initWebUA tags the system one) when there is one.
 */
class UserAgentProvider : H5UaProvider {

    override fun getUa(defaultUaStr: String?): String? {
        val envTag = ServiceProvider.getHomeClzService()?.getAppEnvTag()
        return if (TextUtils.isEmpty(envTag)) defaultUaStr else "$defaultUaStr env=$envTag"
    }
}
