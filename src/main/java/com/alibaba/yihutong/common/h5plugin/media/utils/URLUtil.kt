package com.alibaba.yihutong.common.h5plugin.media.utils

import java.net.URL

/**
 * 链接工具
 */
object URLUtil {

    /**
     * The domain part of a url (scheme, host and port, e.g. "https://host:8443");
     * throws MalformedURLException for a null or malformed url.
     */
    @JvmStatic
    fun getDomainPath(url: String?): String {
        val u = URL(url)
        return if (u.port == -1) "${u.protocol}://${u.host}" else "${u.protocol}://${u.host}:${u.port}"
    }
}
