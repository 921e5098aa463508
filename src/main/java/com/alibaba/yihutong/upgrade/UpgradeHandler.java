/*
 * Implements the UI side of the upgrade flow: a loading dialog while the check runs and an
 * UpgradeDialog for the result. Both result paths go through showResultDialog, which maps the
 * server resultStatus onto the dialog's force, remind-later and skip modes. The two paths differ
 * only in the confirm action: one installs an already downloaded APK, the other opens the app's
 * Play Store page. In silent mode the loading dialog is never shown or dismissed, but the result
 * dialogs still appear.
 */
package com.alibaba.yihutong.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alipay.mobile.android.security.upgrade.util.UpdateUtils;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;
import com.mpaas.mpaasadapter.api.upgrade.MPUpgrade;

import com.alibaba.yihutong.common.utils.CharSequenceKt;
import mo.gov.safp.utils.widget.LoadingDialog;
import z3.UpgradeUiCallback;

public class UpgradeHandler implements UpgradeUiCallback {

    /**
     * Created by showLoading and set back to null on dismiss, so a later check builds a fresh
     * dialog.
     */
    private LoadingDialog progressDialog;
    private MPUpgrade upgrader;
    private boolean silent; // 是否静默执行
    private String sourceTag; // source标签

    public UpgradeHandler(MPUpgrade upgrader, boolean silent, String sourceTag) {
        this.upgrader = upgrader;
        this.silent = silent;
        this.sourceTag = sourceTag;
    }

    @Override
    public void showInstallDialog(final Activity activity, final ClientUpgradeRes upgradeRes, final String upgradeApkFilePath, final boolean isSilent) {
        showResultDialog(activity, upgradeRes, new UpgradeDialog.ConfirmCallback() {
            @Override
            public void confirm() {
                try {
                    // Install failures are only printed; by this point the dialog has already
                    // closed unless the upgrade is forced.
                    UpdateUtils.installApk(upgradeApkFilePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void showUpgradeDialog(final Activity activity, final ClientUpgradeRes upgradeRes) {
        showResultDialog(activity, upgradeRes, new UpgradeDialog.ConfirmCallback() {
            @Override
            public void confirm() {
                // The market URI targets this app's own package, and setPackage limits the intent
                // to the Play Store app. If no activity resolves it, a toast is shown instead of
                // calling startActivity.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage("com.android.vending");//打开application market
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                } else {
                    CharSequenceKt.showToast(activity.getString(R.string.about_uninstalled_googleplay), android.widget.Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    public void dismissLoading() {
        if (!silent) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    @Override
    public void showLoading(Activity activity) {
        if (!silent) {
            // A dialog that is still showing is reused and only its message is reset, so repeated
            // checks do not stack spinners.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new LoadingDialog(activity);
                progressDialog.setMessage(activity.getResources().getString(R.string.checking_upgrade));
                progressDialog.show();
            } else {
                progressDialog.setMessage(activity.getResources().getString(R.string.checking_upgrade));
            }
        }
    }

    /**
     * 展示升级Dialog
     */
    private void showResultDialog(Activity activity, ClientUpgradeRes upgradeInfo, UpgradeDialog.ConfirmCallback callback) {
        boolean isForce = false;
        // resultStatus chooses the mode: 203 or 206 forces the upgrade, 202 offers skip, and 204
        // offers remind later. Any other value gives an optional, cancelable dialog with no bottom
        // action.
        if (upgradeInfo.resultStatus == 203 || upgradeInfo.resultStatus == 206) { // 强制升级
            isForce = true;
        }

        boolean skipVersion = upgradeInfo.resultStatus == 202; //有可跳过升级选项
        boolean afterRemindMeLater = upgradeInfo.resultStatus == 204; //展示过后再继续升级

        UpgradeDialog popupWindow = new UpgradeDialog(activity);
        popupWindow.setVersion(upgradeInfo.upgradeVersion);
        popupWindow.setLocalizedDescription(upgradeInfo.guideMemo); // 设置国际化描述
        popupWindow.setForceUpgrade(isForce);
        popupWindow.setShowNextTime(afterRemindMeLater);
        popupWindow.setShowSkip(skipVersion);
        // Set here and again in UpgradeDialog.onCreate; both values come from the same force flag.
        popupWindow.setCancelable(!isForce);
        popupWindow.setCallback(callback);
        // The prompt is dropped for a finishing activity, whose window can no longer host a
        // dialog.
        if (!activity.isFinishing()) {
            popupWindow.show();
        }
    }
}
