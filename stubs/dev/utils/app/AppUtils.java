// Stand-in for DevAppX's AppUtils (io.github.afkt DevAppX, not served): the app's version name.
package dev.utils.app;

import android.content.Context;
import android.content.pm.PackageManager;

import com.alibaba.yihutong.common.AppContextHolder;

public class AppUtils {
    /** The installed app's versionName, or null when the package manager has none. */
    public static String getAppVersionName() {
        Context context = AppContextHolder.get();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
