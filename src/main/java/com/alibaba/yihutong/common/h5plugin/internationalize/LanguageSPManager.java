/*
 * Stores the chosen language code and the follow-system flag in PreferenceCache through a lazily
 * built singleton. A changed language is broadcast through EventManager under KEY_LANGUAGE.
 */
package com.alibaba.yihutong.common.h5plugin.internationalize;

import android.text.TextUtils;

import com.alibaba.yihutong.common.manager.EventManager;
import com.alibaba.yihutong.common.utils.PreferenceCache;

/**
 * 保存语言设置的manager
 */

public class LanguageSPManager {


    public static final String KEY_LANGUAGE = "key_language";

    private static final String KEY_FOLLOW_SYSTEM = "key_follow_language";

    private static volatile LanguageSPManager instance = null;


    /**
     * Double-checked locking on the volatile field ensures that only one instance is built even if
     * threads race on the first call.
     */
    public static LanguageSPManager getInstance() {
        if (instance == null) {
            synchronized (PreferenceCache.class) {
                if (instance == null) {
                    instance = new LanguageSPManager();
                }
            }
        }
        return instance;
    }


    private LanguageSPManager() {

    }

    public String getLanguage() {
        return PreferenceCache.getInstance().getString(KEY_LANGUAGE);
    }

    public boolean isFollowSystem() {
        // Reads as true until setFollowSystem has stored a value, so a fresh install follows the
        // system language.
        return PreferenceCache.getInstance().getBoolean(KEY_FOLLOW_SYSTEM, true);
    }

    public void setFollowSystem(boolean followSystem) {
        PreferenceCache.getInstance().putBoolean(KEY_FOLLOW_SYSTEM, followSystem);
    }

    public void setLanguage(String newSetting) {
        // An unchanged value returns early, so listeners are not notified for a repeated setting.
        if (TextUtils.equals(PreferenceCache.getInstance().getString(KEY_LANGUAGE), newSetting)) {
            return;
        }
        // The value is saved before the event is sent, so a listener that calls getLanguage
        // already sees the new code.
        PreferenceCache.getInstance().putString(KEY_LANGUAGE, newSetting);
        EventManager.send(KEY_LANGUAGE, String.class, newSetting);
    }


}
