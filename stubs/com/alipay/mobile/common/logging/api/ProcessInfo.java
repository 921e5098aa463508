// Stand-in for the mPaaS process info: tells whether this is the app's main process.
package com.alipay.mobile.common.logging.api;

import android.app.Application;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public class ProcessInfo {
    public boolean isMainProcess() {
        Application app = LauncherApplicationAgent.getInstance().getApplicationContext();
        return app == null || new com.alipay.dexpatch.m.ProcessInfo(app).isMainProcess();
    }
}
