/*
 * Gives every page test a live web page. openPage points PaasGlobalManager at the current
 * application. open() then asks ARouter for the web route, waits for the started intent and builds
 * MpaasWebAcitvity from it, and closePage tears the page down. send() posts an H5 action to the
 * front page and polls until its plugin answers. nextStarted() and idle() drain the main looper so
 * posted work runs. The helpers are static and share the Robolectric main looper, so they must run
 * on the test thread after openPage.
 */
package com.alibaba.yihutong.common.h5plugin;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.yihutong.common.PaasGlobalManager;
import com.alibaba.yihutong.common.base.MpaasWebAcitvity;
import com.alipay.mobile.nebulacore.core.H5PageImpl;
import com.mpaas.nebula.adapter.api.H5ActionSender;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The shared setup: the app starts (PaaSApplication from the manifest), its web activity opens a page of the app's own
 * host by its route ("/web/page" with a "web_bundle"), and H5 actions go to that page through the Nebula container.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppPageTest {
    static final String APP_PAGE = "https://m.publicservice.gov.mo/index.html#/home";

    /**
     * Controller of the page opened before each test. Subclasses reach the activity through it,
     * and closePage destroys it.
     */
    protected ActivityController<MpaasWebAcitvity> page;

    @Before
    public void openPage() throws Exception {
        // PaasGlobalManager keeps the first test's application (one per JVM); give it this test's, as a new process
        // would.
        PaasGlobalManager.init(RuntimeEnvironment.getApplication());
        page = open(APP_PAGE);
    }

    @After
    public void closePage() {
        idle();
        if (page != null) page.pause().stop().destroy();
        // Idled again after destroy so work posted by the teardown runs before the next test.
        idle();
    }

    static ActivityController<MpaasWebAcitvity> open(String url) throws InterruptedException {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        // The route's start is picked up from the shadow application by nextStarted(). The
        // activity is then built from that intent and taken through setup().
        ARouter.getInstance().build("/web/page").withBundle("web_bundle", bundle).navigation();
        ActivityController<MpaasWebAcitvity> c =
                Robolectric.buildActivity(MpaasWebAcitvity.class, nextStarted()).setup();
        idle();
        return c;
    }

    /** Sends action with params to the page in front; the first answer of its plugin, as the page's JS gets it. */
    static JSONObject send(String action, String params) throws InterruptedException {
        H5ActionSender.Call call = H5ActionSender.send(action, params);
        // Polls at most 250 times, advancing the main clock and sleeping 20 ms each round. A
        // plugin therefore has about five seconds to answer before the assertion below fails.
        for (int i = 0; i < 250 && call.getResult() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));  // the main clock follows the wait
            if (call.getResult() == null) Thread.sleep(20);
        }
        assertNotNull(action + " got no answer", call.getResult());
        return JSON.parseObject(call.getResult());
    }

    /** The next activity started (ARouter's interceptors run on its own threads first). */
    static Intent nextStarted() throws InterruptedException {
        Intent started = null;
        // Up to 150 rounds of 20 ms, about three seconds. Each round idles the main looper so
        // ARouter's posted start can reach the shadow application.
        for (int i = 0; i < 150 && started == null; i++) {
            idle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started == null) Thread.sleep(20);
        }
        assertNotNull("no activity started", started);
        return started;
    }

    /** The last script the container ran in the page in front (events reach the page's JS this way). */
    static String lastJs() {
        return shadowOf((WebView) H5PageImpl.getFrontPage().getWebView().getView()).getLastEvaluatedJavascript();
    }

    static void idle() {
        // Runs only tasks already due on the main looper; send() uses idleFor so delayed tasks
        // come due as well.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
