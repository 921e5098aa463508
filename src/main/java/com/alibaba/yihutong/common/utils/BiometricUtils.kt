/*
 * Decides whether fingerprint login may be used: the user setting must be on, and the device must
 * have fingerprint hardware with at least one enrolled print; the setting is checked first.
 */
package com.alibaba.yihutong.common.utils

import android.content.Context
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import com.alibaba.yihutong.common.h5plugin.internationalize.SettingSPManager

private fun isSupport(context: Context): Boolean {
    val biometricManager = FingerprintManagerCompat.from(context)
    return (biometricManager.isHardwareDetected && biometricManager.hasEnrolledFingerprints())
}

fun isBiometricEnable(context: Context): Boolean {
    return SettingSPManager.hasDeviceEnableFingerprint() && isSupport(context)
}
