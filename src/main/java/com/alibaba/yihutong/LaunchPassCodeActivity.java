/*
 * Opens the pass code route and finishes in the same onCreate, so this activity does not stay on
 * the back stack.
 */
package com.alibaba.yihutong;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.yihutong.common.BaseActivity;
import com.alibaba.yihutong.common.nav.RouterUtils;

/**
 * Transition launch ("/yihutong/app/TransitionLaunch"): hands on to the pass code page and closes.
 */
@Route(path = "/yihutong/app/TransitionLaunch")
public class LaunchPassCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The route starts first, so the pass code page is already on its way when this one
        // closes.
        RouterUtils.routerPassCode(this);
        finish();
    }

    @Override
    public boolean fitSystemWindows() {
        return false;
    }
}
