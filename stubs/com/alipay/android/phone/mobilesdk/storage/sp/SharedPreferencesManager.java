// Stand-in for the mPaaS storage SharedPreferencesManager: one APSharedPreferences per group name.
package com.alipay.android.phone.mobilesdk.storage.sp;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SharedPreferencesManager {
    private static final Map<String, APSharedPreferences> GROUPS = new HashMap<>();

    public static synchronized APSharedPreferences getInstance(Context context, String group) {
        APSharedPreferences sp = GROUPS.get(group);
        if (sp == null) {
            sp = new APSharedPreferences(context.getApplicationContext().getSharedPreferences(group, Context.MODE_PRIVATE));
            GROUPS.put(group, sp);
        }
        return sp;
    }
}
