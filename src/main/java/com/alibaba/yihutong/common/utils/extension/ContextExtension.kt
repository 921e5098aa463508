/*
 * Builds a screen's base context by layering wrappers in a fixed order: optional font scaling,
 * then the stored or system language, then ViewPump font-style wrapping. wrapBaseContext is the
 * entry point that chains them. Of the three helpers, only compatLanguageContext is public.
 */
package com.alibaba.yihutong.common.utils.extension

import android.content.Context
import android.text.TextUtils

import com.alibaba.yihutong.common.h5plugin.internationalize.LanguageSPManager
import com.alibaba.yihutong.common.h5plugin.internationalize.LanguageUtil
import com.alibaba.yihutong.common.utils.FontScaleUtils
import com.alibaba.yihutong.common.utils.FontSizeManager

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import java.util.Locale

private fun Context.compatFontSizeContext(isCompatFontScale: Boolean? = false): Context {

    // Only an explicit true applies the stored font scale; false and null both return the context
    // unchanged.
    return if (isCompatFontScale == true) {
        FontScaleUtils.changeActivityFontScale(
            this,
            FontSizeManager.getInstance().fontScale
        )
    } else {
        this
    }
}

fun Context?.compatLanguageContext(): Context? {
    var language = LanguageSPManager.getInstance().language
    // An empty stored language, or follow-system mode, resolves the language from the device
    // locale and saves it. This way later reads of the stored language see the same value.
    if (TextUtils.isEmpty(language) || LanguageSPManager.getInstance().isFollowSystem) {
        language = LanguageUtil.getDisplayLanguage(Locale.getDefault().language)
        LanguageSPManager.getInstance().language = language
    }
    return LanguageUtil.attachBaseContext(this, language)
}

fun Context?.wrapBaseContext(isCompatFontScale: Boolean? = false): Context? {
    // A null receiver returns null without reading any font or language settings.
    return this?.run {
        compatFontSizeContext(isCompatFontScale)
            .compatLanguageContext()
            ?.compatFontStyleContext()
    }
}

private fun Context?.compatFontStyleContext(): Context? {
    return when (this) {
        null -> null
        else -> ViewPumpContextWrapper.wrap(this)
    }
}
