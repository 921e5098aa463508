/*
 * goToNextPage chooses the next screen from one stored flag.
 */
package com.alibaba.yihutong

import android.app.Activity
import android.content.Intent

import com.alibaba.yihutong.common.nav.RouterUtils
import com.alibaba.yihutong.common.utils.SharedPrefsUtil

/**
 * The page after the promotion: the intro guide on the first open (is_first_open_app, true while
 * unset), else the home screen, as SplashActivity.navigateNext picks them when there is no ad. The
 * guide branch closes the activity; the home route closes it on arrival (its callback finishes it).
 */
fun goToNextPage(activity: Activity) {
    // A missing key reads as true, so a fresh install sees the guide; nothing here sets the flag,
    // so it stays the guide until other code stores false.
    if (SharedPrefsUtil.getPreferences().getBoolean("is_first_open_app", true)) {
        activity.startActivity(Intent(activity, GuideActivity::class.java))
        activity.finish()
    } else {
        RouterUtils.routeToHomePage(activity)
    }
}
