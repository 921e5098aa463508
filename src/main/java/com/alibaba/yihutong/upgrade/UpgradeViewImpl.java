/*
 * Presents upgrade prompts and a "checking" progress dialog for an upgrade flow that is driven
 * through IUpgradeView. showNewVersionDialog and showInstallDialog both build the same
 * UpgradeDialog through showUpgradeDialog, which reads the response's resultStatus to set the
 * forced, skippable and later options. The two differ only in what the upgrade button does. The
 * new-version button opens the store listing or else hands the response to the MPUpgrade instance
 * with a DownloadCallback. showLoading and hideLoading share one loadingDialog field, and both do
 * nothing when the view was built as silent.
 */
package com.alibaba.yihutong.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alipay.mobile.android.security.upgrade.util.UpdateUtils;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;
import com.mpaas.mpaasadapter.api.upgrade.MPUpgrade;

import mo.gov.safp.utils.widget.LoadingDialog;

public class UpgradeViewImpl implements IUpgradeView {

    private MPUpgrade upgrader;
    /**
     * When true, showLoading and hideLoading return at once, so no progress dialog appears;
     * upgrade dialogs are still shown.
     */
    private boolean silent;
    /**
     * Compared with the string "true"; that value sends the upgrade button to the in-app download
     * even when a store app could open the listing.
     */
    private String useMarket;

    /**
     * Kept between showLoading and hideLoading so the second call can dismiss the dialog the first
     * one opened; it is null after a dismiss.
     */
    private LoadingDialog loadingDialog;

    public UpgradeViewImpl(MPUpgrade upgrader,
                           boolean silent, String useMarket) {
        this.upgrader = upgrader;
        this.silent = silent;
        this.useMarket = useMarket;
    }

    @Override
    public void showNewVersionDialog(final Activity activity, final ClientUpgradeRes res) {
        showUpgradeDialog(activity, res, new UpgradeDialog.OnUpgradeListener() {
            @Override
            public void onUpgradeClick() {
                final Intent intent = new Intent(
                        Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage("com.android.vending");
                // The store listing opens only when an app of that package can handle the intent
                // and useMarket is not "true"; otherwise the download goes through the upgrader.
                if (intent.resolveActivity(activity.getPackageManager()) != null
                        && !"true".equals(useMarket)) {
                    activity.startActivity(intent);
                } else {
                    // Uses the same forced rule as showUpgradeDialog: a status of 203 or 206 makes
                    // the download forced.
                    boolean force = res.resultStatus.intValue() == 203
                            || res.resultStatus.intValue() == 206;
                    upgrader.update(res, new DownloadCallback(activity, force));
                }
            }
        });
    }

    @Override
    public void showInstallDialog(
            final Activity activity, final ClientUpgradeRes res, final String apkPath, boolean force) {
        showUpgradeDialog(activity, res, new UpgradeDialog.OnUpgradeListener() {
            @Override
            public void onUpgradeClick() {
                try {
                    // Errors from installing the file at apkPath are only printed, so the dialog
                    // gives no further feedback on failure.
                    UpdateUtils.installApk(apkPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void showLoading(Activity activity) {
        if (silent) {
            return;
        }
        // If a dialog is already showing, only its message is reset, so repeated calls do not
        // stack dialogs; otherwise a new dialog replaces the field.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setMessage(activity.getResources().getString(R.string.checking_upgrade));
        } else {
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.setMessage(activity.getResources().getString(R.string.checking_upgrade));
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (silent) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            // Clearing the field makes the next showLoading create a fresh dialog; a dialog that
            // exists but is not showing stays in the field.
            loadingDialog = null;
        }
    }

    private void showUpgradeDialog(
            final Activity activity, ClientUpgradeRes res, UpgradeDialog.OnUpgradeListener listener) {
        // Maps resultStatus to dialog options: 203 or 206 forces the upgrade and makes the dialog
        // non-cancelable, 202 makes it skippable, and 204 allows later. Any other value, such as
        // 201, leaves all three false and the dialog cancelable.
        boolean force = (res.resultStatus.intValue() == 203
                || res.resultStatus.intValue() == 206);
        boolean skippable = res.resultStatus.intValue() == 202;
        boolean allowLater = res.resultStatus.intValue() == 204;

        UpgradeDialog upgradeDialog = new UpgradeDialog(activity);
        upgradeDialog.setVersionName(res.upgradeVersion);
        upgradeDialog.setDescription(res.guideMemo);
        upgradeDialog.setForceUpgrade(force);
        upgradeDialog.setAllowLater(allowLater);
        upgradeDialog.setSkippable(skippable);
        upgradeDialog.setCancelable(!force);
        upgradeDialog.setUpgradeListener(listener);

        // A finishing activity cannot host a new dialog, so in that case the dialog is built but
        // never shown.
        if (!activity.isFinishing()) {
            upgradeDialog.show();
        }
    }

}
