/*
 * Static facade over the framework's ConfigService: each call looks the service up again from the
 * micro-application context and forwards to it, covering update checks, key lookup and change
 * listeners.
 */
package com.mpaas.configservice.adapter.api;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;

/**
 * config service 公共api类
 * 提供静态方法调用
 *
 */
public class MPConfigService {

    private static MPConfigService sInstance;
    private static final String TAG = "MPConfigService";

    public static ConfigService getConfigService() {
            // No result is cached, so a service registered later is picked up; the returned value
            // may be null if none is registered.
            MicroApplicationContext microContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
            ConfigService configService = (ConfigService) microContext
                    .findServiceByInterface(ConfigService.class.getName());
            return configService;
    }

    /**
     * 检查配置更新
     */
    public static void loadConfig(){
        // Callers must wait until ConfigService is registered, since the lookup result is
        // dereferenced directly.
        getConfigService().loadConfig();
    }

    /**
     * 立刻更新
     * @param intervalTime 更新间隔
     */
    public static void loadConfigImmediately(long intervalTime) {
        getConfigService().loadConfigImmediately(intervalTime);
    }

    /**
     * 根据配置名获取配置内容
     */
    public static
    String getConfig(String key) {
        return getConfigService().getConfig(key);
    }

    /**
     * 配置更新回调监听
     */
    public static boolean addConfigChangeListener(
            ConfigService.ConfigChangeListener listener) {
        // Returns whatever ConfigService reports for the registration.
        return getConfigService().addConfigChangeListener(listener);
    }


    /**
     * 移除配置更新回调监听
     */
    public static void removeConfigChangeListener(ConfigService.ConfigChangeListener listener){
        getConfigService().removeConfigChangeListener(listener);
    }
}
