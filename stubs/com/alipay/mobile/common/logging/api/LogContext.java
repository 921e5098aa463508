// Stand-in for the mPaaS log context: the application context and the user id logs are tagged with.
package com.alipay.mobile.common.logging.api;

import android.content.Context;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public class LogContext {
    private volatile String userId;

    public Context getApplicationContext() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
