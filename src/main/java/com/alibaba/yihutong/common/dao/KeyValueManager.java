/*
 * Wraps one shared APSharedPreferences store behind static typed setters. The store is opened
 * once, when the class is initialized, from the global context and the preference group name
 * derived from that context. Each setter writes one key and commits at once, so every call is its
 * own persisted write rather than part of a batched edit.
 */
package com.alibaba.yihutong.common.dao;

import com.alibaba.yihutong.common.PaasGlobalManager;
import com.alibaba.yihutong.common.utils.ActivityScheduler;
import com.alipay.android.phone.mobilesdk.storage.sp.APSharedPreferences;
import com.alipay.android.phone.mobilesdk.storage.sp.SharedPreferencesManager;

import java.util.Map;

/**
 * sp管理类
 */
public class KeyValueManager {
    /**
     * Static and final, so every static setter and every instance method of this class works on
     * this one store.
     */
    private static final APSharedPreferences sharedPreferences = SharedPreferencesManager.getInstance(PaasGlobalManager.getContext(),
            ActivityScheduler.getPreferenceGroupName(PaasGlobalManager.getContext()));
    /**
     * Filled only by loadAllIntoCache.
     */
    private Map cache;

    /**
     * 移除指定key值
     *
     * @param key 键
     */
    private void removeKey(String key) {
        // Local alias of the shared static store, so that remove and commit act on the same
        // instance.
        final APSharedPreferences sharedPreferences = KeyValueManager.sharedPreferences;
        sharedPreferences.remove(key);
        // Commit follows the remove so that the deletion is written within this same call.
        sharedPreferences.commit();
    }

    /**
     * 获取APSharedPreferences实例
     *
     * @return APSharedPreferences实例
     */
    public static APSharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    /**
     * 将所有已保存的值载入缓存
     */
    private void loadAllIntoCache() {
        try {
            // Takes a snapshot of every saved entry; putAll replaces any cached value whose key is
            // also in the store.
            Map map = sharedPreferences.getAll();
            cache.putAll(map);
        } catch (Exception e) {
            // Any failure here is printed and ignored, and the caller gets no signal.
            e.printStackTrace();
        }
    }

    /**
     * 以key-value形式保存float
     *
     * @param key   键
     * @param value 值
     */
    public static void putFloat(String key, float value) {
        sharedPreferences.putFloat(key, value);
        // A key that already holds a value is overwritten. Because each setter commits on its own,
        // writing several keys in a row costs one commit per key.
        sharedPreferences.commit();
    }

    /**
     * 以key-value形式保存int
     *
     * @param key   键
     * @param value 值
     */
    public static void putInt(String key, int value) {
        sharedPreferences.putInt(key, value);
        sharedPreferences.commit();
    }

    /**
     * 以key-value形式保存long
     *
     * @param key   键
     * @param value 值
     */
    public static void putLong(String key, long value) {
        sharedPreferences.putLong(key, value);
        sharedPreferences.commit();
    }

    /**
     * 以key-value形式保存String
     *
     * @param key   键
     * @param value 值
     */
    public static void putString(String key, String value) {
        sharedPreferences.putString(key, value);
        sharedPreferences.commit();
    }

    /**
     * 以key-value形式保存boolean
     *
     * @param key   键
     * @param value 值
     */
    public static void putBoolean(String key, boolean value) {
        sharedPreferences.putBoolean(key, value);
        sharedPreferences.commit();
    }
}
