/*
 * Resolves colors and strings from app resources, and formats a color int as a hex string.
 */
package com.alibaba.yihutong.common.utils;

import android.content.Context;

import com.alibaba.yihutong.common.PaasGlobalManager;

/**
 * APP资源获取
 *
 */
public class AppResourceUtils {

    public static int getColor2(int res) {
        return PaasGlobalManager.getContext().getResources().getColor(res);
    }

    public static String toHexColorString(int color) {
        String colorStr = Integer.toHexString(color);
        StringBuilder sb = new StringBuilder();
        sb.append("#");
        // Pads to six hex digits, so 0x00FF00 gives ff00 and becomes #00ff00; a color with a
        // non-zero alpha keeps all eight digits, as in #ff112233.
        if (colorStr.length() < 6) {
            for (int i = 0; i < 6 - colorStr.length(); i++) {
                sb.append("0");
            }
        }
        sb.append(colorStr);
        return sb.toString();
    }

    public static String getString2(Context context, int stringRes) {
        // A null context yields an empty string rather than an exception.
        if (context == null) {
            return "";
        }
        return context.getResources().getString(stringRes);
    }
}
