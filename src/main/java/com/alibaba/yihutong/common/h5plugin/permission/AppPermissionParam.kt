/*
 * Holds the permission names an H5 page sends to the permission plugin.
 */
package com.alibaba.yihutong.common.h5plugin.permission

data class AppPermissionParam(
    var permissions: MutableList<String>? = null
)
