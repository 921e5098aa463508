// Stand-in for the MPay (pelsaro) pay SDK's app helpers: whether an app is installed and its version (from the
// PackageManager), and binding the MPay wallet app's pay service.
package com.pelsaro.pay.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;

import com.pelsaro.pay.sdk.base.ConstantBase;

public class Str2Hex {
    public static boolean isAppInstalled(Context context, String packageName) {
        return getVersion(context, packageName) >= 0;
    }

    public static int getVersion(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static boolean bindService(Activity activity, ServiceConnection connection) {
        Intent intent = new Intent().setPackage(ConstantBase.getMPayPackageName());
        return activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }
}
