/*
 * Stores the user's font scale, kept separately for the easy theme and for the other themes, along
 * with a flag for following the system font. Each call checks the current theme from
 * SettingSPManager to choose the key, and all values go through BasePreferenceManager.
 */
package com.alibaba.yihutong.common.utils;

import android.text.TextUtils;

import com.alibaba.yihutong.common.h5plugin.internationalize.SettingSPManager;

public class FontScaleSPManager {

    private FontScaleSPManager() {
    }

    private static volatile FontScaleSPManager instance;

    private static final String KEY_FOLLOW_FONT = "key_follow_font";
    public static final String KEY_FONT = "key_font";
    public static final String KEY_FONT_SIMPLE = "key_font_simple";

    public static FontScaleSPManager getInstance() {
        if (instance == null) {
            synchronized (BasePreferenceManager.class) {
                if (instance == null) {
                    instance = new FontScaleSPManager();
                }
            }
        }
        return instance;
    }

    /**
     * A scale that was never set reads as 1.0.
     */
    public float getFontScale() {
        if (TextUtils.equals(SettingSPManager.getTheme(), "easy")) {
            return BasePreferenceManager.getInstance().getFloatOrDefault(KEY_FONT_SIMPLE, 1.0f);
        } else {
            return BasePreferenceManager.getInstance().getFloatOrDefault(KEY_FONT, 1.0f);
        }
    }


    public int getScaledTextSize() {
        float fontScale = FontScaleSPManager.getInstance().getFontScale();
        // Example: the default theme at scale 1.25 gives 16 × 1.25 × 2 = 40; the easy theme at 1.1
        // gives 39.6, which is truncated to 39.
        return (int) (((TextUtils.equals(SettingSPManager.getTheme(), "easy") ? 18 : 16) * fontScale) * 2);
    }

    public boolean isFollowingFont() {
        // BasePreferenceManager.getBoolean treats a missing key as true, so following stays on
        // until a scale is chosen.
        return BasePreferenceManager.getInstance().getBoolean(KEY_FOLLOW_FONT);
    }

    public void setFollowFont(boolean isFollow) {
        BasePreferenceManager.getInstance().putBoolean(KEY_FOLLOW_FONT, isFollow);
    }

    public void setFontScale(float fontScale) {
        // Changes under 0.001 are ignored, so tiny float differences neither clear the follow flag
        // nor rewrite the store.
        if (Math.abs(getFontScale() - fontScale) < 0.001) {
            return;
        }
        // Choosing a scale turns following off before the scale is saved under the current theme's
        // key.
        setFollowFont(false);
        if (TextUtils.equals(SettingSPManager.getTheme(), "easy")) {
            BasePreferenceManager.getInstance().putFloat(KEY_FONT_SIMPLE, fontScale);
        } else {
            BasePreferenceManager.getInstance().putFloat(KEY_FONT, fontScale);
        }
    }


}
