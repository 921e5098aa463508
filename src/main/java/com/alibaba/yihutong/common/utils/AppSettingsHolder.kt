package com.alibaba.yihutong.common.utils

import android.content.Context
import com.alibaba.yihutong.common.AppContextHolder

/**
 * Settings that the user chose in an earlier version of the app, read once at start.
 */
class AppSettingsHolder private constructor() {

    /** The stored app theme (a GovAppBridge.AppTheme name), or null when none was chosen. */
    fun getAppTheme(): String? =
        AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_APP_THEME, null)

    companion object {
        private const val PREFS = "app_settings"
        private const val KEY_APP_THEME = "appTheme"

        @JvmField
        val instance = AppSettingsHolder()
    }
}
