package mo.gov.safp.utils;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The app-upgrade check ("/upgrade/version", UpgradeServiceImpl), looked up through ARouter.
 */
public interface UpgradeService extends IProvider {

    /**
     * Asks the upgrade server for a newer version; isSilence keeps the check quiet when there is
     * none, origin names the screen that asked.
     */
    void checkVersion(Activity activity, boolean isSilence, String origin);
}
