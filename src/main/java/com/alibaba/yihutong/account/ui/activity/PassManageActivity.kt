/*
 * Manages the pass code. Reset opens the pass page in reset mode, close clears the stored code for
 * the current user, and the biometric row toggles unlocking the pass code with biometrics. The
 * close action uses keys built from the cached user's euid, so it changes only that user's
 * entries. showBiometric asks the service each time, so the row text follows the stored state
 * after every toggle.
 */
package com.alibaba.yihutong.account.ui.activity

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.yihutong.account.R
import com.alibaba.yihutong.account.databinding.ActivityPassManageBinding
import com.alibaba.yihutong.common.AppContextHolder
import com.alibaba.yihutong.common.BaseActivity
import com.alibaba.yihutong.common.ResultCallback
import com.alibaba.yihutong.common.ServiceProvider
import com.alibaba.yihutong.common.h5plugin.internationalize.SettingSPManager
import com.alibaba.yihutong.common.service.BiometricService
import com.alibaba.yihutong.common.utils.showSuccessToast
import app.filetransfer.UserCenterManager

/**
 * 密码管理页面: change the pass code (after the old one), turn the pass code off, and unlock it with
 * biometrics.
 */
@Route(path = "/account/pass_manager")
class PassManageActivity : BaseActivity() {

    private lateinit var binding: ActivityPassManageBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPassManageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.titleBar.setOnLeftClickListener { finish() }
        binding.csvPassReset.setOnClickListener {
            ARouter.getInstance().build("/account/pass")
                .withInt(PassInputActivity.PASS_TYPE, PassInputActivity.PASS_TYPE_RESET)
                .navigation()
        }
        binding.csvPassClose.setOnClickListener {
            val euid = UserCenterManager.getInstance().getCachedUser().euid
            val kv = ServiceProvider.getKVStorageService()
            // For a user with euid abc the keys are abc_Pass (encrypted) and skipPassabc (plain).
            // Both become empty, and the pass-code biometric flag goes off along with the code.
            kv.saveEncryptedData(AppContextHolder.getContext(), euid + "_Pass", "")
            kv.saveData("skipPass$euid", "")
            SettingSPManager.setPassDeviceFingerprintEnable(false)
            R.string.account_pass_closed.showSuccessToast(this)
            finish()
        }
        val service = ARouter.getInstance().navigation(BiometricService::class.java)
        // The row is hidden when there is no service, so its click, which uses service!!, only
        // runs when the service exists.
        if (service == null || !service.isBiometricSupport(this)) {
            binding.viewSetFingerprint.visibility = View.GONE
        }
        binding.viewSetFingerprint.setOnClickListener {
            // Turning off needs no prompt: the flag is cleared and the text redrawn. Turning on
            // runs the prompt under the current pass secret name, with true as the last argument.
            // The text changes only on success; both failure callbacks leave everything as it was.
            if (service!!.isPassBiometricEnable(this)) {
                SettingSPManager.setPassDeviceFingerprintEnable(false)
                showBiometric(service)
            } else {
                service.enableBiometricPrompt(this, service.currentPassSecretName(),
                    object : ResultCallback<String> {
                        override fun onSuccess(t: String) {
                            showBiometric(service)
                        }

                        override fun onFail(errorString: String?) {
                        }

                        override fun onFail(code: Int, error: String) {
                        }
                    }, true)
            }
        }
        // Sets the first on/off text. Nothing is set when the service is missing, since the row is
        // hidden then.
        service?.let { showBiometric(it) }
    }

    private fun showBiometric(service: BiometricService) {
        binding.viewSetFingerprint.setDescribeText(
            getString(if (service.isPassBiometricEnable(this)) R.string.account_state_on else R.string.account_state_off)
        )
    }
}
