/*
 * Static helpers that look up the logger and upgrade service implementations through ARouter
 * navigation by interface type.
 */
package mo.gov.safp.utils;

import com.alibaba.android.arouter.launcher.ARouter;

public class ServiceFactory {
    public static LoggerService getLoggerService() {
        return ARouter.getInstance().navigation(LoggerService.class);
    }

    public static UpgradeService getUpgradeService() {
        return ARouter.getInstance().navigation(UpgradeService.class);
    }

}
