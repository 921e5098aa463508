/*
 * Holds the share request fields; the text fields default to empty and the image list to null.
 */
package com.alibaba.yihutong.common.h5plugin.share

import androidx.annotation.Keep

@Keep
data class ShareParam(
    // 分享标题
    var shareTitle: String? = "",
    // 分享链接
    var shareLink: String? = "",
    // 分享文字
    var shareText: String? = "",
    // 分享的图片
    var shareImages: List<String>? = null
)
