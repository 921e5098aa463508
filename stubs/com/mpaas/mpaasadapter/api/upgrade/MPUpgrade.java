// Stand-in for the mPaaS upgrade adapter: checkNewVersion asks the gateway (operation "mpaas.upgrade.checkVersion", one
// argument {packageName, versionName, versionCode, platform}) and hands the ClientUpgradeRes answer to the callback;
// whether it offered a newer version stays in the preferences "mpaas_upgrade" (has_new_version).
package com.mpaas.mpaasadapter.api.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.alipay.mobile.android.security.upgrade.service.UpdatePackageManager;
import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.upgrade.service.mpaas.MPaaSCheckVersionService;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;
import com.mpaas.mgs.adapter.api.MPRpc;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class MPUpgrade {
    public interface ForceExitCallback {
        /** Called when the user turns down a forced upgrade. */
        void onForceExit(Activity activity);
    }

    public interface UpgradeClient {
        @OperationType("mpaas.upgrade.checkVersion")
        ClientUpgradeRes checkVersion(Map<String, String> request);
    }

    private static final AtomicBoolean CHECKING = new AtomicBoolean();

    private MPaaSCheckVersionService.MPaaSCheckCallBack upgradeCallback;
    private ForceExitCallback forceExitCallback;
    private long intervalTime;

    public void setUpgradeCallback(MPaaSCheckVersionService.MPaaSCheckCallBack callback) {
        upgradeCallback = callback;
    }

    public void setForceExitCallback(ForceExitCallback callback) {
        forceExitCallback = callback;
    }


    /** A check is skipped while the last one is less than this many ms old. */
    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void checkNewVersion(final Activity activity) {
        final MPaaSCheckVersionService.MPaaSCheckCallBack cb = upgradeCallback;
        final SharedPreferences sp = activity.getSharedPreferences("mpaas_upgrade", Context.MODE_PRIVATE);
        if (System.currentTimeMillis() - sp.getLong("last_check", 0L) < intervalTime) {
            return;
        }
        if (!CHECKING.compareAndSet(false, true)) {
            if (cb != null) cb.isUpdating();
            return;
        }
        if (cb != null) cb.startCheck();
        new Thread(() -> {
            try {
                PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                Map<String, String> request = new HashMap<>();
                request.put("packageName", activity.getPackageName());
                request.put("versionName", info.versionName);
                request.put("versionCode", String.valueOf(info.getLongVersionCode()));
                request.put("platform", "android");
                ClientUpgradeRes res = MPRpc.getRpcProxy(UpgradeClient.class).checkVersion(request);
                boolean newer = res != null && res.resultStatus != null && (res.resultStatus == 202
                        || res.resultStatus == 203 || res.resultStatus == 204 || res.resultStatus == 206);
                sp.edit().putLong("last_check", System.currentTimeMillis()).putBoolean("has_new_version", newer).apply();
                if (cb == null) {
                    return;
                }
                if (res == null || res.resultStatus == null) {
                    cb.dealDataInValid(activity, res);
                } else if (newer) {
                    if (new File(UpdatePackageManager.getInstance().getUpgradeApkFilePath(res.upgradeVersion)).isFile()) {
                        cb.alreadyDownloaded(activity, res, false);
                    } else {
                        cb.showUpgradeDialog(activity, res, false);
                    }
                } else {
                    cb.dealHasNoNewVersion(activity, res);
                }
            } catch (Throwable e) {
                if (cb != null) cb.onException(e);
            } finally {
                CHECKING.set(false);
            }
        }, "MPUpgrade-check").start();
    }
}
