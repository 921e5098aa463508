// Stand-in for the mPaaS QuinoxlessFramework: setup keeps the Application and callback, init starts the local services and then runs onPostInit.
package com.alipay.mobile.framework.quinoxless;

import android.app.Application;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.mpaas.core.MPInitParam;

public class QuinoxlessFramework {
    private static IInitCallback callback;
    private static MPInitParam initParam;
    private static boolean setUp;

    public static void setup(Application application, IInitCallback initCallback) {
        setup(application, initCallback, null);
    }

    public static synchronized void setup(Application application, IInitCallback initCallback, MPInitParam param) {
        LauncherApplicationAgent.getInstance().setApplicationContext(application);
        callback = initCallback;
        initParam = param;
        setUp = true;
    }

    /** Starts the framework on the calling thread; onPostInit runs before this returns. */
    public static void init() {
        IInitCallback toRun;
        synchronized (QuinoxlessFramework.class) {
            if (!setUp) {
                throw new IllegalStateException("QuinoxlessFramework.setup must be called before init");
            }
            toRun = callback;
            callback = null;
        }
        LauncherApplicationAgent.notifyWaitInit(true);
        MicroApplicationContext context = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        ((ConfigService) context.findServiceByInterface(ConfigService.class.getName())).loadConfig();
        LauncherApplicationAgent.notifyWaitInit(false);
        if (toRun != null) {
            toRun.onPostInit();
        }
    }

    public static boolean isQuinoxlessMode() {
        return setUp;
    }

    public static MPInitParam getInitParam() {
        return initParam;
    }
}
