/*
 * Wraps MPConfigService as a routed provider and also acts as its change listener. init stores the
 * context, loads config and registers this object for change callbacks. Keys become tracked
 * through watchKey, and every getConfig call forces a synchronous reload of all tracked keys into
 * a local map before reading from it. Pushed changes update the same map and are passed on to
 * per-key listeners. Asset text and resource IDs go through the stored context, so init must run
 * before those calls.
 */
package com.alibaba.yihutong.common.config;

import android.content.Context;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mpaas.configservice.adapter.api.MPConfigService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


/**
 * 配置服务提供者
 */
@Route(path = "/common/config", name = "配置服务")
public class ConfigServiceImpl implements ConfigService,
        com.alipay.mobile.base.config.ConfigService.ConfigChangeListener {
    private Context appContext;
    private HashMap<String, String> configValues = new HashMap<>();
    private List<String> configKeys = new ArrayList<>();
    private HashMap<String, List<ConfigChangeListener>> listeners = new HashMap<>();

    @Override
    @Nullable
    public String readAssetText(String assetPath) {
        InputStream in = null;
        BufferedReader reader = null;
        try {
            in = appContext.getResources().getAssets().open(assetPath);
            // 按 UTF-8 编码读取
            String postdata = "UTF-8";
            reader = new BufferedReader(new InputStreamReader(in, postdata));
            StringBuilder str = new StringBuilder();
            String line = null;
            // Lines are joined with no separator, so a file holding "a" and "b" on two lines
            // yields "ab". An IOException falls through to the null return.
            while ((line = reader.readLine()) != null) {
                str.append(line);
            }
            return str.toString();
        } catch (IOException e) {
            e.getMessage();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void init(Context context) {
        appContext = context;

        // Runs before this object is registered as a listener. With no watched keys yet, it only
        // triggers the immediate load.
        reloadConfigs();

        MPConfigService.loadConfig();
        MPConfigService.addConfigChangeListener(this);
    }

    @Override
    public String getConfig(String key) {
        reloadConfigs();
        // A key never passed to watchKey is not refreshed here and stays null unless a change
        // callback has stored it.
        return configValues.get(key);
    }

    @Override
    public int getResourceId(String defType, String name) {
        // getIdentifier takes the name before the type, the reverse of this method's parameters,
        // and returns 0 when no resource matches.
        return appContext.getResources().getIdentifier(name, defType, appContext.getPackageName());
    }

    @Override
    public void onConfigChange(String key, String value) {
        configValues.put(key, value);
        List<ConfigChangeListener> listenerList = listeners.get(key);
        if (listenerList != null && listenerList.size() > 0) {
            for (ConfigChangeListener l : listenerList) {
                l.onConfigChanged(key, value);
            }
        }
    }

    @Override
    public void watchKey(String key) {
        if (!configKeys.contains(key)) {
            configKeys.add(key);
        }
        configValues.put(key, MPConfigService.getConfig(key));
    }

    public void reloadConfigs() {
        MPConfigService.loadConfigImmediately(0L);
        for (String key : getKeys()) {
            configValues.put(key, MPConfigService.getConfig(key));
        }
    }

    @Override
    public List<String> getKeys() {
        // Returns the live list, not a copy, so keys added later by watchKey are visible to anyone
        // holding it.
        return configKeys;
    }
}
