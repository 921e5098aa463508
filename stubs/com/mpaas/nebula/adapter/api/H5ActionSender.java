// Stand-in entry of the mPaaS Nebula H5 container (not part of Nebula's API): H5ActionSender sends a JS-API call
// (an action with JSON params) to the H5 page in front, as the page's JS would with
// AlipayJSBridge.call(action, params, callback), and keeps what the plugin answers.
//
//   H5ActionSender.Call call = H5ActionSender.send("getAppInfo", "{}");
//   call.getResults();   // every answer (JSON text) the plugin sent through H5BridgeContext, in order
//   call.await(5000);    // off the main thread: waits up to 5 s for the first answer, or null
//
// The page in front is the last H5 page made (MPNebula.startUrl -> H5Activity, H5Service.createPage) and not
// released. The call runs on the main thread: at once when send is called there, else posted to it. An action
// no plugin takes, or sent with no page open, is answered {"error":1,...}.
package com.mpaas.nebula.adapter.api;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.nebulacore.core.H5PageImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class H5ActionSender {
    private H5ActionSender() {
    }

    public static Call send(String action, String jsonParams) {
        Call call = new Call();
        Runnable run = () -> {
            H5PageImpl page = H5PageImpl.getFrontPage();
            if (page == null) {
                call.add("{\"error\":1,\"errorMessage\":\"no H5 page is open\"}");
                return;
            }
            page.call(action, jsonParams == null ? null : JSON.parseObject(jsonParams), null, call::add);
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            new Handler(Looper.getMainLooper()).post(run);
        }
        return call;
    }

    /** The answers to one call. */
    public static final class Call {
        private final List<String> results = new ArrayList<>();
        private final CountDownLatch first = new CountDownLatch(1);

        private synchronized void add(String json) {
            results.add(json);
            first.countDown();
        }

        public synchronized List<String> getResults() {
            return new ArrayList<>(results);
        }

        /** The first answer, or null while there is none. */
        public synchronized String getResult() {
            return results.isEmpty() ? null : results.get(0);
        }

        /** Waits up to timeoutMs for the first answer (do not wait on the main thread); null if none came. */
        public String await(long timeoutMs) throws InterruptedException {
            first.await(timeoutMs, TimeUnit.MILLISECONDS);
            return getResult();
        }
    }
}
