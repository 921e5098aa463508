/*
 * Navigation callback for the router library whose only action is to finish an optional source
 * activity once navigation has arrived. The found, lost and interrupt hooks do nothing.
 */
package com.alibaba.yihutong.common.nav;

import android.app.Activity;

import com.alibaba.android.arouter.facade.Postcard;

import com.alibaba.android.arouter.facade.callback.NavCallback;

public class RouterNavigationCallback extends NavCallback {
    /**
     * Stays null with the no-arg constructor, and then arrival finishes nothing.
     */
    private Activity mActivity;

    public RouterNavigationCallback() {
    }

    public RouterNavigationCallback(Activity activity) {
        mActivity = activity;
    }

    /**
     * Callback when router find the destination.
     *
     * @param postcard meta
     */
    @Override
    public void onFound(Postcard postcard) {

    }

    /**
     * Callback when router can't find the destination.
     *
     * @param postcard meta
     */
    @Override
    public void onLost(Postcard postcard) {

    }

    /**
     * Callback after router navigation.
     *
     * @param postcard meta
     */
    @Override
    public void onArrival(Postcard postcard) {
        // Because finishing happens only on arrival, the source page stays open when the route is
        // lost or interrupted.
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * Callback on interrupt
     *
     * @param postcard meta
     */
    @Override
    public void onInterrupt(Postcard postcard) {

    }
}
