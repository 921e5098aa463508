/*
 * Confirms the user with the login password before a new pass code is set. The confirm button
 * compares the typed text with the decrypted stored password. On a match it opens the pass page in
 * input mode, with IS_RESET set and the caller's IS_WEB passed on, and this page finishes; on a
 * mismatch an error toast shows.
 */
package com.alibaba.yihutong.account.ui.activity

import android.os.Bundle
import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.yihutong.account.R
import com.alibaba.yihutong.account.databinding.ActivityForgetBinding
import com.alibaba.yihutong.common.BaseActivity
import com.alibaba.yihutong.common.ServiceProvider
import com.alibaba.yihutong.common.utils.showErrorToast

/**
 * 忘记密码页面: the account's login password proves the user, then a new pass code is set
 * (the reset flow of PassInputActivity).
 */
@Route(path = "/account/pass_forget")
class PassFrogetActivity : BaseActivity() {

    private lateinit var binding: ActivityForgetBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityForgetBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Read once here and carried unchanged to the pass page.
        val isWeb = intent.getBooleanExtra(PassInputActivity.IS_WEB, false)
        binding.titleBar.setOnLeftClickListener { finish() }
        binding.titleBar.setRightText(R.string.account_confirm)
        binding.titleBar.setOnRightTextClickListener {
            // The login password kept by the password login (LoginJsPlugin.bindUser).
            val password = ServiceProvider.getKVStorageService().getDecryptedData(this, "mogov_app_pd")
            val input = binding.passText.text.toString()
            // An empty input is always rejected, even when the stored password is empty.
            if (!TextUtils.isEmpty(input) && input == password) {
                ARouter.getInstance().build("/account/pass")
                    .withInt(PassInputActivity.PASS_TYPE, PassInputActivity.PASS_TYPE_INPUT)
                    .withBoolean(PassInputActivity.IS_RESET, true)
                    .withBoolean(PassInputActivity.IS_WEB, isWeb)
                    .navigation()
                finish()
            } else {
                getString(R.string.account_login_password_wrong).showErrorToast()
            }
        }
    }
}
