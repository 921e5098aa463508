// Stand-in for the mPaaS privacy switch: whether the user agreed to the terms, kept in SharedPreferences.
package com.alipay.mobile.common.logging.api.utils;

import android.content.Context;

public class PrivacyUtil {
    /** The stand-in framework never holds its own start until the user agrees. */
    public static final boolean NEW_PRIVACY = false;

    public static void setAgreed(Context context, boolean agreed) {
        context.getSharedPreferences("mpaas_privacy", Context.MODE_PRIVATE).edit().putBoolean("agreed", agreed).apply();
    }
}
