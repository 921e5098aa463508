/*
 * Logs scene coverage at most once a day for each bundle-and-scene pair. The constructor loads
 * last-check times from private shared preferences into a concurrent map, and check and reset keep
 * that map and the shared editor in step, so the daily limit survives restarts. check logs the
 * bundle's version, or null when no bundle is found, and reset forgets a bundle's pairs so they
 * are logged again.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.monitor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseBehaveLogger;
import com.alipay.mobile.quinox.api.QuinoxAgent;
import com.alipay.mobile.quinox.bundle.Bundle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class SceneCoverage {
    private Map<String, Long> mBundlesHasCheck = new ConcurrentHashMap<>();
    private SharedPreferences.Editor mEditor;

    @SuppressLint("CommitPrefEdits")
    public SceneCoverage(Context context){
        SharedPreferences preferences = context.getSharedPreferences(
                "DynamicSceneCoverage", Context.MODE_PRIVATE);

        mEditor = preferences.edit();

        Map<String, ?> all = preferences.getAll();
        if (all!=null&&all.size()>0){
            for (String key : all.keySet()) {
                Object obj = all.get(key);
                // Only Long values are loaded; entries of any other type in the preferences are
                // ignored.
                if (obj instanceof Long){
                    mBundlesHasCheck.put(key, (Long)all.get(key));
                }
            }
        }
    }

    public void check(String name, String scene){
        String sceneKey = name + "@" + scene;

        Long preT = mBundlesHasCheck.get(sceneKey);
        // Returns early when the last check was at most 24 hours ago. A check 23 hours earlier
        // stops here, while one 25 hours earlier logs again.
        if (preT != null && (System.currentTimeMillis() - preT) <= TimeUnit.DAYS.toMillis(1)){
            return;
        }
        long now = System.currentTimeMillis();
        mBundlesHasCheck.put(sceneKey, now);

        mEditor.putLong(sceneKey, now).apply();

        Bundle bundle = QuinoxAgent.getInstance().findBundleByName(name);
        Map<String,String> map = new HashMap<>();
        map.put(name, bundle!=null?bundle.getVersion():null);
        DynamicReleaseBehaveLogger.writeCoverageLog(map, bundle!=null, "scene", scene);
    }

    public void reset(List<String> names){
        if (names == null) return;
        for (String name : names) {
            Iterator<String> iterator = mBundlesHasCheck.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // The prefix includes the @, so resetting "a" leaves keys of a bundle named "ab"
                // alone.
                if (key.startsWith(name+"@")){
                    iterator.remove();
                    mEditor.remove(key);
                }
            }
        }
        mEditor.commit();
    }
}
