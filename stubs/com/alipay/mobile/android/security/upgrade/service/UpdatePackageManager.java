// Stand-in for the mPaaS upgrade package store: where the APK of a version is kept (files/upgrade/<version>.apk).
package com.alipay.mobile.android.security.upgrade.service;

import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.io.File;

public class UpdatePackageManager {
    private static final UpdatePackageManager INSTANCE = new UpdatePackageManager();

    public static UpdatePackageManager getInstance() {
        return INSTANCE;
    }

    public String getUpgradeApkFilePath(String version) {
        File dir = new File(LauncherApplicationAgent.getInstance().getApplicationContext().getFilesDir(), "upgrade");
        return new File(dir, version + ".apk").getAbsolutePath();
    }
}
