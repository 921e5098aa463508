package com.alibaba.yihutong.common.h5plugin.previewpicture

import androidx.annotation.Keep

/**
 * previewPicture 参数：单张 url 或图集 urlArr，起始 index，是否隐藏文件名
 */
@Keep
data class Picture(
    var url: String? = null,
    var urlArr: ArrayList<PictureItem>? = null,
    var index: Int = 0,
    var isHideName: Boolean = false
)
