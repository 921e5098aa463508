/*
 * Hub of the settings. Every row routes either to a native screen through ARouter or to a web page
 * through the container. Which rows show depends only on UserCenterManager.isLoggedIn. showUser
 * applies that at creation, on every resume, on each LoginResultData event and after logout.
 * Logging out shows a dialog until logout2's callback, which is posted to the UI thread before the
 * views change.
 */
package com.alibaba.yihutong.account.ui.activity

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.yihutong.account.databinding.ActivitySettingBinding
import com.alibaba.yihutong.account.ui.AccountConstant
import com.alibaba.yihutong.common.BaseActivity
import com.alibaba.yihutong.common.ConstantARoute
import com.alibaba.yihutong.common.container.ContainerUtils
import com.alibaba.yihutong.common.net.login.model.LoginResultData
import com.alibaba.yihutong.common.manager.EventManager
import com.alibaba.yihutong.common.nav.RouterUtils
import app.filetransfer.UserCenterManager

/**
 * 设置页面: the rows open the setting screens and the account pages; a guest sees login and
 * register, a logged-in user the account rows and log out.
 */
@Route(path = "/mine/setting")
class SettingActivity : BaseActivity() {

    private lateinit var binding: ActivitySettingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.titleBar.setOnLeftClickListener { finish() }
        binding.viewLanguages.setOnClickListener { route(ConstantARoute.setLanguage) }
        binding.viewTheme.setOnClickListener { route(ConstantARoute.setTheme) }
        binding.viewFontSize.setOnClickListener { route(ConstantARoute.setFontSize) }
        binding.viewDarkMode.setOnClickListener { route(ConstantARoute.setDarkMode) }
        binding.viewAbout.setOnClickListener { route(ConstantARoute.about) }
        binding.viewDevice.setOnClickListener { route(AccountConstant.deviceManage) }
        binding.viewLoginManage.setOnClickListener { route("/account/manage_login") }
        binding.viewPassManager.setOnClickListener {
            // Opens the pass page in enter mode rather than the pass manager page directly.
            ARouter.getInstance().build("/account/pass")
                .withInt(PassInputActivity.PASS_TYPE, PassInputActivity.PASS_TYPE_ENTER)
                .navigation()
        }
        binding.viewIdentity.setOnClickListener { page(AccountConstant.identification) }
        binding.viewAuthorization.setOnClickListener { page(AccountConstant.authority) }
        binding.viewNotice.setOnClickListener { page(AccountConstant.notification) }
        binding.viewStatement.setOnClickListener { page(AccountConstant.privacyStatement) }
        binding.viewTerms.setOnClickListener { page(AccountConstant.useStatement) }
        binding.viewContact.setOnClickListener { page(AccountConstant.feedback) }
        binding.btnSwitchAccount.setOnClickListener { page(AccountConstant.myAccountList) }
        binding.tvClickLogin.setOnClickListener { route(ConstantARoute.login) }
        binding.tvRegister.setOnClickListener { RouterUtils.routeToRegisterPage() }
        binding.btnLoginOut.setOnClickListener {
            showDialog()
            // The callback's argument is ignored. Dismissing the dialog and redrawing go through
            // runOnUiThread, which runs at once if already on the UI thread and posts otherwise.
            UserCenterManager.getInstance().logout2(true) { _ ->
                runOnUiThread {
                    dismissDialog()
                    showUser()
                }
            }
        }
        // A login event redraws the rows while the page is open; onResume covers the return from
        // the login screens as well.
        EventManager.observe(this, LoginResultData::class.java) { _ -> showUser() }
        showUser()
    }

    override fun onResume() {
        super.onResume()
        showUser()
    }

    /**
     * All four areas follow the same flag. The user rows, log out and switch account show only
     * when logged in; the login and register area shows only when not logged in.
     */
    private fun showUser() {
        val loggedIn = UserCenterManager.getInstance().isLoggedIn
        binding.llUserFunction.visibility = if (loggedIn) View.VISIBLE else View.GONE
        binding.llRegisterArea.visibility = if (loggedIn) View.GONE else View.VISIBLE
        binding.btnLoginOut.visibility = if (loggedIn) View.VISIBLE else View.GONE
        binding.btnSwitchAccount.visibility = if (loggedIn) View.VISIBLE else View.GONE
    }

    private fun route(path: String) {
        // Passing this activity to navigation starts the target from the activity's context.
        ARouter.getInstance().build(path).navigation(this)
    }

    /** A page of the app's web pages (its offline package's route), opened as RouterUtils.routerPassCode opens one. */
    private fun page(path: String) {
        // Only the app id and the route are set here. processUrlBundle works on this same bundle
        // before openContainer starts the page.
        val bundle = Bundle()
        bundle.putString("moGovAppId", "11111111")
        bundle.putString("route", path)
        ContainerUtils.processUrlBundle(bundle)
        ContainerUtils.openContainer(this, bundle, null)
    }
}
