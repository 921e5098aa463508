/*
 * startEntrance builds the intent that onCreate reads: the url extra plus a relaunch flag.
 * onCreate takes one of three paths. On relaunch it hands the URL to NotificationParam, starts the
 * splash class and finishes. Otherwise, if there is a URL it routes it and leaves closing to the
 * routing callback. With neither, it finishes at once.
 */
package com.alibaba.yihutong.common.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.yihutong.common.ServiceProvider;

/**
 * Entry of a notification ("/common/entrance"): routes its "url"; when the app has to start again,
 * the URL waits in NotificationParam until the splash has run (RouterUtils.launchUrlRoute).
 */
public class EntranceActivity extends Activity {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_RELAUNCH = "relaunch";

    public static void startEntrance(Context context, String url, boolean relaunch) {
        // FLAG_ACTIVITY_NEW_TASK lets context be a non-activity context, such as an application or
        // service, which Android would otherwise refuse to start an activity from.
        Intent intent = new Intent(context, EntranceActivity.class)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_RELAUNCH, relaunch)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(EXTRA_URL);
        ClzService clzService = ServiceProvider.getHomeClzService();
        // A relaunch request made while no ClzService is available falls through to plain routing
        // of url below.
        if (getIntent().getBooleanExtra(EXTRA_RELAUNCH, false) && clzService != null) {
            NotificationParam.INSTANCE.setUrl(url);
            startActivity(new Intent(this, clzService.getSplashClz()));
            finish();
        } else if (!TextUtils.isEmpty(url)) {
            // This screen is passed as the origin so the route starts from it and
            // FinishOnLostCallback can close it.
            RouterUtils.notifyRoute(this, null, url, true, new FinishOnLostCallback(this));
        } else {
            finish();
        }
    }
}
