/*
 * Lets the user follow the system language or fix one of three languages. choose stores the follow
 * flag and the language in LanguageSPManager and applies the language to both the application
 * context and this activity. It then recreates the activity so its own texts reload. showChecked
 * reads the same manager to tick one row.
 */
package com.alibaba.yihutong.account.ui.activity

import android.content.res.Resources
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.yihutong.account.databinding.ActivityLanguagesBinding
import com.alibaba.yihutong.common.BaseActivity
import com.alibaba.yihutong.common.h5plugin.internationalize.LanguageSPManager
import com.alibaba.yihutong.common.h5plugin.internationalize.LanguageUtil

/**
 * 语言设置页面: follow the system, 繁體中文, English or Português. The choice is kept in
 * LanguageSPManager (which tells the H5 pages) and applied to the app's resources.
 */
@Route(path = "/mine/set_language")
class LanguagesActivity : BaseActivity() {

    private lateinit var binding: ActivityLanguagesBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLanguagesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.titleBar.setOnLeftClickListener { finish() }
        binding.cnItem.setOnClickListener { choose(null) }
        binding.cnMoItem.setOnClickListener { choose(LanguageUtil.ZH_HANT) }
        binding.enItem.setOnClickListener { choose(LanguageUtil.EN) }
        binding.ptItem.setOnClickListener { choose(LanguageUtil.PT) }
        showChecked()
    }

    /**
     * @param language null follows the system language
     */
    private fun choose(language: String?) {
        val manager = LanguageSPManager.getInstance()
        // Following the system still stores a concrete language: the first system locale's
        // language, mapped through getDisplayLanguage, so getLanguage gives the language in use.
        manager.setFollowSystem(language == null)
        val newLanguage = language
            ?: LanguageUtil.getDisplayLanguage(Resources.getSystem().configuration.locales[0].language)
        manager.setLanguage(newLanguage)
        // Both contexts are changed: the application context for screens opened later, and this
        // activity for the recreate that follows.
        LanguageUtil.changeAppLanguage(applicationContext, newLanguage)
        LanguageUtil.changeAppLanguage(this, newLanguage)
        showChecked()
        recreate()
    }

    /**
     * The follow row takes priority: while following, the other three stay unchecked even though a
     * language is stored.
     */
    private fun showChecked() {
        val manager = LanguageSPManager.getInstance()
        val language = manager.getLanguage()
        val follow = manager.isFollowSystem()
        binding.cnItem.setItemChecked(follow)
        binding.cnMoItem.setItemChecked(!follow && LanguageUtil.ZH_HANT == language)
        binding.enItem.setItemChecked(!follow && LanguageUtil.EN == language)
        binding.ptItem.setItemChecked(!follow && LanguageUtil.PT == language)
    }
}
