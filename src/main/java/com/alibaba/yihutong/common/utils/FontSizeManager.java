/*
 * Keeps the user's text-size scale in PreferenceCache, under one key for the "easy" theme reported
 * by SettingSPManager and another for all other themes, so each theme keeps its own saved scale. A
 * lazily created singleton serves reads, a pixel size derived from the scale, and writes that also
 * switch off the follow-font flag.
 */
package com.alibaba.yihutong.common.utils;

import android.text.TextUtils;

import com.alibaba.yihutong.common.h5plugin.internationalize.SettingSPManager;

public class FontSizeManager {
    private volatile static FontSizeManager sInstance;
    public static FontSizeManager getInstance() {
        if (sInstance == null) {
            synchronized (PreferenceCache.class) {
                if (sInstance == null) {
                    sInstance = new FontSizeManager();
                }
            }
        }
        return sInstance;
    }

    private FontSizeManager() {

    }

    public float getFontScale() {
        if (TextUtils.equals(SettingSPManager.getTheme(), "easy")) {
            return PreferenceCache.getInstance().getFloat("key_font_simple", 1.0f);
        } else {
            return PreferenceCache.getInstance().getFloat("key_font", 1.0f);
        }
    }

    /**
     * The base size is 18 for the "easy" theme and 16 otherwise, doubled, scaled and truncated:
     * scale 1.2 on "easy" gives 1.2*18*2 = 43.2, returned as 43, and an unready cache gives scale
     * 0 and so 0.
     */
    public int getFontPixelSize() {
        float scale = getInstance().getFontScale();
        int sp = TextUtils.equals(SettingSPManager.getTheme(), "easy") ? 18 : 16;
        return (int) (scale * sp * 2);
    }

    public void setFontScale(float scale) {
        // A value within 0.001 of the current scale counts as unchanged, so neither the follow
        // flag nor storage is touched.
        if (Math.abs(getFontScale() - scale) < 0.001) return;
        setFollowFont(false);//更改字号则关闭联动
        if (TextUtils.equals(SettingSPManager.getTheme(), "easy")) {
            PreferenceCache.getInstance().putFloat("key_font_simple", scale);
        } else {
            PreferenceCache.getInstance().putFloat("key_font", scale);
        }
    }

    public void setFollowFont(boolean follow) {
        PreferenceCache.getInstance().putBoolean("key_follow_font", follow);
    }
}
