// Stand-in for the Fast-Android-Networking fork that the app carries under this package (served by
// no registry): only the members the project calls, doing the work on OkHttp.
package com.alibaba.yihutong.common.androidnetworking.internal;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public final class InternalNetworking {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    // Calls in flight, by request tag, so they can be cancelled by tag.
    private static final Map<Object, Set<Call>> CALLS = new HashMap<>();

    private InternalNetworking() {
    }

    public static OkHttpClient getClient() {
        return CLIENT;
    }

    public static void track(Object tag, Call call) {
        if (tag == null) return;
        synchronized (CALLS) {
            Set<Call> calls = CALLS.get(tag);
            if (calls == null) CALLS.put(tag, calls = new HashSet<>());
            calls.add(call);
        }
    }

    public static void untrack(Object tag, Call call) {
        if (tag == null) return;
        synchronized (CALLS) {
            Set<Call> calls = CALLS.get(tag);
            if (calls != null && calls.remove(call) && calls.isEmpty()) CALLS.remove(tag);
        }
    }

    public static void cancel(Object tag) {
        Set<Call> calls;
        synchronized (CALLS) {
            calls = CALLS.remove(tag);
        }
        if (calls != null) {
            for (Call call : calls) call.cancel();
        }
    }
}
