/*
 * Routes version checks to the mPaaS upgrader, choosing between a throttled silent check on the
 * shared upgrader and an immediate interactive check on a new one.
 */
package com.alibaba.yihutong.upgrade;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mpaas.mpaasadapter.api.upgrade.MPUpgrade;

import mo.gov.safp.utils.UpgradeService;

import mo.gov.safp.utils.ServiceFactory;
import z3.ForceExitCallback;

/**
 * 更新服务实现类
 */
@Route(path = "/upgrade/version", name = "升级服务")
public class UpgradeServiceImpl implements UpgradeService {
    private MPUpgrade upgrader = new MPUpgrade();

    @Override
    public void init(Context context) {
        // Only the shared upgrader gets its force-exit callback here, so init must run before
        // silent checks.
        upgrader.setForceExitCallback(new ForceExitCallback());
    }

    @Override
    public void checkVersion(Activity activity, boolean isSilence, String origin) {
        ServiceFactory.getLoggerService().debug("UpgradeServiceImpl", "upgrade service check new version,is Silence:" + isSilence);
        if (activity == null) {
            return;
        }
        if (isSilence) {
            upgrader.setUpgradeCallback(new UpgradeCallback(activity, new UpgradeHandler(upgrader, true, origin), true));
            // 604800000 ms is 7 × 24 × 3600 × 1000. The callback is replaced on each call, so the
            // latest activity receives the result.
            upgrader.setIntervalTime(604800000L); // 一周检查一次
            upgrader.checkNewVersion(activity);
        } else {
            // A separate upgrader with a zero interval, shadowing the field, so the silent
            // schedule does not apply to a user-requested check; it gets its own force-exit
            // callback because init configured only the shared one.
            MPUpgrade upgrader = new MPUpgrade();
            upgrader.setIntervalTime(0L);
            upgrader.setForceExitCallback(new ForceExitCallback());
            upgrader.setUpgradeCallback(new UpgradeCallback(activity, new UpgradeHandler(upgrader, false, origin), false));
            upgrader.checkNewVersion(activity);
        }
    }
}
