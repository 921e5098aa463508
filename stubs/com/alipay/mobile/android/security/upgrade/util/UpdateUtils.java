// Stand-in for the mPaaS upgrade helper: opens the system installer on an APK through the FileProvider
// "<package>.upgrade.fileprovider" (the app's UpgradeFileProvider).
package com.alipay.mobile.android.security.upgrade.util;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.io.File;

public class UpdateUtils {
    public static void installApk(String apkPath) {
        Application app = LauncherApplicationAgent.getInstance().getApplicationContext();
        Uri uri = FileProvider.getUriForFile(app, app.getPackageName() + ".upgrade.fileprovider", new File(apkPath));
        app.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }
}
