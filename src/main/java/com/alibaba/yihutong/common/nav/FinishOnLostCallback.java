/*
 * Holds the entry activity so that a route ARouter cannot resolve still closes it rather than
 * leaving an empty screen open.
 */
package com.alibaba.yihutong.common.nav;

import android.app.Activity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;

/**
 * Route callback of the entry screens, which show nothing of their own: RouterUtils.notifyRoute
 * closes them on arrival and interruption, this closes them when the route is not found too.
 */
public class FinishOnLostCallback extends NavCallback {

    private final Activity activity;

    public FinishOnLostCallback(Activity activity) {
        this.activity = activity;
    }

    /**
     * Required because NavCallback leaves onArrival abstract. Closing on arrival is left to
     * notifyRoute.
     */
    @Override
    public void onArrival(Postcard postcard) {
    }

    @Override
    public void onLost(Postcard postcard) {
        activity.finish();
    }
}
