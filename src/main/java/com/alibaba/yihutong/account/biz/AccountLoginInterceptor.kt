/*
 * ARouter runs process for every navigation, ordered among interceptors by priority 7; listed
 * paths meet a login check, all others pass through untouched, and init keeps no state.
 */
package com.alibaba.yihutong.account.biz

import android.content.Context
import android.os.Bundle
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.alibaba.android.arouter.launcher.ARouter
import app.filetransfer.UserCenterManager

/**
 * 登录拦截: the account screens that work on the logged-in user (its pass code, devices and login
 * settings) open the login instead while nobody is logged in; after the login the route goes on.
 */
@Interceptor(priority = 7)
class AccountLoginInterceptor : IInterceptor {

    /**
     * Paths are matched by exact string equality; a new login-only screen must be added here.
     */
    private val loginRequired = setOf(
        "/account/pass", "/account/pass_manager", "/account/pass_forget",
        "/account/device_manage", "/account/manage_login", "/account/fingerprint_login_manage"
    )

    override fun init(context: Context) {
    }

    override fun process(postcard: Postcard, callback: InterceptorCallback) {
        if (postcard.path in loginRequired && !UserCenterManager.getInstance().isLoggedIn) {
            // The original navigation is interrupted before the login starts, so the caller's
            // onInterrupt fires and the target does not open from this call.
            callback.onInterrupt(IllegalStateException("login required: " + postcard.path))
            val webBundle = Bundle()
            // BiometricLoginActivity reads continueRoute from web_bundle to reopen this path after
            // a login.
            webBundle.putString("continueRoute", postcard.path)
            ARouter.getInstance().build("/account/login").withBundle("web_bundle", webBundle).navigation()
        } else {
            callback.onContinue(postcard)
        }
    }
}
