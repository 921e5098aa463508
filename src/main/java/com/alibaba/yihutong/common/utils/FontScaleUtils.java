/*
 * Makes a copy of a Configuration with a chosen fontScale and turns it into a new Context or
 * Resources. Because each method edits a copy, the source configuration stays untouched.
 */
package com.alibaba.yihutong.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

public class FontScaleUtils {
    /** 返回按指定字体缩放比例创建的 context */
    public static Context changeActivityFontScale(Context context, float scale) {
        // A null context is passed back unchanged.
        if(context == null){
            return context;
        }
        Configuration  configuration = new Configuration(context.getResources().getConfiguration());
        new StringBuilder().append("changeActivityFontScaleA ").append(configuration.fontScale).append(", ").append(scale);

        configuration.fontScale = scale;
        return context.createConfigurationContext(configuration);
    }

    public static Resources changeResourcesFontScale(Context context, Resources sourceRes, float scale) {
        if(context == null){
            return null;
        }
        Configuration  configuration = new Configuration(sourceRes.getConfiguration());
        // A new configuration context is created only when the scale differs; an equal scale
        // returns sourceRes itself, and a null context returns null before sourceRes is read.
        if(configuration.fontScale != scale){
            configuration.fontScale = scale ;
            Resources r = context.createConfigurationContext(configuration).getResources();
            return r;
        }
        return sourceRes;
    }
}
