/*
 * Wraps one APSharedPreferences group, named by ActivityScheduler for the app context, with an
 * in-memory map filled from everything stored when the singleton is first created. Boolean, float
 * and string reads answer from the map when it holds a value of the right type, and otherwise read
 * storage and cache the result, while int reads always go to storage. Every put updates the map
 * and then commits to storage at once.
 */
package com.alibaba.yihutong.common.utils;

import com.alibaba.yihutong.common.AppContextHolder;
import com.alipay.android.phone.mobilesdk.storage.sp.APSharedPreferences;
import com.alipay.android.phone.mobilesdk.storage.sp.SharedPreferencesManager;

import java.util.HashMap;
import java.util.Map;

public class PreferenceCache {
    private static final String tag = "h";
    private static volatile PreferenceCache sInstance = null;
    private static Map<String, Object> temp;
    private static APSharedPreferences saveInfo;

    /**
     * True while either static is unset; every public method checks it first and then returns a
     * fixed fallback or does nothing.
     */
    private boolean isNotReady() {
        if (saveInfo == null || temp == null) {
            LogUtils.logError(tag, "aMap is null or mAPSharedPreferences is null");
            return true;
        }
        return false;
    }

    public static PreferenceCache getInstance() {
        if (sInstance == null) {
            synchronized (PreferenceCache.class) {
                if (sInstance == null) {
                    sInstance = new PreferenceCache();
                    // The store and map are created right after the instance and loadAll fills the
                    // map, so the first getInstance call reads the whole preference group.
                    saveInfo = SharedPreferencesManager.getInstance(AppContextHolder.getContext(), ActivityScheduler.getPreferenceGroupName(AppContextHolder.getContext()));
                    temp = new HashMap<>();
                    sInstance.loadAll();
                }
            }
        }
        return sInstance;
    }

    private void loadAll() {
        if (isNotReady()) return;

        // Clearing first makes the map an exact copy of storage, dropping cached entries that
        // storage lacks.
        temp.clear();
        temp.putAll(saveInfo.getAll());
    }

    private PreferenceCache() {

    }

    public String getString(String key) {
        return getString(key, "");
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // When unready this returns false whatever defaultValue is, unlike getInt, which returns
        // defaultValue.
        if (isNotReady()) return false;

        Object value = temp.get(key);
        // instanceof also rejects null and a value of another type under the same key, so those
        // fall through to storage; the result, possibly defaultValue, is then cached. Example:
        // getBoolean(k, true) with nothing stored caches true, so a later getBoolean(k, false)
        // also returns true.
        if (value instanceof Boolean) {
            return (Boolean) value;
        } else {
            Boolean savedValue = saveInfo.getBoolean(key, defaultValue);
            temp.put(key, savedValue);
            return savedValue;
        }
    }

    public Float getFloat(String key, float defaultValue) {
        if (isNotReady()) return 0f;

        Object value = temp.get(key);
        if (value instanceof Float) {
            return (Float) value;
        } else {
            Float savedValue = saveInfo.getFloat(key, defaultValue);
            temp.put(key, savedValue);
            return savedValue;
        }
    }

    public int getInt(String key, int defaultValue) {
        if (isNotReady()) return defaultValue;

        // Ints skip the map on read, although putInt still writes to it.
        int savedValue = saveInfo.getInt(key, defaultValue);
        return savedValue;

    }

    public String getString(String key, String defaultValue) {
        // When unready this returns the empty string, not defaultValue.
        if (isNotReady()) return "";

        Object value = temp.get(key);
        if (value instanceof String) {
            return (String) value;
        } else {
            String savedValue = saveInfo.getString(key, defaultValue);
            temp.put(key, savedValue);
            return savedValue;
        }
    }

    public void putBoolean(String key, boolean value) {
        if (isNotReady()) return;

        temp.put(key, value);
        saveInfo.putBoolean(key, value);
        // commit runs after every single put, so each write is saved on its own.
        saveInfo.commit();
    }

    public void putFloat(String key, float value) {
        if (isNotReady()) return;

        temp.put(key, value);
        saveInfo.putFloat(key, value);
        saveInfo.commit();
    }

    public void putInt(String key, int value) {
        if (isNotReady()) return;

        temp.put(key, value);
        saveInfo.putInt(key, value);
        saveInfo.commit();
    }

    public void putString(String key, String value) {
        if (isNotReady()) return;

        temp.put(key, value);
        saveInfo.putString(key, value);
        saveInfo.commit();
    }
}
