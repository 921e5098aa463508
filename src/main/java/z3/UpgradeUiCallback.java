/*
 * Declares the UI that an upgrade check drives: a loading view shown and hidden around the check,
 * a dialog offering the upgrade, and one offering to install a downloaded APK file.
 */
package z3;

import android.app.Activity;

import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

/**
 * The UI side of an upgrade check (UpgradeHandler), handed to UpgradeCallback.
 */
public interface UpgradeUiCallback {

    void showInstallDialog(Activity activity, ClientUpgradeRes upgradeRes, String upgradeApkFilePath, boolean isSilent);

    void showUpgradeDialog(Activity activity, ClientUpgradeRes upgradeRes);

    void dismissLoading();

    void showLoading(Activity activity);
}
