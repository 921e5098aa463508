/*
 * A single shared instance reads the stored theme name from SharedPrefsUtil's preferences under
 * the key "appTheme" each time getAppTheme is called.
 */
package com.alibaba.yihutong.common.utils

/**
 * Settings that the user chose in an earlier version of the app, read once at start.
 */
class AppSettingsHolder private constructor() {

    /** The stored app theme (a GovAppBridge.AppTheme name), or null when none was chosen. */
    fun getAppTheme(): String? = SharedPrefsUtil.getPreferences().getString(KEY_APP_THEME, null)

    companion object {
        private const val KEY_APP_THEME = "appTheme"

        // JvmField exposes the instance to Java as a static field, AppSettingsHolder.instance.
        @JvmField
        val instance = AppSettingsHolder()
    }
}
