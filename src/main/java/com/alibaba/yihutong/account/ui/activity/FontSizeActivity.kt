/*
 * Offers three text scales, 1.0, 1.15 and 1.3, and stores the picked one in FontSizeManager. Each
 * row is paired with its scale in items, so the click handler and showChecked share one table.
 * Picking a different scale restarts the app; picking the current one only redraws the check
 * marks.
 */
package com.alibaba.yihutong.account.ui.activity

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.yihutong.account.R
import com.alibaba.yihutong.account.widget.SingleTitleListItem
import com.alibaba.yihutong.common.BaseActivity
import com.alibaba.yihutong.common.utils.FontSizeManager
import com.alibaba.yihutong.common.utils.extension.restartApp
import com.alibaba.yihutong.common.view.TitleBar

/**
 * 字体大小页面: standard, large or extra large text. FontSizeManager keeps the scale (per theme)
 * and the screens apply it; the app starts again so that every screen uses it.
 */
@Route(path = "/mine/set_fontSize")
class FontSizeActivity : BaseActivity() {

    private val items = ArrayList<Pair<SingleTitleListItem, Float>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.account_activity_font_size)
        findViewById<TitleBar>(R.id.titleBar)!!.setOnLeftClickListener { finish() }
        items.add(Pair(findViewById<SingleTitleListItem>(R.id.item_font_standard)!!, 1.0f))
        items.add(Pair(findViewById<SingleTitleListItem>(R.id.item_font_large)!!, 1.15f))
        items.add(Pair(findViewById<SingleTitleListItem>(R.id.item_font_extra_large)!!, 1.3f))
        for ((item, scale) in items) {
            item.setOnClickListener {
                // Floats are compared with a 0.001 tolerance. A stored 1.1500001 counts as 1.15,
                // so clicking the large row then triggers no restart.
                val changed = Math.abs(FontSizeManager.getInstance().fontScale - scale) >= 0.001
                FontSizeManager.getInstance().setFontScale(scale)
                showChecked()
                if (changed) {
                    restartApp()
                }
            }
        }
        showChecked()
    }

    private fun showChecked() {
        val current = FontSizeManager.getInstance().fontScale
        for ((item, scale) in items) {
            // If the stored scale matches none of the three, no row is checked.
            item.setItemChecked(Math.abs(current - scale) < 0.001)
        }
    }
}
