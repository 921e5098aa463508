/*
 * Reacts to the activity-resume broadcast by asking the framework's ConfigService to check for
 * configuration updates. A registered PBAutoLoadProxy can veto the check; if none is registered
 * the check still runs.
 */
package com.mpaas.configservice.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.mpaas.configservice.adapter.api.PBAutoLoadProxy;

/**
 * 应用resume交互事件触发配置检查更新
 *
 */
public class ConfigUpdateBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.alipay.mobile.framework.ACTIVITY_RESUME".equals(intent.getAction())) {
            // The proxy is optional: only a present proxy returning false from needAutoLoad stops
            // the load.
            PBAutoLoadProxy pbAutoLoadProxy = (PBAutoLoadProxy) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(PBAutoLoadProxy.class.getName());
            if(pbAutoLoadProxy != null && !pbAutoLoadProxy.needAutoLoad()){
                return;
            }
            MicroApplicationContext microContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
            ConfigService configService = (ConfigService) microContext.findServiceByInterface(ConfigService.class.getName());
            // The service may not be registered yet, so a null lookup simply skips the load.
            if(configService != null){
                configService.loadConfig();
            }
        }
    }

}
