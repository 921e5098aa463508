// Stand-in for the BOC aggregated-pay SDK (com.ixmeto.sdk): the SDK's screens that are alive.
package com.ixmeto.sdk.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityCollector {
    private static final List<Activity> activities = new ArrayList<>();

    public static void add(Activity activity) {
        activities.add(activity);
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
    }

    public static boolean isActivityExist(Class<? extends Activity> type) {
        for (Activity activity : activities) {
            if (type.isInstance(activity) && !activity.isFinishing()) return true;
        }
        return false;
    }
}
