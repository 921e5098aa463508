/*
 * Holds a snapshot of screen metrics, system and device details, theme settings and many
 * underscore-prefixed extra fields in one data class. The first eleven values have no defaults and
 * must be given at construction. The rest are mutable, default to an empty string, zero or false,
 * and can be filled in later.
 */
package com.alibaba.yihutong.common.h5plugin.getAppInfo

import androidx.annotation.Keep

/**
 * Keep tells the code shrinker to retain this class and its members, so their names stay as
 * declared.
 */
@Keep
data class AppInfo(
    val screenWidth: Int,
    val screenHeight: Int,
    val statusBarHeight: Int,
    val systemLanguage: String?,
    val systemVersion: String?,
    val systemModel: String?,
    val deviceBrand: String?,
    val dpi: Float,
    val deviceId: String?,
    var theme: String?,
    var colorMode: String?,
    var _deviceId: String? = "",
    var ip: String? = "",
    var _baseOs: String? = "",
    var _apiLevel: String? = "",
    var _bundleId: String? = "",
    var _buildId: String? = "",
    var _UniqueId: String? = "",
    var _device: String? = "",
    var _deviceName: String? = "",
    var _freeDiskStorage: Double? = 0.0,
    var _hardWare: String? = "",
    var _host: String? = "",
    var _userAgent: String? = "",
    var _tags: String? = "",
    var _type: String? = "",
    var _isEmulator: Boolean = false,
    var _version: String? = "",
    var _fontScale: Float? = 0.0f,
    var _readableVersion: String? = "",
    var _deviceType: String? = "",
    var _uuid: String? = "",
    var harmony: Boolean = false
)
