/*
 * Request body listing file names to check for existing downloads.
 */
package com.alibaba.yihutong.common.h5plugin.download

import androidx.annotation.Keep

@Keep
data class FileNamesBean(
    var fileNameArr: List<String>? = null,
)
