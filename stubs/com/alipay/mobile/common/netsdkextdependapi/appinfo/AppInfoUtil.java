// Stand-in for the mPaaS network SDK's app info: whether the running app is a debuggable build.
package com.alipay.mobile.common.netsdkextdependapi.appinfo;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public class AppInfoUtil {
    public static boolean isDebuggable() {
        Application app = LauncherApplicationAgent.getInstance().getApplicationContext();
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
