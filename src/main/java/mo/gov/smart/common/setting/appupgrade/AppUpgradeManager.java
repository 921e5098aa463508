/*
 * Reads the has_new_version flag from the mpaas_upgrade preferences, which is false when it was
 * never written. hasNewVersion gives the same answer as hasUpdate.
 */
package mo.gov.smart.common.setting.appupgrade;

import android.content.Context;

import com.alibaba.yihutong.common.PaasGlobalManager;

/**
 * Whether the app's last upgrade check (MPUpgrade, kept in its "mpaas_upgrade" preferences) found a newer version.
 */
public final class AppUpgradeManager {

    private AppUpgradeManager() {
    }

    /**
     * Reads the flag again on every call, so the result of a later check shows without a restart.
     */
    public static boolean hasUpdate() {
        return PaasGlobalManager.getContext().getSharedPreferences("mpaas_upgrade", Context.MODE_PRIVATE)
                .getBoolean("has_new_version", false);
    }

    public static boolean hasNewVersion() {
        return hasUpdate();
    }
}
