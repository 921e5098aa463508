/*
 * Kotlin extensions for common app tasks: opening a URI in another app, showing a dialog without
 * crashing on a dead window, checking the foreground package, screening page titles, parsing
 * strings with defaults, and building a map of tracking fields. They read shared state from
 * UserCenterManager, LanguageSPManager, SettingSPManager and DarkModeUtil. Failures are logged
 * through ServiceProvider's logger when one is present.
 */
@file:JvmName("ExtensionKt")

package com.alibaba.yihutong.common.utils

import android.app.ActivityManager
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.WindowManager

import com.alibaba.yihutong.common.ServiceProvider
import com.alibaba.yihutong.common.h5plugin.internationalize.LanguageSPManager
import com.alibaba.yihutong.common.h5plugin.internationalize.SettingSPManager
import com.alibaba.yihutong.common.whitelist.WhiteListManager

import java.util.Locale

import app.filetransfer.UserCenterManager

private val TAG = "Extension"

@JvmOverloads
fun String?.startExternalSchemeActivity() {
    try {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(this))
        // NEW_TASK opens the handling app in its own task, and SINGLE_TOP avoids a duplicate when
        // the target is already on top.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
        // If no activity is on top, nothing is launched. Any exception from parsing or starting is
        // logged below.
        ActivityController.getTopActivity()?.startActivity(intent)
    } catch (e: Exception) {
        ServiceProvider.getLoggerService()?.error(TAG, "process custom scheme error:" + e.message)
    }
}

@JvmOverloads
fun Dialog.safeShow() {
    try {
        this.show()
    } catch (e: WindowManager.BadTokenException) {
        ServiceProvider.getLoggerService()?.error(TAG, "Dialog.safeShow error:" + e.message)
    }
}

fun Context?.isForegroundApp(pkgName: String): Boolean {
    // A null context or a missing service gives false.
    val am = this?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
    // Only the topmost task is requested, and its top activity's package is compared with pkgName.
    val tasks = am.getRunningTasks(1)
    if (!tasks.isEmpty()) {
        val topActivity = tasks[0].topActivity
        if (pkgName == topActivity?.packageName) return true
    }
    return false
}

@JvmOverloads
fun String?.matchTitlePattern(): Boolean {
    // Returns true only for a non-empty string that, lowercased, does not start with http, is not
    // whitelisted, and does not start with gov-mo.
    if (TextUtils.isEmpty(this)) return false
    if (this!!.lowercase(Locale.getDefault()).startsWith("http")) return false
    if (WhiteListManager.isTitleInWhiteList(this.lowercase(Locale.getDefault()))) return false
    if (this.lowercase(Locale.getDefault()).startsWith("gov-mo")) return false
    return true
}

fun String?.convertBoolean(defValue: Boolean? = false): Boolean? {
    if (this != null) {
        try {
            // toBoolean gives true only for "true" in any letter case and false for any other
            // text, so defValue is returned only for null.
            return this.toBoolean()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    return defValue
}

fun String?.convertInt(defValue: Int? = 0): Int? {
    if (this != null) {
        try {
            // Non-numeric or out-of-range text throws NumberFormatException and returns defValue.
            // For example, "42" gives 42, while "4.2" or "3000000000" gives 0 by default.
            return this.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    return defValue
}

fun String?.convertLong(defValue: Long? = 0L): Long? {
    if (this != null) {
        // Works like convertInt but within the Long range.
        try {
            return this.toLong()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    return defValue
}

fun Context?.getCommonTraceMap(): Map<String, String> {
    // LinkedHashMap keeps the keys in insertion order.
    val traceMap: MutableMap<String, String> = LinkedHashMap()
    // Accounttype is added only for logged-in users: 0 for a Personal account and 1 otherwise.
    if (UserCenterManager.getInstance().isLoggedIn()) {
        traceMap["Accounttype"] =
            (if (TextUtils.equals(
                    "Personal",
                    UserCenterManager.getInstance().cachedUser.accountType
                )
            ) 0
            else 1).toString()
    }
    traceMap["Logintype"] = "0"
    // Language code: zh-Hant gives 0, pt gives 1, and any other language gives 2.
    traceMap["Language"] =
        if (TextUtils.equals(
                "zh-Hant",
                LanguageSPManager.getInstance().language
            )
        ) "0"
        else if (TextUtils.equals(
                "pt",
                LanguageSPManager.getInstance().language
            )
        ) "1"
        else "2"
    // Follow-system is checked before dark mode, so it takes precedence. A null context gives 0,
    // the same value as light mode.
    val m1 = if (this != null && DarkModeUtil.isFollowSystem(this)) 2
    else if (this != null && DarkModeUtil.isDarkMode(this)) 1 else 0
    traceMap["Mode"] = if (m1 == 0) "0" else if (m1 == 1) "1" else "2"
    // Theme is 0 only for the tradition theme.
    traceMap["Theme"] =
        if (TextUtils.equals("tradition", SettingSPManager.getTheme())) "0" else "1"
    traceMap["Fontsize"] = "1"
    // Timestamp in epoch milliseconds at the moment the map is built.
    traceMap["Period"] = System.currentTimeMillis().toString()
    return traceMap
}
