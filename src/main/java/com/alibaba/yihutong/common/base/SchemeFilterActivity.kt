/*
 * Routes an external link and shows nothing. onCreate either closes at once or hands the link to
 * RouterUtils.notifyRoute with a callback built on this activity.
 */
package com.alibaba.yihutong.common.base

import android.app.Activity
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.yihutong.common.nav.FinishOnLostCallback
import com.alibaba.yihutong.common.nav.RouterUtils

/**
 * Takes a link opened from outside the app (the intent's data) and forwards it to its route, then
 * closes; it shows nothing itself (RouterUtils.getDialogActivity skips it for that reason).
 */
@Route(path = "/common/filter")
class SchemeFilterActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent?.dataString
        // Without a link there is nothing to route, so the activity closes straight away.
        if (url.isNullOrEmpty()) {
            finish()
            return
        }
        RouterUtils.notifyRoute(this, null, url, true, FinishOnLostCallback(this))
    }
}
