/*
 * Keeps the app's light or dark choice in SettingSPManager and applies it through
 * AppCompatDelegate. The stored value is an AppCompatDelegate night mode and defaults to
 * follow-system when unset. init applies it at startup. Each apply method sets the delegate mode,
 * sets a fade window animation, and then persists the same mode. isDarkMode resolves follow-system
 * against the current configuration, and switchModel uses that result to choose an explicit day or
 * night mode.
 */
package com.alibaba.yihutong.common.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration

import androidx.appcompat.app.AppCompatDelegate

import com.alibaba.yihutong.common.R
import com.alibaba.yihutong.common.h5plugin.internationalize.SettingSPManager

/**
 * Desc: 黑夜模式
 */
class DarkModeUtil {

    companion object {

        @JvmStatic
        fun init(app: Application) {
            AppCompatDelegate.setDefaultNightMode(nightModel)
        }

        @JvmStatic
        fun switchModel(activity: Activity) {
            // Toggles based on the effective look, so a follow-system setting is replaced by an
            // explicit mode. For example, follow-system while the system is dark stores
            // MODE_NIGHT_NO.
            if (isDarkMode(activity)) applyDayMode(activity) else applyNightMode(activity)
        }

        @JvmStatic
        fun applySystemMode(activity: Activity) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            // Fades the window while the changed night mode is redrawn.
            activity.window?.setWindowAnimations(R.style.WindowAnimationFadeInOut)
            setNightModel(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        }

        @JvmStatic
        fun isDarkMode(context: Context): Boolean {
            val nightModel = nightModel
            return if (nightModel == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
                // Masks uiMode down to its night bits, because uiMode also carries the UI type.
                context.resources.configuration.uiMode and
                        Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
            } else {
                nightModel == AppCompatDelegate.MODE_NIGHT_YES
            }
        }

        /**
         * Read from storage on every access, so a value written by setNightModel is seen at once.
         */
        private val nightModel: Int
            get() = SettingSPManager.getDarkMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

        @JvmStatic
        fun isFollowSystem(context: Context): Boolean {
            return nightModel == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        }

        fun applyDayMode(activity: Activity) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            activity.window?.setWindowAnimations(R.style.WindowAnimationFadeInOut)
            setNightModel(AppCompatDelegate.MODE_NIGHT_NO)
        }

        fun applyNightMode(activity: Activity) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            activity.window?.setWindowAnimations(R.style.WindowAnimationFadeInOut)
            setNightModel(AppCompatDelegate.MODE_NIGHT_YES)
        }

        @JvmStatic
        fun setNightModel(@AppCompatDelegate.NightMode mode: Int) {
            SettingSPManager.setDarkMode(mode);
        }
    }
}
