/*
 * Checks through the package manager whether a given package is present on the device.
 */
package com.mo.doc.pay.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

    /**
     * 判断目标app是否安装
     */
    public static boolean isInstallApp(Context context, String targetPackageName){
        if(context == null){
            throw new RuntimeException("context==null in function isInstallApp()");
        }
        // Any lookup failure, including an unknown package name, is read as not installed rather
        // than passed on.
        try {
            context.getPackageManager().getApplicationInfo(targetPackageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        }catch(Exception e){
            return false;
        }
    }
}
