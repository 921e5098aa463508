/*
 * Lets the user either follow the system's dark setting or fix the normal or the dark mode by
 * hand. Every change goes through DarkModeUtil, and showMode then redraws the page from
 * DarkModeUtil's state, so the views keep no state of their own. The switch is given its initial
 * value before its listener is attached, so opening the page applies no mode.
 */
package com.alibaba.yihutong.account.ui.activity

import android.os.Bundle
import android.view.View
import app.account.binding.DarkModeBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.yihutong.common.BaseActivity
import com.alibaba.yihutong.common.utils.DarkModeUtil

/**
 * 深色模式页面: follow the system, or pick the normal or the dark mode by hand. DarkModeUtil
 * applies the mode and keeps it for the next start.
 */
@Route(path = "/mine/set_darkMode")
class DarkModeActivity : BaseActivity() {

    private lateinit var binding: DarkModeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DarkModeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.titleBar.setOnLeftClickListener { finish() }
        binding.followSwitch.isChecked = DarkModeUtil.isFollowSystem(this)
        // Turning follow off fixes whichever mode DarkModeUtil reports as dark or not at that
        // moment, so the look does not jump when the switch goes off.
        binding.followSwitch.setOnCheckedChangeListener { _, checked ->
            if (checked) {
                DarkModeUtil.applySystemMode(this)
            } else if (DarkModeUtil.isDarkMode(this)) {
                DarkModeUtil.applyNightMode(this)
            } else {
                DarkModeUtil.applyDayMode(this)
            }
            showMode()
        }
        binding.itemNormalMode.setOnClickListener {
            DarkModeUtil.applyDayMode(this)
            showMode()
        }
        binding.itemDarkMode.setOnClickListener {
            DarkModeUtil.applyNightMode(this)
            showMode()
        }
        showMode()
    }

    /**
     * The manual rows are hidden while following the system. Exactly one of the two rows is
     * checked, decided by isDarkMode.
     */
    private fun showMode() {
        val follow = DarkModeUtil.isFollowSystem(this)
        binding.manualLayout.visibility = if (follow) View.GONE else View.VISIBLE
        val dark = DarkModeUtil.isDarkMode(this)
        binding.itemNormalMode.setItemChecked(!dark)
        binding.itemDarkMode.setItemChecked(dark)
    }
}
