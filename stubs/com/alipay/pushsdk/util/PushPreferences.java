// Stand-in for the mPaaS push SDK's settings store: ints kept in the push SharedPreferences ("mpaas_push").
package com.alipay.pushsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PushPreferences {
    private final SharedPreferences prefs;

    private PushPreferences(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("mpaas_push", Context.MODE_PRIVATE);
    }

    public static PushPreferences getInstance(Context context) {
        return new PushPreferences(context);
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
