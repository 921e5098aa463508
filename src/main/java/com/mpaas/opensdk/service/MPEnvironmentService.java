/*
 * Environment service for the mini-program kernel. It reports fixed identity strings, a fixed
 * product version, and the application context taken from LauncherApplicationAgent.
 */
package com.mpaas.opensdk.service;

import com.mpaas.mariver.kernel.common.service.RVEnvironmentService;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;

import androidx.annotation.Nullable;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.mpaas.opensdk.util.Log;

import java.lang.ref.WeakReference;

public class MPEnvironmentService implements RVEnvironmentService {
    public void openUrl(String s) {
        Log.e("MPEnvironmentService", "Unimplemented openUrl");
    }

    @Override
    public String getAppGroup() {
        // The same fixed group name is returned on every call.
        return "AriverApp";
    }

    public String getAppName() {
        return "MP";
    }

    public String getAppLanguage() {
        Log.e("MPEnvironmentService", "Unimplemented getAppLanguage");
        return null;
    }

    public String getAppRegion() {
        Log.e("MPEnvironmentService", "Unimplemented getAppRegion");
        return null;
    }

    public String getAppCurrency() {
        Log.e("MPEnvironmentService", "Unimplemented getAppCurrency");
        return null;
    }

    public int getLpid() {
        Log.e("MPEnvironmentService", "Unimplemented getLpid");
        return 0;
    }

    public String getAppExternalStoragePath() {
        Log.e("MPEnvironmentService", "Unimplemented getAppExternalStoragePath");
        return null;
    }

    public String convertPlatform(String s) {
        Log.e("MPEnvironmentService", "Unimplemented convertPlatform");
        return "MP";
    }

    /**
     * This is the same value returned by getAppName and by convertPlatform.
     */
    public String defaultPlatform() {
        return "MP";
    }

    public String getProductId() {
        Log.e("MPEnvironmentService", "Unimplemented getProductId");
        return null;
    }

    @Override
    public String getProductVersion() {
        // A fixed version string, independent of the installed package.
        return "1.0";
    }

    public int getAppLayoutDirection() {
        Log.e("MPEnvironmentService", "Unimplemented getAppLayoutDirection");
        return 0;
    }

    @Nullable
    public String extractAppIdFromUrl(String s) {
        Log.e("MPEnvironmentService", "Unimplemented extractAppIdFromUrl");
        return null;
    }

    public WeakReference<Activity> getTopActivity() {
        Log.e("MPEnvironmentService", "Unimplemented getTopActivity");
        return null;
    }

    public boolean isBackgroundRunning() {
        Log.e("MPEnvironmentService", "Unimplemented isBackgroundRunning");
        return false;
    }

    public Resources getResources(@Nullable String s) {
        Log.e("MPEnvironmentService", "Unimplemented getResources");
        return null;
    }

    @Override
    public Application getApplicationContext() {
        // The context comes from the launcher agent singleton, so it is the process-wide
        // Application rather than any Activity.
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }
}
