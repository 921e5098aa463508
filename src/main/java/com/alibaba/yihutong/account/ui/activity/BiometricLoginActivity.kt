/*
 * onCreate fills in the stored login name, wires the views and starts the prompt at once; a
 * successful prompt calls LoginWithPasswordViewModel.login with the stored name and password, and
 * the view model's LiveData then drives the loading dialog, the error toast and, on success, the
 * continue route and finish.
 */
package com.alibaba.yihutong.account.ui.activity

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.ViewModelProvider
import app.account.binding.BiometricLoginBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.yihutong.account.R
import com.alibaba.yihutong.account.login.LoginWithPasswordViewModel
import com.alibaba.yihutong.common.BaseActivity
import com.alibaba.yihutong.common.ResultCallback
import com.alibaba.yihutong.common.ServiceProvider
import com.alibaba.yihutong.common.service.BiometricService
import com.alibaba.yihutong.common.utils.showErrorToast

/**
 * 生物识别登录页面: after the biometric prompt, logs in with the login name and password kept when
 * biometric login was turned on. "More" opens the password login.
 */
@Route(path = "/account/biometric_login_activity")
class BiometricLoginActivity : BaseActivity() {

    private lateinit var binding: BiometricLoginBinding
    private lateinit var viewModel: LoginWithPasswordViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = BiometricLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel = ViewModelProvider(this).get(LoginWithPasswordViewModel::class.java)
        val kv = ServiceProvider.getKVStorageService()
        binding.userAccountNameText.text =
            kv.getDecryptedData(this, FingerprintLoginManageActivity.USERNAME_KEY)
        binding.fingerprintLayout.setOnClickListener { startAuth() }
        binding.moreText.setOnClickListener {
            // All extras go on to the password login, so a web_bundle with continueRoute survives
            // the switch.
            ARouter.getInstance().build("/account/login_activity").with(intent.extras).navigation(this)
            finish()
        }
        viewModel.loginState.observe(this) { state ->
            if (state.isLoading) showDialog() else dismissDialog()
        }
        viewModel.loginSuccessResult.observe(this) { _ ->
            val continueRoute = intent.getBundleExtra("web_bundle")?.getString("continueRoute")
            if (!TextUtils.isEmpty(continueRoute)) {
                // A missing router service skips the route silently; the page still finishes.
                ServiceProvider.getRouterService()?.routePage(continueRoute)
            }
            finish()
        }
        viewModel.loginFailResult.observe(this) { fail -> fail.message.showErrorToast() }
        // The prompt opens right away; the fingerprint area lets the user start it again after a
        // cancel.
        startAuth()
    }

    private fun startAuth() {
        // The provider is found by interface name through ARouter; with none registered the tap
        // does nothing.
        val service = ARouter.getInstance().navigation(BiometricService::class.java) ?: return
        service.startBiometricPrompt(this, "", object : ResultCallback<String> {
            override fun onSuccess(t: String) {
                val kv = ServiceProvider.getKVStorageService()
                // Name and password are read at login time, not kept from onCreate, so the values
                // stored now are the ones used.
                viewModel.login(this@BiometricLoginActivity,
                    kv.getDecryptedData(this@BiometricLoginActivity, FingerprintLoginManageActivity.USERNAME_KEY),
                    kv.getDecryptedData(this@BiometricLoginActivity, FingerprintLoginManageActivity.PASSWORD_KEY),
                    UserLoginActivity.PERSONAL)
            }

            // Cancel and errors are ignored, leaving the page open.
            override fun onFail(errorString: String?) {
            }
        }, R.string.account_biometric_login_title, R.string.common_cancel_hint, false)
    }
}
