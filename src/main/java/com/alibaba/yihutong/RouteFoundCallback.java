/*
 * ARouter callback for an ad link opened without a user type. When the route resolves, it flags
 * the propaganda page and swaps its layout for a blank transparent view, so onResume can move on
 * when the user returns.
 */
package com.alibaba.yihutong;

import android.view.View;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;

import dev.utils.R;

class RouteFoundCallback implements NavigationCallback {
    final PropagandaActivity activity;


    RouteFoundCallback(PropagandaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFound(Postcard postcard) {
        activity.setRouteFound(true);
        View view = new View(activity);
        view.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
        activity.setContentView(view);
    }

    @Override
    public void onLost(Postcard postcard) {

    }

    @Override
    public void onArrival(Postcard postcard) {

    }

    @Override
    public void onInterrupt(Postcard postcard) {

    }
}
