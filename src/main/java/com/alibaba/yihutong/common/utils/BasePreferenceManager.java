/*
 * Single app-wide store for simple values, backed by an APSharedPreferences group and mirrored in
 * an in-memory map. The first getInstance call opens the preference group, creates the map and
 * copies every stored entry into it. After that, typed getters answer from the map when the cached
 * value has the right type; otherwise they read the store and cache the result. Every put updates
 * the map and commits to the store at once. When the store or the map is missing, calls log an
 * error and return a fixed fallback.
 */
package com.alibaba.yihutong.common.utils;

import com.alibaba.yihutong.common.PaasGlobalManager;
import com.alipay.android.phone.mobilesdk.storage.sp.APSharedPreferences;
import com.alipay.android.phone.mobilesdk.storage.sp.SharedPreferencesManager;

import java.util.HashMap;
import java.util.Map;

/**
 * APP本地缓存统一管理
 *
 */
public class BasePreferenceManager {

    private static final String TAG = "BasePreferenceManager";
    private static volatile BasePreferenceManager instance;
    private static APSharedPreferences sharedPrefs;
    private static Map<String, Object> cache;

    private BasePreferenceManager() {
    }

    private boolean isNotReady() {
        // Both statics are assigned only inside getInstance, so this is true until the first call
        // to it.
        if (cache == null || sharedPrefs == null) {
            LogUtil.e(TAG, "aMap is null or mAPSharedPreferences is null");
            return true;
        }
        return false;
    }

    private void removeKey(String key) {
        if (isNotReady()) {
            return;
        }
        if (cache.containsKey(key)) {
            cache.remove(key);
        }
        sharedPrefs.remove(key);
        sharedPrefs.commit();
    }

    public static BasePreferenceManager getInstance() {
        if (instance == null) {
            // Double-checked locking on the volatile instance: only the first caller creates it,
            // opens the store and loads the cache.
            synchronized (BasePreferenceManager.class) {
                if (instance == null) {
                    instance = new BasePreferenceManager();
                    sharedPrefs = SharedPreferencesManager.getInstance(PaasGlobalManager.getContext(), ActivityScheduler.getPreferenceGroupName(PaasGlobalManager.getContext()));
                    cache = new HashMap<>();
                    // Runs after both statics are assigned, so isNotReady passes and the map
                    // starts as a copy of the whole store.
                    instance.loadCache();
                }
            }
        }
        return instance;
    }

    private void loadCache() {
        if (isNotReady()) {
            return;
        }
        cache.clear();
        Map<String, ?> all = sharedPrefs.getAll();
        cache.putAll(all);
    }

    public boolean getBoolean(String key) {
        // A key missing from both the map and the store reads as true here, not false.
        return getBooleanOrDefault(key, true);
    }

    public boolean getBooleanOrDefault(String key, boolean defaultValue) {
        if (isNotReady()) {
            // While not ready, the fallback is false regardless of defaultValue; the float and
            // string getters likewise return 0f and an empty string, while getIntOrDefault returns
            // its default.
            return false;
        }
        Object obj = cache.get(key);
        // A cached value of another type, such as an Integer under this key, is ignored and the
        // store is read instead; the value read then replaces the cached entry.
        if (obj instanceof Boolean) {
            return (boolean) obj;
        }
        boolean value = sharedPrefs.getBoolean(key, defaultValue);
        cache.put(key, value);
        return value;
    }

    public Float getFloat(String key) {
        return getFloatOrDefault(key, 0f);
    }

    public Float getFloatOrDefault(String key, float defaultValue) {
        if (isNotReady()) {
            return 0f;
        }
        Object obj = cache.get(key);
        if (obj instanceof Float) {
            return (Float) obj;
        }
        float value = sharedPrefs.getFloat(key, defaultValue);
        cache.put(key, value);
        return value;
    }

    public int getIntOrDefault(String key, int defaultValue) {
        if (isNotReady()) {
            return defaultValue;
        }
        // Ints are read straight from the store every time; putInt still writes them to the map,
        // but no getter here reads ints from it.
        return sharedPrefs.getInt(key, defaultValue);
    }

    public String getString(String key) {
        return getStringOrDefault(key, "");
    }

    public String getStringOrDefault(String key, String defaultValue) {
        if (isNotReady()) {
            return "";
        }
        Object obj = cache.get(key);
        if (obj instanceof String) {
            return (String) obj;
        }
        String value = sharedPrefs.getString(key, defaultValue);
        cache.put(key, value);
        return value;
    }

    public void putBoolean(String key, boolean value) {
        if (isNotReady()) {
            return;
        }
        // The map and the store are written together, with one commit per value.
        cache.put(key, value);
        sharedPrefs.putBoolean(key, value);
        sharedPrefs.commit();
    }

    public void putFloat(String key, float value) {
        if (isNotReady()) {
            return;
        }
        cache.put(key, value);
        sharedPrefs.putFloat(key, value);
        sharedPrefs.commit();
    }

    public void putInt(String key, int value) {
        if (isNotReady()) {
            return;
        }
        cache.put(key, value);
        sharedPrefs.putInt(key, value);
        sharedPrefs.commit();
    }

    public void putLong(String key, long value) {
        if (isNotReady()) {
            return;
        }
        cache.put(key, value);
        sharedPrefs.putLong(key, value);
        sharedPrefs.commit();
    }

    public void putString(String key, String value) {
        if (isNotReady()) {
            return;
        }
        cache.put(key, value);
        sharedPrefs.putString(key, value);
        sharedPrefs.commit();
    }
}
