/*
 * Scales a size by the user's chosen font scale and rounds to the nearest integer; 14 at a scale
 * of 1.15 gives 16.
 */
package framework.library.base.util;

import android.content.Context;

import com.alibaba.yihutong.common.utils.FontSizeManager;

/**
 * Sizes scaled by the font size the user chose in the app (FontSizeManager's scale).
 */
public final class FontSizeUtils {

    private FontSizeUtils() {
    }

    public static int getScaledFontSize(Context context, int size) {
        return Math.round(size * FontSizeManager.getInstance().getFontScale());
    }
}
