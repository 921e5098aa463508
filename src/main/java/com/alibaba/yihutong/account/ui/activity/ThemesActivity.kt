/*
 * Lets the user pick the traditional or the easy home theme and stores the choice in
 * SettingSPManager. On the first run it hides the back button and, after confirming, opens the
 * home guide. From the settings it restarts the app if the theme changed, then finishes.
 * selectedTheme holds the choice until confirm, so tapping a row alone stores nothing.
 */
package com.alibaba.yihutong.account.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.yihutong.account.databinding.ActivityThemesBinding
import com.alibaba.yihutong.common.BaseActivity
import com.alibaba.yihutong.common.h5plugin.internationalize.SettingSPManager
import com.alibaba.yihutong.common.nav.RouterUtils
import com.alibaba.yihutong.common.utils.extension.restartApp

/**
 * 主题设置页面: the traditional or the easy home. Opened by the first-run guide
 * (isInitSetting; isExistThemeSetting when a theme was carried over) and from the settings.
 */
@Route(path = "/mine/set_theme")
class ThemesActivity : BaseActivity() {

    companion object {
        const val THEME_TRADITION = "tradition"
        const val THEME_EASY = "easy"
    }

    private lateinit var binding: ActivityThemesBinding
    /**
     * Only ever THEME_TRADITION or THEME_EASY, since select maps every other value to the
     * traditional theme.
     */
    private var selectedTheme = THEME_TRADITION

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // RouterService.routePage hands the caller's values over in the "bundle" extra.
        val args = intent.getBundleExtra("bundle") ?: Bundle()
        val isInitSetting = args.getBoolean("isInitSetting", false)
        // A theme carried over from before needs no choice on the first run.
        if (isInitSetting && args.getBoolean("isExistThemeSetting", false)) {
            RouterUtils.routeToHomeGuidePage(this)
            // Returns before the layout is inflated or any listener is set, so binding stays
            // uninitialized on this path.
            return
        }
        binding = ActivityThemesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.titleBar.setShowBack(!isInitSetting)
        binding.titleBar.setOnLeftClickListener { finish() }
        binding.llAccountThemeTradition.setOnClickListener { select(THEME_TRADITION) }
        binding.llAccountThemeEasy.setOnClickListener { select(THEME_EASY) }
        // The stored theme, or the traditional one when none is stored, preselects a row.
        select(SettingSPManager.getTheme(THEME_TRADITION))
        binding.btAccountThemeConfirm.setOnClickListener {
            // The stored value must be read before setTheme below; otherwise the two would always
            // compare equal and no restart would happen.
            val changed = !TextUtils.equals(SettingSPManager.getTheme(), selectedTheme)
            SettingSPManager.setTheme(selectedTheme)
            if (isInitSetting) {
                // The home guide shows on the first home visit under the traditional theme, then
                // opens the home.
                RouterUtils.routeToHomeGuidePage(this)
            } else {
                // The home tabs depend on the theme: the home starts again with the new one.
                if (changed) {
                    restartApp()
                }
                finish()
            }
        }
    }

    private fun select(theme: String) {
        // Any value other than THEME_EASY falls back to the traditional theme. For example,
        // select("dark") checks the traditional row.
        selectedTheme = if (TextUtils.equals(theme, THEME_EASY)) THEME_EASY else THEME_TRADITION
        binding.ivAccountThemeTradition.visibility =
            if (selectedTheme == THEME_TRADITION) View.VISIBLE else View.INVISIBLE
        binding.ivAccountThemeEasy.visibility =
            if (selectedTheme == THEME_EASY) View.VISIBLE else View.INVISIBLE
    }
}
