/*
 * Robolectric tests that open the web routes and check what the container builds. /web/page and
 * /web/clear_page put the title view in flHeader and keep a single child in flRoot. Their title
 * and option menu follow setTitle and setOptionMenu actions. /web/shortcut opens a
 * ShortcutWebActivity on the QR-code page. /web/fragment hands back a fragment whose page view
 * sits in its own view. Only the first test starts Gateway, and stop stops it after every test.
 */
package com.alibaba.yihutong.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.yihutong.YihutongActivity;
import com.alibaba.yihutong.common.R;
import com.alibaba.yihutong.common.h5plugin.H5PermissionHelper;
import com.mpaas.nebula.adapter.api.H5ActionSender;

import gateway.Gateway;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The web routes open their page in the Nebula container: as a screen with its title bar, and as a home tab. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /**
     * A hash-route URL on services.gov.mo.example; the first test waits for that host to count as
     * valid.
     */
    private static final String URL = "https://services.gov.mo.example/index.html#/home";

    @After
    public void stop() {
        Gateway.stop();
    }

    @Test
    public void pageAndClearPageShowThePageUnderTheirTitleBar() throws Exception {
        // The page's JS-APIs answer on the hosts the gateway lists as valid.
        Gateway.start();
        // The loop polls up to 200 times, 25 ms apart (about five seconds), until the host is
        // valid. It then goes on whether or not the host became valid.
        Robolectric.buildActivity(YihutongActivity.class).setup();  // the home refreshes them as it shows
        for (int i = 0; i < 200 && !H5PermissionHelper.checkHostValid("services.gov.mo.example"); i++) {
            Thread.sleep(25);
        }
        for (String route : new String[] {"/web/page", "/web/clear_page"}) {
            Bundle page = new Bundle();
            page.putString("url", URL);
            ActivityController<MpaasWebAcitvity> screen = StartedApp.open(StartedApp.router().build(route).withBundle("web_bundle", page));
            MpaasWebAcitvity web = screen.get();
            // Runs the page setup posted to the main thread before the layout is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(route, URL, web.getUrl());
            // The exact same view instance must be flHeader's first child, not just one of the
            // same type.
            assertSame(web.getMH5TitleView().getContentView(), ((ViewGroup) web.findViewById(R.id.flHeader)).getChildAt(0));
            assertEquals(1, ((ViewGroup) web.findViewById(R.id.flRoot)).getChildCount());

            // The page's JS names its title and its menu button.
            H5ActionSender.send("setTitle", "{\"title\":\"Services\"}");
            H5ActionSender.send("setOptionMenu", "{\"optionType\":\"text\",\"title\":\"Share\"}");
            // These assertions come right after send with no idling, so both actions must take
            // effect before send returns.
            assertEquals("Services", web.getMH5TitleView().getTitle());
            assertEquals(View.VISIBLE, web.getMH5TitleView().getOptionView().getVisibility());
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void desktopShortcutOpensTheQrCodePage() throws Exception {
        // The route's activity is a ShortcutWebActivity, which the typed controller can hold
        // because the test checks it as an MpaasWebAcitvity subtype.
        ActivityController<MpaasWebAcitvity> screen = StartedApp.open(StartedApp.router().build("/web/shortcut")
                .withAction(Intent.ACTION_MAIN));
        assertTrue(screen.get() instanceof ShortcutWebActivity);
        // The URL is a relative path starting with the QR-code hash route, not a full https
        // address.
        assertTrue(screen.get().getUrl(), screen.get().getUrl().startsWith("/index.html#/qrcode"));
        screen.pause().stop().destroy();
    }

    @Test
    public void tabFragmentShowsThePageOfItsUrl() {
        Bundle page = new Bundle();
        page.putString("url", URL);
        // For this route navigation() returns the fragment instead of starting an activity, so
        // nextStarted is not used.
        MpaasWebFragment fragment = (MpaasWebFragment) StartedApp.router().build("/web/fragment")
                .withBundle("web_bundle", page).navigation();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its view exists before the looper is idled.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(URL, fragment.getPage().getUrl());
        // The fragment's root view must be the direct parent of the page's content view.
        assertSame(fragment.getView(), fragment.getPage().getContentView().getParent());
    }
}
