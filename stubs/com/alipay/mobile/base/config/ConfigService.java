// Stand-in for the mPaaS config service (remote switches): values by key, reload, and change listeners.
package com.alipay.mobile.base.config;

import java.util.List;

public interface ConfigService {
    /** Reloads the values and tells the listeners about keys whose value changed. */
    void loadConfig();

    /** Like loadConfig, unless the last load is less than intervalTime ms ago. */
    void loadConfigImmediately(long intervalTime);

    String getConfig(String key);

    boolean addConfigChangeListener(ConfigChangeListener listener);

    void removeConfigChangeListener(ConfigChangeListener listener);

    interface ConfigChangeListener {
        /** The keys this listener wants to hear about. */
        List<String> getKeys();

        void onConfigChange(String key, String value);
    }
}
