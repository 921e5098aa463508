/*
 * Every call looks the preferences file up again by name, so the Context and no-Context forms
 * share one private file as long as getPreferenceGroupName gives the same name for both contexts.
 * Writes use apply, which updates the in-memory values at once and saves to disk asynchronously,
 * so a read right after a write already sees the new value.
 */
package com.alibaba.yihutong.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.yihutong.common.AppContextHolder;

/**
 * Plain key-value settings in the app's preferences file (ActivityScheduler.getPreferenceGroupName).
 * The forms without a Context use the application context.
 */
public class SharedPrefsUtil {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(ActivityScheduler.getPreferenceGroupName(context), Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A missing key reads back as the empty default rather than null.
        return preferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static SharedPreferences getPreferences() {
        return preferences(AppContextHolder.getContext());
    }

    public static SharedPreferences.Editor getEditor() {
        // Each call returns a fresh Editor, and its changes are saved only when the caller calls
        // apply or commit on it.
        return getPreferences().edit();
    }

    public static void putString(String key, String value) {
        getEditor().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        getEditor().putBoolean(key, value).apply();
    }
}
