package com.alibaba.yihutong.common.h5plugin;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.yihutong.common.base.MpaasWebAcitvity;
import com.mpaas.nebula.adapter.api.H5ActionSender;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The tests' page: the app's web activity opened by its route, and H5 actions sent to it through the container. */
final class WebPage {
    static final String APP_PAGE = "https://m.publicservice.gov.mo/index.html#/home";

    final ActivityController<MpaasWebAcitvity> controller;

    private WebPage(ActivityController<MpaasWebAcitvity> controller) {
        this.controller = controller;
    }

    /** Opens url as the app does ("/web/page" with a "web_bundle"); the page is made once the main looper runs. */
    static WebPage open(String url) throws InterruptedException {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        ARouter.getInstance().build("/web/page").withBundle("web_bundle", bundle).navigation();
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {  // ARouter's interceptors run on its own threads
            idle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started == null) Thread.sleep(20);
        }
        assertNotNull("no activity started", started);
        WebPage page = new WebPage(Robolectric.buildActivity(MpaasWebAcitvity.class, started).setup());
        idle();
        return page;
    }

    Activity activity() {
        return controller.get();
    }

    /** Sends action with params to the page in front; the first answer of its plugin, as the page's JS gets it. */
    static JSONObject send(String action, String params) throws InterruptedException {
        H5ActionSender.Call call = H5ActionSender.send(action, params);
        for (int i = 0; i < 250 && call.getResult() == null; i++) {
            idle();
            if (call.getResult() == null) Thread.sleep(20);
        }
        assertNotNull(action + " got no answer", call.getResult());
        return JSON.parseObject(call.getResult());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void close() {
        controller.pause().stop().destroy();
        idle();
    }
}
