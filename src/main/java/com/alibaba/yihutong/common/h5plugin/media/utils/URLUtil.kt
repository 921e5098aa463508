package com.alibaba.yihutong.common.h5plugin.media.utils

import android.net.Uri

object URLUtil {
    /**
     * scheme://host[:port]/path of a URL, without query and fragment; null for a null URL.
     */
    @JvmStatic
    fun getDomainPath(url: String?): String? {
        if (url == null) return null
        val uri = Uri.parse(url)
        return "${uri.scheme}://${uri.encodedAuthority}${uri.encodedPath ?: ""}"
    }
}
