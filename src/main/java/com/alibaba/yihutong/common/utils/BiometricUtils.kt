package com.alibaba.yihutong.common.utils

import a0.a_2
import android.content.Context
import com.alibaba.yihutong.common.h5plugin.internationalize.SettingSPManager

/**
 * Both checks on the manager must pass.
 */
private fun isSupport(context: Context): Boolean {
    val biometricManager = a_2.b(context)
    return (biometricManager.e() && biometricManager.d())
}

/**
 * Needs the user setting turned on and device support; the cheaper setting check runs first.
 */
fun isBiometricEnable(context: Context): Boolean {
    return SettingSPManager.hasDeviceEnableFingerprint() && isSupport(context)
}
