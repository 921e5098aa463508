/*
 * Picks the login screen, forwards the caller's extras to it, and finishes so this activity does
 * not stay in the back stack. A logged-in child account always gets the password login. Otherwise,
 * the biometric login is used only when the service exists and reports biometrics enabled.
 */
package com.alibaba.yihutong.account.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.yihutong.common.service.BiometricService
import app.filetransfer.UserCenterManager

/**
 * 登录入口 (/account/login): opens the biometric login when it is on for this device (never for a
 * child account), else the password login, with the caller's extras, and closes.
 */
@Route(path = "/account/login")
class LoginRouteActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val service = ARouter.getInstance().navigation(BiometricService::class.java)
        val isChild = UserCenterManager.getInstance().isLoggedIn && UserCenterManager.getInstance().isChildAccount
        val path = if (!isChild && service != null && service.isBiometricEnable(this)) {
            "/account/biometric_login_activity"
        } else {
            "/account/login_activity"
        }
        ARouter.getInstance().build(path).with(intent.extras).navigation(this)
        finish()
    }
}
