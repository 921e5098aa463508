// Stand-in for the mPaaS storage statistics: counters per bizType and counter kind, and timed calls written to android.util.Log.
package com.alipay.android.phone.mobilesdk.storage;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class UniformStorageStatisManager {
    private static final UniformStorageStatisManager INSTANCE = new UniformStorageStatisManager();
    private final Map<String, Integer> counters = new HashMap<>();

    public static UniformStorageStatisManager getInstance() {
        return INSTANCE;
    }

    public synchronized int incrementAndGet(String bizType, int delta, int kind) {
        String key = bizType + "#" + kind;
        Integer old = counters.get(key);
        int now = (old == null ? 0 : old) + delta;
        counters.put(key, now);
        return now;
    }

    public void methodInvokeTimeEvent(UniformStorageMethodTimeoutParam p) {
        Log.d("UniformStorage", p.bizType + " " + p.className + "." + p.methodName + "(" + p.methodParamNum + " "
                + p.methodParamType + ") " + p.spendTime + "ms");
    }
}
