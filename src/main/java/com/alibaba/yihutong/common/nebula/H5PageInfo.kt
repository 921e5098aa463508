/*
 * Carries an H5 app's name and version to callers; both fields are nullable.
 */
package com.alibaba.yihutong.common.nebula

import androidx.annotation.Keep

@Keep
data class H5PageInfo(
    var name: String? = null,
    var version: String? = null,
)
