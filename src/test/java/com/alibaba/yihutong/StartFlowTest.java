/*
 * Drives the app's start as a device would. Robolectric creates the manifest's application, launch
 * opens SplashActivity with a launcher intent, and next waits for the activity each screen starts,
 * checks its class and opens it in turn. Every opened controller is kept for teardown. Each test
 * sets up permissions, the first-open preference, the cached start page and whether the local
 * Gateway runs, then follows the splash's choice of page. The start-page cache file and the
 * gateway's seed carry state from one start to the next.
 */
package com.alibaba.yihutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.yihutong.account.ui.activity.ThemesActivity;
import com.alibaba.yihutong.common.PaasGlobalManager;
import com.alibaba.yihutong.common.net.startPage.model.SplashResult;
import com.alibaba.yihutong.common.utils.MogovFileHelperKt;
import com.alibaba.yihutong.common.utils.SharedPrefsUtil;

import gateway.Gateway;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start as Android does it (PaaSApplication from the manifest, the LAUNCHER intent) against the replacement
 * gateway: the permission request, the splash's choice of the next page and the first-run path to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    /**
     * The two permissions the splash asks for on a first start; granting them beforehand skips the
     * request dialog.
     */
    private static final String[] START_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.POST_NOTIFICATIONS};
    /**
     * The file in which the splash caches the start page, read back through the same mPaaS file
     * helpers.
     */
    private static final String CACHE = "SplashAdCache.txt";
    /**
     * Stack of opened screens, torn down newest first after each test.
     */
    private final Deque<ActivityController<? extends Activity>> opened = new ArrayDeque<>();

    @Before
    public void newProcess() {
        // Each test is a new process: the app's context holder must not keep an earlier test's application.
        PaasGlobalManager.init(RuntimeEnvironment.getApplication());
        // Stops any gateway still running, so only tests that call Gateway.start have one.
        Gateway.stop();
    }

    @After
    public void leave() {
        while (!opened.isEmpty()) {
            ActivityController<? extends Activity> screen = opened.pop();
            // Screens that have already been destroyed are skipped.
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        Gateway.stop();
        // Clears a seed path set by startPageWithoutAnAd, so the next test does not see this
        // test's seed file.
        System.clearProperty(Gateway.SEED_KEY);
    }

    @Test
    public void aSecondStartGoesFromTheSplashToTheHomeScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PaaSApplication);
        startPageWithoutAnAd();
        Gateway.start();
        // Marks the app as opened before, so the splash skips the guide.
        SharedPrefsUtil.putBoolean("is_first_open_app", false);
        grantStartPermissions();
        launch();
        // With permissions granted, an app opened before and no ad in the start page, the splash
        // goes straight to the home screen.
        next(YihutongActivity.class);
    }

    @Test
    public void aFirstStartAsksForPermissionsAndLeadsThroughGuideAndThemeToTheHome() throws Exception {
        startPageWithoutAnAd();
        Gateway.start();
        Activity splash = launch();
        // With no permissions granted, the first intent is the system permission request.
        Intent dialog = nextIntent();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, dialog.getAction());
        String[] asked = dialog.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // The result is passed back by hand with two grants, one for each start permission.
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, asked,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // On a first open the guide comes next, then the theme choice.
        GuideActivity guide = next(GuideActivity.class);
        guide.findViewById(mo.gov.safp.portal.R.id.tv_paas).performClick();
        ThemesActivity themes = next(ThemesActivity.class);
        themes.findViewById(com.alibaba.yihutong.account.R.id.bt_account_theme_confirm).performClick();
        // The traditional theme's first home visit: the three steps of the home guide, then the home.
        HomeGuideActivity homeGuide = next(HomeGuideActivity.class);
        homeGuide.findViewById(mo.gov.safp.portal.R.id.btn_next).performClick();
        homeGuide.findViewById(mo.gov.safp.portal.R.id.btn_next).performClick();
        homeGuide.findViewById(mo.gov.safp.portal.R.id.btn_known).performClick();
        YihutongActivity home = next(YihutongActivity.class);
        // The home screen holds three tabs.
        assertEquals(3, ((ViewGroup) home.findViewById(mo.gov.safp.portal.R.id.ll_home_tabs)).getChildCount());

        // Once the first visit is recorded, a later start skips the guide and the theme.
        launch();
        next(YihutongActivity.class);
    }

    @Test
    public void withNoNetworkTheSplashStillLeadsOnAndCachesNoStartPage() throws Exception {
        // No gateway: every call of the splash fails (the start page fetch ends in its catch).
        grantStartPermissions();
        launch();
        next(GuideActivity.class);
        // A failed fetch leaves nothing in the cache.
        assertEquals(null, MogovFileHelperKt.readFileByMpaas(CACHE));
    }

    @Test
    public void withNoNetworkTheCachedStartPageOfAnEarlierStartIsShownAsPromotion() throws Exception {
        // The cached page has one item of type "1" and one of type "2".
        MogovFileHelperKt.saveFileByMpaas("{\"success\":true,\"data\":{\"version\":\"2\",\"data\":["
                + "{\"type\":\"1\",\"pageUrl\":\"https://m.publicservice.gov.mo/a1.png\"},"
                + "{\"type\":\"2\",\"pageUrl\":\"https://m.publicservice.gov.mo/a2.png\",\"jumpUrl\":\"\"}]}}", CACHE);
        grantStartPermissions();
        launch();
        PropagandaActivity promotion = next(PropagandaActivity.class);
        List<SplashResult.Item> shown = (List<SplashResult.Item>) promotion.getIntent().getSerializableExtra(SplashActivity.PARAM_LIST);
        // Only the type "2" item is passed to the promotion screen.
        assertEquals(1, shown.size());
        assertEquals("https://m.publicservice.gov.mo/a2.png", shown.get(0).pageUrl);
        // Untouched, the promotion's five-second countdown moves on by itself.
        next(GuideActivity.class);
    }

    @Test
    public void anAdOfTheGatewaysStartPageIsCachedAndShownAsPromotionOnTheNextStart() throws Exception {
        // Gateway.start returns the gateway's base address, which the expected image address is
        // built on.
        String gateway = Gateway.start();
        SharedPrefsUtil.putBoolean("is_first_open_app", false);
        grantStartPermissions();

        // The first start fetches and caches the start page; the second reads the cache and shows
        // its ad.
        startOnceAndWaitForTheCachedStartPage();
        launch();
        PropagandaActivity promotion = next(PropagandaActivity.class);
        List<SplashResult.Item> shown = (List<SplashResult.Item>) promotion.getIntent().getSerializableExtra(SplashActivity.PARAM_LIST);
        assertEquals(gateway + "file/api/v2/download?fileId=start/splash-android.png", shown.get(0).pageUrl);
        // Skipping the promotion leads to the home screen, since the app counts as opened before.
        promotion.findViewById(mo.gov.safp.portal.R.id.ll_skip).performClick();
        next(YihutongActivity.class);
    }

    @Test
    public void aStartPageWithoutAnAdLeadsStraightOn() throws Exception {
        startPageWithoutAnAd();
        Gateway.start();
        SharedPrefsUtil.putBoolean("is_first_open_app", false);
        grantStartPermissions();

        // Caches the start page without an ad first, so the second launch reads a cached page with
        // nothing to show.
        startOnceAndWaitForTheCachedStartPage();
        launch();
        next(YihutongActivity.class);
    }

    /** The gateway's start page has images of type "1" only; the splash shows type "2". */
    private static void startPageWithoutAnAd() throws Exception {
        // The path is relative to the working directory of the test run.
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/gateway/seed.json")),
                StandardCharsets.UTF_8));
        // The first item's type becomes "1", which the splash does not show.
        seed.getJSONObject("startPage").getJSONArray("items").getJSONObject(0).put("type", "1");
        File noAdSeed = File.createTempFile("seed", ".json");
        Files.write(noAdSeed.toPath(), seed.toJSONString().getBytes(StandardCharsets.UTF_8));
        // Points the gateway at the rewritten seed; the tests call this before Gateway.start.
        System.setProperty(Gateway.SEED_KEY, noAdSeed.getPath());
    }

    private void startOnceAndWaitForTheCachedStartPage() throws Exception {
        launch();
        // This start's fetch and its cache read race: it leads on to the home or, when the fetch came first, to the ad.
        nextIntent();
        // Polls up to 500 times at 20 ms, about 10 s, for the fetch to write the cache.
        for (int i = 0; i < 500 && MogovFileHelperKt.readFileByMpaas(CACHE) == null; i++) {
            Thread.sleep(20);
        }
        assertNotNull(MogovFileHelperKt.readFileByMpaas(CACHE));
    }

    private void grantStartPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(START_PERMISSIONS);
    }

    private Activity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        // setup() takes the splash through create, start and resume, so its start-up work is
        // already running when launch returns.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        opened.push(splash);
        return splash.get();
    }

    /** Waits (the splash's work runs on background threads and posts back) for the next activity started. */
    private Intent nextIntent() throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 s; each round idles the main looper so work posted
        // from background threads runs.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no activity was started");
    }

    private <T extends Activity> T next(Class<T> expected) throws Exception {
        Intent intent = nextIntent();
        assertNotNull(intent.getComponent());
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Opens the started activity with the very intent it was started with, so its extras, such
        // as PARAM_LIST, are present.
        ActivityController<T> screen = Robolectric.buildActivity(expected, intent).setup();
        opened.push(screen);
        return screen.get();
    }
}
