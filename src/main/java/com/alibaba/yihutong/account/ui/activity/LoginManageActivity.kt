/*
 * Shows the login methods. The password row is always marked on, and the biometric row appears
 * only when BiometricService exists and the device supports biometrics. The biometric row opens
 * the fingerprint login page, and onResume refreshes its on/off text so the text is right after
 * returning from that page.
 */
package com.alibaba.yihutong.account.ui.activity

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.yihutong.account.R
import com.alibaba.yihutong.account.databinding.ActivityLoginManageBinding
import com.alibaba.yihutong.common.BaseActivity
import com.alibaba.yihutong.common.service.BiometricService

/**
 * 登录管理页面: the password login (always on) and the biometric login, managed on its own page.
 */
@Route(path = "/account/manage_login")
class LoginManageActivity : BaseActivity() {

    private lateinit var binding: ActivityLoginManageBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginManageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.titleBar.setOnLeftClickListener { finish() }
        binding.csvPasswordLogin.setDescribeText(getString(R.string.account_state_on))
        val service = ARouter.getInstance().navigation(BiometricService::class.java)
        // A null service or a device without support hides the row, so its click never runs.
        if (service == null || !service.isBiometricSupport(this)) {
            binding.viewSetFingerprint.visibility = View.GONE
        }
        binding.viewSetFingerprint.setOnClickListener {
            ARouter.getInstance().build("/account/fingerprint_login_manage").navigation(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // With no service there is nothing to update, since the row was hidden in onCreate.
        val service = ARouter.getInstance().navigation(BiometricService::class.java) ?: return
        binding.viewSetFingerprint.setDescribeText(
            getString(if (service.isBiometricEnable(this)) R.string.account_state_on else R.string.account_state_off)
        )
    }
}
