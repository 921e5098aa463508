/*
 * Keeps playback positions in a static map shared across the process and keyed by the hashCode of
 * a string key, so different strings with equal hash codes share one entry.
 */
package com.alibaba.yihutong.video.util;

import android.text.TextUtils;

import java.util.LinkedHashMap;

public class ProgressUtil {
    static private LinkedHashMap<Integer, Long> progressCache = new LinkedHashMap<>();

    public static void clearAll(){
        progressCache.clear();
    }

    public static void removeProgress(String key) {
        progressCache.remove(key.hashCode());
    }

    public static long getProgress(String key) {
        // An empty or null key, or a key never stored, reads as 0.
        if (!TextUtils.isEmpty(key) && progressCache.containsKey(key.hashCode())) {
            return progressCache.get(key.hashCode());
        }
        return 0;
    }


    public static void putProgress(String key, long progress) {
        if (TextUtils.isEmpty(key)) return;
        progressCache.put(key.hashCode(), progress);
    }
}
