/*
 * Both public prompt methods go through prompt, which builds the platform BiometricPrompt and maps
 * its callbacks onto a ResultCallback; enableBiometricPrompt also stores the on-flag after
 * success. The is*Enable checks combine a stored flag with a live hardware check.
 */
package com.alibaba.yihutong.account.impl

import android.content.Context
import android.content.DialogInterface
import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricPrompt
import android.os.CancellationSignal
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.yihutong.account.R
import com.alibaba.yihutong.common.ResultCallback
import com.alibaba.yihutong.common.h5plugin.internationalize.SettingSPManager
import com.alibaba.yihutong.common.service.BiometricService

/**
 * 生物识别服务: asks the device's biometric prompt and keeps whether biometric login (isPass false)
 * or the biometric unlock of the pass code (isPass true) is on, through SettingSPManager.
 */
@Route(path = "/account/biometric_service")
class BiometricServiceImpl : BiometricService {

    override fun init(context: Context) {
    }

    override fun enableBiometricPrompt(
        context: Context, content: String, callback: ResultCallback<String>?, isPass: Boolean
    ) {
        // The cancel text doubles as the negative button label and, when tapped, as the onFail
        // message.
        prompt(context, context.getString(R.string.account_biometric_enable_title),
            context.getString(R.string.common_cancel_hint), object : ResultCallback<String> {
                override fun onSuccess(t: String) {
                    // A flag is written only after a successful authentication; a cancel or error
                    // leaves both flags as they were, and content, not the prompt's empty string,
                    // is echoed back.
                    if (isPass) {
                        SettingSPManager.setPassDeviceFingerprintEnable(true)
                    } else {
                        SettingSPManager.setDeviceFingerprintEnable(true)
                    }
                    callback?.onSuccess(content)
                }

                override fun onFail(errorString: String?) {
                    callback?.onFail(errorString)
                }

                override fun onFail(code: Int, message: String?) {
                    callback?.onFail(code, message)
                }
            })
    }

    override fun startBiometricPrompt(
        context: Context, content: String, callback: ResultCallback<String>?,
        promptTitle: Int, prompContent: Int, isPass: Boolean
    ) {
        // promptTitle and prompContent are string resource ids; the second becomes the cancel
        // button label, not body text.
        prompt(context, context.getString(promptTitle), context.getString(prompContent),
            object : ResultCallback<String> {
                override fun onSuccess(t: String) {
                    callback?.onSuccess(content)
                }

                override fun onFail(errorString: String?) {
                    callback?.onFail(errorString)
                }

                override fun onFail(code: Int, message: String?) {
                    callback?.onFail(code, message)
                }
            })
    }

    private fun prompt(context: Context, title: String, cancel: String, callback: ResultCallback<String>) {
        // The negative button is needed: the platform builder refuses to build a prompt without
        // one unless device credentials are allowed.
        val prompt = BiometricPrompt.Builder(context)
            .setTitle(title)
            .setNegativeButton(cancel, context.mainExecutor, DialogInterface.OnClickListener { _, _ ->
                callback.onFail(cancel)
            })
            .build()
        // Callbacks run on the main thread through mainExecutor; onAuthenticationFailed is left as
        // is, so a non-matching finger is not reported and the prompt stays up.
        prompt.authenticate(CancellationSignal(), context.mainExecutor,
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult?) {
                    callback.onSuccess("")
                }

                override fun onAuthenticationError(errorCode: Int, errString: CharSequence?) {
                    callback.onFail(errorCode, errString?.toString())
                }
            })
    }

    override fun currentPassSecretName(): String {
        return SettingSPManager.getCurrentPrintKey()
    }

    /**
     * No key of the keystore is kept, so none can have changed.
     */
    override fun isCipherChanged(): Boolean {
        return false
    }

    override fun isBiometricSupport(context: Context): Boolean {
        // canAuthenticate with authenticator flags exists from API 30, so older devices always
        // report no support.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) return false
        val manager = context.getSystemService(BiometricManager::class.java) ?: return false
        // Only strong (class 3) biometrics count; weak biometrics give false.
        return manager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) ==
            BiometricManager.BIOMETRIC_SUCCESS
    }

    override fun isBiometricEnable(context: Context): Boolean {
        // A stored on-flag reads as off while support is missing, e.g. after every fingerprint is
        // removed; the stored flag itself is not cleared.
        return SettingSPManager.hasDeviceEnableFingerprint() && isBiometricSupport(context)
    }

    override fun isPassBiometricEnable(context: Context): Boolean {
        return SettingSPManager.hasPassDeviceEnableFingerprint() && isBiometricSupport(context)
    }
}
