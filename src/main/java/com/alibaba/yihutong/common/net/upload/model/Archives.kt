package com.alibaba.yihutong.common.net.upload.model

import androidx.annotation.Keep

/**
 * @msg 附件信息
 */
@Keep
data class Archives(
    var fileCode: String? = null,
    var fileName: String? = null,
    var fileType: String? = null,
    var fileUrl: String? = null,
    var thumbnail: String? = null
)
