/*
 * Reads and writes one string preference through SharedPrefsUtil; both calls use the same fixed
 * key, so the next get returns the last value set.
 */
package com.alibaba.yihutong.common.h5plugin.internationalize;

import android.content.Context;

import com.alibaba.yihutong.common.utils.SharedPrefsUtil;

/**
 * A language handed to the next start of the app, kept in the app's preferences until that start
 * applies it (PaaSApplication.initLanguage stores it through LanguageSPManager, then clears it).
 */
public class PendingLanguage {

    /**
     * Renaming this key would hide values already stored under the old name.
     */
    private static final String KEY_PENDING_LANGUAGE = "key_pending_language";

    public static String getPendingLanguage(Context context) {
        return SharedPrefsUtil.getString(context, KEY_PENDING_LANGUAGE);
    }

    public static void setPendingLanguage(Context context, String language) {
        SharedPrefsUtil.putString(context, KEY_PENDING_LANGUAGE, language);
    }
}
