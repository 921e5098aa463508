// Stand-in for the mPaaS config service: the values are the app's settings file assets/mpaas-config.properties; a
// system property of the same key takes precedence (as for gateway.url).
package com.alipay.mobile.base.config.impl;

import android.content.Context;
import android.os.SystemClock;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

public class ConfigServiceImpl implements ConfigService {
    public static final String SETTINGS_ASSET = "mpaas-config.properties";

    private final Map<String, String> values = new HashMap<>();
    private final List<ConfigChangeListener> listeners = new ArrayList<>();
    private long lastLoad = -1;

    @Override
    public void loadConfig() {
        loadConfigImmediately(0L);
    }

    @Override
    public void loadConfigImmediately(long intervalTime) {
        Map<String, String> changed = new HashMap<>();
        List<ConfigChangeListener> toTell;
        boolean first;
        synchronized (this) {
            first = lastLoad < 0;
            if (lastLoad >= 0 && SystemClock.elapsedRealtime() - lastLoad < intervalTime) {
                return;
            }
            Map<String, String> fresh = read();
            for (String key : fresh.keySet()) {
                if (!Objects.equals(fresh.get(key), values.get(key))) {
                    changed.put(key, fresh.get(key));
                }
            }
            for (String key : values.keySet()) {
                if (!fresh.containsKey(key)) {
                    changed.put(key, null);
                }
            }
            values.clear();
            values.putAll(fresh);
            lastLoad = SystemClock.elapsedRealtime();
            toTell = new ArrayList<>(listeners);
        }
        if (!first && !changed.isEmpty()) {
            for (ConfigChangeListener listener : toTell) {
                List<String> keys = listener.getKeys();
                for (Map.Entry<String, String> e : changed.entrySet()) {
                    if (keys != null && keys.contains(e.getKey())) {
                        listener.onConfigChange(e.getKey(), e.getValue());
                    }
                }
            }
        }
    }

    @Override
    public synchronized String getConfig(String key) {
        if (lastLoad < 0) {
            values.putAll(read());
            lastLoad = SystemClock.elapsedRealtime();
        }
        return System.getProperty(key, values.get(key));
    }

    @Override
    public synchronized boolean addConfigChangeListener(ConfigChangeListener listener) {
        return listener != null && !listeners.contains(listener) && listeners.add(listener);
    }

    @Override
    public synchronized void removeConfigChangeListener(ConfigChangeListener listener) {
        listeners.remove(listener);
    }

    private static Map<String, String> read() {
        Map<String, String> map = new HashMap<>();
        Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        if (context == null) {
            return map;
        }
        Properties props = new Properties();
        try (InputStream in = context.getAssets().open(SETTINGS_ASSET)) {
            props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            return map;
        }
        for (String name : props.stringPropertyNames()) {
            map.put(name, props.getProperty(name));
        }
        return map;
    }
}
