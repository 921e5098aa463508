/*
 * Turns biometric login on or off. Turning it on runs the biometric prompt through
 * BiometricService; on success, it copies the stored login name and password into the two
 * biometric keys. Turning it off clears the device flag in SettingSPManager and blanks those keys.
 * The switch starts from the service's state, and a failed prompt sets it back off.
 */
package com.alibaba.yihutong.account.ui.activity

import android.os.Bundle
import app.account.binding.FingerprintLoginManageBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.yihutong.common.BaseActivity
import com.alibaba.yihutong.common.ResultCallback
import com.alibaba.yihutong.common.ServiceProvider
import com.alibaba.yihutong.common.h5plugin.internationalize.SettingSPManager
import com.alibaba.yihutong.common.service.BiometricService

/**
 * 指纹登录管理页面: turns biometric login on (after the biometric prompt, keeping the account's
 * login name and password for it) or off.
 */
@Route(path = "/account/fingerprint_login_manage")
class FingerprintLoginManageActivity : BaseActivity() {

    private lateinit var binding: FingerprintLoginManageBinding
    /**
     * Resolved through ARouter on first use, then kept for the life of the activity.
     */
    private val service by lazy { ARouter.getInstance().navigation(BiometricService::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FingerprintLoginManageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.titleBar.setOnLeftClickListener { finish() }
        binding.switchEnable.isChecked = service.isBiometricEnable(this)
        binding.switchEnable.setOnCheckedChangeListener { _, checked ->
            if (checked == service.isBiometricEnable(this)) return@setOnCheckedChangeListener
            if (checked) enable() else disable()
        }
    }

    private fun enable() {
        val kv = ServiceProvider.getKVStorageService()
        // The last argument is false here, while the pass-code page passes true to the same call.
        service.enableBiometricPrompt(this, SettingSPManager.KEY_FINGERPRINT_USER,
            object : ResultCallback<String> {
                override fun onSuccess(t: String) {
                    // The values are read from the keys the password login writes, decrypted, then
                    // saved encrypted again under the biometric keys.
                    kv.saveEncryptedData(this@FingerprintLoginManageActivity, USERNAME_KEY,
                        kv.getDecryptedData(this@FingerprintLoginManageActivity, "mogov_app_un"))
                    kv.saveEncryptedData(this@FingerprintLoginManageActivity, PASSWORD_KEY,
                        kv.getDecryptedData(this@FingerprintLoginManageActivity, "mogov_app_pd"))
                    binding.switchEnable.isChecked = true
                }

                override fun onFail(errorString: String?) {
                    // Both failure callbacks only uncheck the switch; nothing is stored.
                    binding.switchEnable.isChecked = false
                }

                override fun onFail(code: Int, message: String?) {
                    binding.switchEnable.isChecked = false
                }
            }, false)
    }

    private fun disable() {
        // The flag is cleared first, then empty strings replace both biometric keys, so no copied
        // credentials remain.
        SettingSPManager.setDeviceFingerprintEnable(false)
        ServiceProvider.getKVStorageService().saveEncryptedData(this, USERNAME_KEY, "")
        ServiceProvider.getKVStorageService().saveEncryptedData(this, PASSWORD_KEY, "")
    }

    companion object {
        const val USERNAME_KEY = "username_biometric_key"
        const val PASSWORD_KEY = "password_biometric_key"
    }
}
