/*
 * Holds top-level helpers that report device, build and display facts. Most of them read
 * android.os.Build fields directly. Display values come from the resources of
 * AppContextHolder.context, so that context must be set before they run. Other values are
 * delegated to ActivityScheduler, FontSizeManager, UTDevice, DeviceTypeResolver and
 * getFreeDiskStorageSync. The unit helpers dp2px, px2dp and getStatusBarHeight all build on
 * getPpi.
 */
package com.alibaba.yihutong.common.utils

import android.annotation.SuppressLint
import android.os.Build
import android.provider.Settings
import android.util.DisplayMetrics

import com.alibaba.yihutong.common.AppContextHolder
import com.ta.utdid2.device.UTDevice

import com.alibaba.yihutong.common.rndevice.resolver.DeviceTypeResolver

import java.util.Locale

import kotlin.math.roundToInt

fun isEmulator(): Boolean {
    // A device is treated as an emulator if any one marker matches. Because && binds tighter than
    // ||, the final clause needs both BRAND and DEVICE to start with "generic".
    return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown") || Build.MODEL
        .contains("google_sdk") || Build.MODEL.lowercase(Locale.ROOT).contains("droid4x") || Build.MODEL.contains(
        "Emulator") || Build.MODEL.contains("Android SDK built for x86") || Build.MANUFACTURER.contains(
        "Genymotion") || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu") || Build.HARDWARE
        .contains("vbox86") || Build.PRODUCT.contains("sdk") || Build.PRODUCT.contains("google_sdk") || Build.PRODUCT
        .contains("sdk_google") || Build.PRODUCT.contains("sdk_x86") || Build.PRODUCT.contains("vbox86p") || Build
        .PRODUCT.contains("emulator") || Build.PRODUCT.contains("simulator") || Build.BOARD.lowercase(Locale.ROOT)
        .contains("nox") || Build.BOOTLOADER.lowercase(Locale.ROOT).contains("nox") || Build.HARDWARE.lowercase(Locale
        .ROOT).contains("nox") || Build.PRODUCT.lowercase(Locale.ROOT).contains("nox") || Build.SERIAL.lowercase(
    Locale.ROOT).contains("nox") || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
}

fun screenPixel(): String {
    val displayMetrics: DisplayMetrics = AppContextHolder.context.resources.displayMetrics
    val screenWidth = displayMetrics.widthPixels
    val screenHeight = displayMetrics.heightPixels
    // Formats width before height with an uppercase X, for example "1080X2340" in portrait. The
    // values follow the current orientation.
    return "${screenWidth}X${screenHeight}"
}

fun getApiLevel(): String {
    return Build.VERSION.SDK_INT.toString()
}

fun getBaseOs(): String? {
    return Build.VERSION.BASE_OS
}

fun getBuildId(): String? {
    return Build.ID
}

fun getBundleId(): String? {
    val packageName: String? = AppContextHolder.context.packageName
    return packageName
}

fun getDevice(): String? {
    return Build.DEVICE
}

fun getDeviceBrand(): String? {
    val deviceBrand: String? = Build.BRAND
    return deviceBrand
}

fun getDeviceId(): String? {
    val currentDeviceUtdid: String? = UTDevice.getUtdid(AppContextHolder.context)
    return currentDeviceUtdid
}

fun getDeviceIdBoard(): String? {
    return Build.BOARD
}

fun getDeviceName(): String? {
    val deviceName = ActivityScheduler.getDeviceName()
    return deviceName
}

fun getDeviceType(): String? {
    // Builds a new resolver on each call and returns the value of the type it resolves.
    return DeviceTypeResolver(AppContextHolder.context).resolveDeviceType().value
}

fun getFontScale(): Float {
    return FontSizeManager.getInstance().getFontScale()
}

fun getFreeDiskStorage(): Double {
    return getFreeDiskStorageSync()
}

fun getHardware(): String? {
    return Build.HARDWARE
}

fun getHarmony(): Boolean {
    return ActivityScheduler.isHarmony()
}

fun getHost(): String? {
    return Build.HOST
}

fun getIpAddress(): String? {
    return ActivityScheduler.getIpAddress()
}

fun getPpi(): Float {
    // Returns the display density scale factor, such as 2.75, not dots per inch; the unit helpers
    // below rely on that.
    val density = AppContextHolder.context.resources.displayMetrics.density
    return density
}

fun dp2px(dp: Float): Int {
    val ppi = getPpi()
    // Adding 0.5 before truncation rounds positive values to nearest: 10dp at 2.75 gives 27.5 +
    // 0.5 = 28.0, so 28px.
    return (dp * ppi + 0.5f).toInt()
}

fun px2dp(px: Float): Int {
    val ppi = getPpi()
    // Uses the same rounding as dp2px: 100px at 2.75 gives 36.36 + 0.5, which truncates to 36dp.
    return (px / ppi + 0.5f).toInt()
}

fun getScreenHeight(): Int {
    return AppContextHolder.context.resources.displayMetrics.heightPixels
}

fun getScreenWidth(): Int {
    return AppContextHolder.context.resources.displayMetrics.widthPixels
}

fun getStatusBarHeight(): Int {
    // Pixels are divided by the exact density and rounded to nearest, so at 2.75 a 72px bar
    // reports 26.
    return (getStatusBarHeightPixel() / getPpi()).roundToInt()
}

fun getStatusBarHeightPixel(): Int {
    // Looks up the framework's status bar dimension by name at runtime.
    val statusBarHeightId: Int = AppContextHolder.context.resources.getIdentifier("status_bar_height", "dimen",
        "android")
    // If the lookup returned 0, getDimensionPixelSize throws Resources.NotFoundException instead
    // of returning 0.
    val statusBarHeight = AppContextHolder.context.resources.getDimensionPixelSize(statusBarHeightId)
    return statusBarHeight
}

fun getSystemLanguage(): String? {
    val systemLanguage: String? = Locale.getDefault().language
    return systemLanguage
}

fun getSystemModel(): String? {
    val systemModel = Build.MODEL
    return systemModel
}

fun getSystemVersion(): String? {
    val systemVersion: String? = Build.VERSION.RELEASE
    return systemVersion
}

fun getTags(): String? {
    return Build.TAGS
}

fun getType(): String? {
    return Build.TYPE
}

@SuppressLint("HardwareIds") fun getUniqueId(): String? {
    // Reads Settings.Secure.ANDROID_ID. On Android 8 and later this value differs per app signing
    // key and user.
    val uniqueId =
        Settings.Secure.getString(AppContextHolder.context.contentResolver, Settings.Secure.ANDROID_ID)
    return uniqueId
}

fun getUserAgent(): String? {
    return ActivityScheduler.getUserAgent()
}

fun getVersion(): String? {
    return ActivityScheduler.getVersionName(AppContextHolder.context)
}

/**
 * Given in dp; convert with dp2px, so at density 3.0 this is 156px.
 */
const val TITLE_BAR_HEIGHT_DP = 52
