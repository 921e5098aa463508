/*
 * Turns both answers into one call to triggerLoadCached, passing the success value through and
 * false on failure.
 */
package com.alibaba.yihutong;

import com.alibaba.yihutong.common.ResultCallback;

/**
 * Answer of the offline-package update started by SplashActivity.initApp: whatever the outcome,
 * the start screen goes on to read its cached splash data and pick the next page.
 */
class SplashResultCallback implements ResultCallback<Boolean> {
    private final SplashActivity activity;

    SplashResultCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Boolean initApp) {
        SplashActivity.triggerLoadCached(activity, initApp);
    }

    @Override
    public void onFail(String errorString) {
        // The error text is dropped; a failure behaves exactly as a success reporting false.
        SplashActivity.triggerLoadCached(activity, false);
    }
}
