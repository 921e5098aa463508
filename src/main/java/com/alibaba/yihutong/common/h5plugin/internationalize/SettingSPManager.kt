/*
 * Keeps display settings and fingerprint-login state. Theme and dark mode go through
 * PreferenceCache, and fingerprint state goes through the key-value storage service. Each
 * fingerprint setting is a pair of entries: one holds the euid of the user who turned it on, and
 * one is a flag. The has checks read both back against the current login state. The Pass variants
 * add the cached user's euid to the key names, so each user gets separate entries, while the plain
 * variants share one global pair.
 */
package com.alibaba.yihutong.common.h5plugin.internationalize

import android.text.TextUtils

import com.alibaba.yihutong.common.ServiceProvider
import com.alibaba.yihutong.common.utils.PreferenceCache

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

import app.filetransfer.UserCenterManager

object SettingSPManager {
    private const val KEY_FINGERPRINT = "key_fingerprint"
    private const val KEY_FINGERPRINT_PASS = "key_fingerprint_pass"
    const val KEY_FINGERPRINT_USER = "key_fingerprint_user"
    /**
     * Used only as a prefix: getCurrentUserKey appends the cached euid to it.
     */
    const val KEY_FINGERPRINT_USER_PASS = "key_fingerprint_user_pass"
    private const val KEY_THEME = "key_theme"
    private const val KEY_DARK_MODE = "key_dark_mode"

    @JvmOverloads
    @JvmStatic
    fun getTheme(defValue: String = ""): String {
        // TextUtils.isEmpty treats both null and "" as empty, so a missing or blank stored theme
        // falls back to defValue.
        val theme = PreferenceCache.getInstance().getString(KEY_THEME)
        return if (!TextUtils.isEmpty(theme)) {
            theme
        } else {
            defValue
        }
    }

    @JvmStatic
    fun setDeviceFingerprintEnable(enable: Boolean) {
        if (enable) {
            // Turning the setting on while logged out stores an empty user. The logged-out branch
            // of hasDeviceEnableFingerprint then returns false, the same as when the setting is
            // off.
            var euid = ""
            if (UserCenterManager.getInstance().isLoggedIn) {
                euid = UserCenterManager.getInstance().cachedUser.euid
            }
            ServiceProvider.getKVStorageService().saveData(KEY_FINGERPRINT_USER, euid)
        } else {
            ServiceProvider.getKVStorageService().saveData(KEY_FINGERPRINT_USER, "")
        }
        // When enabled, the flag holds its own key name, and when disabled it holds null. Later
        // reads only test whether it is empty.
        ServiceProvider.getKVStorageService()
            .saveData(KEY_FINGERPRINT, if (enable) KEY_FINGERPRINT else null)
    }

    @JvmStatic
    fun setPassDeviceFingerprintEnable(enable: Boolean) {
        if (enable) {
            var euid = ""
            if (UserCenterManager.getInstance().isLoggedIn) {
                euid = UserCenterManager.getInstance().cachedUser.euid
            }
            // The key comes from cachedUser.euid, so entries written under one user are not seen
            // after the cached user changes.
            ServiceProvider.getKVStorageService().saveData(getCurrentUserKey(), euid)
        } else {
            ServiceProvider.getKVStorageService().saveData(getCurrentUserKey(), "")
        }
        ServiceProvider.getKVStorageService()
            .saveData(getCurrentPrintKey(), if (enable) getCurrentPrintKey() else null)
    }

    // Logged in: the stored user must match the current one; logged out: rely on the stored flag
    fun hasDeviceEnableFingerprint(): Boolean {
        var euid = ""
        if (UserCenterManager.getInstance().isLoggedIn) {
            euid = UserCenterManager.getInstance().cachedUser.euid
        }
        val kvValue = ServiceProvider.getKVStorageService().getData(KEY_FINGERPRINT_USER)
        val islogin = UserCenterManager.getInstance().isLoggedIn
        // Logged out, the flag entry decides, but only if a user was stored. Logged in, only the
        // stored user counts. For example, with current euid "a": stored "a" gives true, while
        // stored "b" or "" gives false.
        return if (!islogin && !TextUtils.isEmpty(kvValue)) {
            !TextUtils.isEmpty(ServiceProvider.getKVStorageService().getData(KEY_FINGERPRINT))
        } else if (islogin) {
            TextUtils.equals(euid, kvValue)
        } else {
            false
        }
    }

    // Same check as above, using the per-user keys
    fun hasPassDeviceEnableFingerprint(): Boolean {
        var euid = ""
        if (UserCenterManager.getInstance().isLoggedIn) {
            euid = UserCenterManager.getInstance().cachedUser.euid
        }
        val kvValue = ServiceProvider.getKVStorageService().getData(getCurrentUserKey())
        val islogin = UserCenterManager.getInstance().isLoggedIn
        // The keys are built from cachedUser even when logged out, so the answer then depends on
        // which user is still cached.
        return if (!islogin && !TextUtils.isEmpty(kvValue)) {
            !TextUtils.isEmpty(ServiceProvider.getKVStorageService().getData(getCurrentPrintKey()))
        } else if (islogin) {
            TextUtils.equals(euid, kvValue)
        } else {
            false
        }
    }

    fun setTheme(theme: String) {
        val localTheme = PreferenceCache.getInstance().getString(KEY_THEME)
        // Skips the write when the stored value is already equal, and null equals null here.
        if (TextUtils.equals(theme, localTheme)) {
            return
        }
        PreferenceCache.getInstance().putString(KEY_THEME, theme)
    }

    @JvmStatic
    fun hasTheme(): Boolean {
        // True only when a non-empty theme is stored, because the "" default counts as empty.
        return !TextUtils.isEmpty(getTheme())
    }

    fun getCurrentPrintKey(): String {
        return KEY_FINGERPRINT_PASS + UserCenterManager.getInstance().cachedUser.euid
    }

    fun getCurrentUserKey(): String {
        return KEY_FINGERPRINT_USER_PASS + UserCenterManager.getInstance().cachedUser.euid
    }

    fun getDarkMode(defValue: Int): Int {
        // defValue is passed through as the fallback for a dark mode that was never set.
        return PreferenceCache.getInstance().getInt(KEY_DARK_MODE, defValue)
    }

    fun setDarkMode(mode: Int) {
        PreferenceCache.getInstance().putInt(KEY_DARK_MODE, mode)
    }
}
