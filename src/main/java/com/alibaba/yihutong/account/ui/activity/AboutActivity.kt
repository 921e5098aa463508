/*
 * Fills the page from the package itself: the label from applicationInfo and the version name from
 * PackageManager, so no text here changes per release.
 */
package com.alibaba.yihutong.account.ui.activity

import android.os.Bundle
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.yihutong.account.R
import com.alibaba.yihutong.common.BaseActivity
import com.alibaba.yihutong.common.view.TitleBar

/**
 * 关于页面: the app's name and version.
 */
@Route(path = "/account/about")
class AboutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.account_activity_about)
        // !! throws at once if the layout lacks one of these ids.
        findViewById<TitleBar>(R.id.titleBar)!!.setOnLeftClickListener { finish() }
        findViewById<TextView>(R.id.tv_app_name)!!.text = applicationInfo.loadLabel(packageManager)
        // versionName can be null, which the format string prints as the text null.
        val versionName = packageManager.getPackageInfo(packageName, 0).versionName
        findViewById<TextView>(R.id.tv_version)!!.text = getString(R.string.account_about_version, versionName)
    }
}
