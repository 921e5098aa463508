// Stand-in for the mPaaS upgrade-check service: its callback interface.
package com.alipay.mobile.upgrade.service.mpaas;

import android.app.Activity;

import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

public interface MPaaSCheckVersionService {
    interface MPaaSCheckCallBack {
        void startCheck();

        void isUpdating();

        void dealDataInValid(Activity activity, ClientUpgradeRes res);

        void onLimit(Activity activity, ClientUpgradeRes res, String msg);

        void dealHasNoNewVersion(Activity activity, ClientUpgradeRes res);

        void alreadyDownloaded(Activity activity, ClientUpgradeRes res, boolean isSilent);

        void showUpgradeDialog(Activity activity, ClientUpgradeRes res, boolean isSilent);

        void onException(Throwable e);
    }
}
