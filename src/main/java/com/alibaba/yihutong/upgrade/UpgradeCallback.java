/*
 * Receives the outcomes of an mPaaS version check and turns each one into UI work on the main
 * thread, handing loading indicators and dialogs to an UpgradeUiCallback. Each outcome is first
 * written to the logger service. Then, when a UI callback is present, a Runnable posted with
 * runOnUiThread dismisses the loading indicator opened by startCheck and either shows a toast or
 * passes the result on to an upgrade or install dialog. The silent flag suppresses only the
 * toasts, not the dialogs. Methods that are not given an Activity fall back to the weakly held one
 * and do nothing if it has been cleared.
 */
package com.alibaba.yihutong.upgrade;

import android.app.Activity;
import android.widget.Toast;

import com.alibaba.yihutong.upgrade.bean.ClientUpgradeResource;
import com.alipay.mobile.android.security.upgrade.service.UpdatePackageManager;
import com.alipay.mobile.upgrade.service.mpaas.MPaaSCheckVersionService;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

import java.lang.ref.WeakReference;

import mo.gov.safp.utils.ServiceFactory;
import z3.UpgradeUiCallback;

/**
 * 升级回调处理（UI交互的回调单独抽象出来，传进来）
 */
public class UpgradeCallback implements MPaaSCheckVersionService.MPaaSCheckCallBack {
    /**
     * When true, the result toasts are skipped; dismissLoading and showLoading still reach the UI
     * callback, which applies its own silent handling.
     */
    private boolean silent; // 是否静默执行
    private UpgradeUiCallback callback;
    /**
     * Held weakly so this object does not keep the activity alive; read only by isUpdating,
     * startCheck and onException, whose signatures carry no Activity.
     */
    private WeakReference<Activity> activityRef;
    public UpgradeCallback(Activity activity, UpgradeUiCallback callback, boolean silent) {
        this.callback = callback;
        this.activityRef = new WeakReference<>(activity);
        this.silent = silent;
    }

    @Override
    public void dealDataInValid(final Activity activity, final ClientUpgradeRes upgradeInfo) {
        // The payload is logged only when present; the UI step below runs even for a null payload.
        if (upgradeInfo != null) {
            ServiceFactory.getLoggerService().error("UpgradeCallBack", "dealDataInValid,TracingData:" + new ClientUpgradeResource(upgradeInfo).toString());
        }
        if (callback != null) {
            // Posting with runOnUiThread keeps the dialog and toast calls on the main thread,
            // whatever thread delivers this result; dismissing first closes the spinner from
            // startCheck before any toast appears.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.dismissLoading();
                    if (!silent) { // 静默状态下不展示
                        Toast.makeText(activity, activity.getResources().getString(R.string.data_invalid), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public void onLimit(Activity activity, ClientUpgradeRes upgradeInfo, final String msg) {
        // The limit message is only logged; the user sees the same no-new-version toast as in
        // dealHasNoNewVersion.
        ServiceFactory.getLoggerService().debug("UpgradeCallBack", "onLimit,TracingData:" + new ClientUpgradeResource(upgradeInfo, msg).toString());
        if (callback != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.dismissLoading();
                    if (!silent) {
                        Toast.makeText(activity, activity.getResources().getString(R.string.has_no_new_version), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public void isUpdating() {
        ServiceFactory.getLoggerService().debug("UpgradeCallBack", "isUpdating");
        if (callback != null) {
            // If the weak reference has been cleared, nothing is dismissed or shown for this
            // outcome.
            final Activity activity = activityRef.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.dismissLoading();
                        if (!silent) {
                            Toast.makeText(activity, activity.getResources().getString(R.string.warning_updating), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void dealHasNoNewVersion(final Activity activity, ClientUpgradeRes upgradeInfo) {
        if (upgradeInfo != null) {
            ServiceFactory.getLoggerService().debug("UpgradeCallBack", "dealHasNoNewVersion,TracingData:" + new ClientUpgradeResource(upgradeInfo).toString());
        }
        if (callback != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.dismissLoading();
                    if (!silent) {
                        Toast.makeText(activity, activity.getResources().getString(R.string.has_no_new_version), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public void startCheck() {
        ServiceFactory.getLoggerService().debug("UpgradeCallBack", "startCheckUpgrade");
        if (callback != null) {
            // startCheck is the only path that opens the loading indicator; every other outcome in
            // this class closes it.
            final Activity activity = activityRef.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.showLoading(activity);
                    }
                });
            }
        }
    }

    @Override
    public void alreadyDownloaded(final Activity activity, final ClientUpgradeRes upgradeRes, final boolean isSilent) {
        ServiceFactory.getLoggerService().debug("UpgradeCallBack", "alreadyDownloaded，TracingData:" + new ClientUpgradeResource(upgradeRes, isSilent).toString());
        if (callback != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.dismissLoading();
                    // The APK location is looked up by the offered upgradeVersion, so the install
                    // dialog points at the package already downloaded for that version; the
                    // install dialog is shown regardless of the silent field.
                    String upgradeApkFilePath = UpdatePackageManager.getInstance().getUpgradeApkFilePath(upgradeRes.upgradeVersion);
                    callback.showInstallDialog(activity, upgradeRes, upgradeApkFilePath, isSilent);
                }
            });
        }
    }

    @Override
    public void showUpgradeDialog(final Activity activity, final ClientUpgradeRes upgradeRes, final boolean isSilent) {
        ServiceFactory.getLoggerService().debug("UpgradeCallBack", "showUpgradeDialog，TracingData:" + new ClientUpgradeResource(upgradeRes, isSilent).toString());
        if (callback != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The UI callback reads upgradeRes to decide how forceful the prompt is; like
                    // the install dialog, it appears even in silent mode.
                    callback.dismissLoading();
                    callback.showUpgradeDialog(activity, upgradeRes);
                }
            });
        }
    }

    @Override
    public void onException(Throwable e) {
        // Only the exception message is logged, not the stack trace; the user gets a generic
        // upgrade error toast unless silent.
        ServiceFactory.getLoggerService().error("UpgradeCallBack", "onException: " + e.getMessage());
        if (callback != null) {
            final Activity activity = activityRef.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.dismissLoading();
                        if (!silent) {
                            Toast.makeText(activity, activity.getResources().getString(R.string.upgrade_exception), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }

}
