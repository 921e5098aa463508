/*
 * Passes every extra of the caller on to /web/page unchanged and finishes at once, so pressing
 * back on the web page does not come back here.
 */
package com.alibaba.yihutong.account.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 网页登录 (/account/login_page): the login in a web page. Opens the H5 page (/web/page) with the
 * caller's extras (its "web_bundle": "url" and the page options) and closes.
 */
@Route(path = "/account/login_page")
class LoginWebPageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().build("/web/page").with(intent.extras).navigation(this)
        finish()
    }
}
