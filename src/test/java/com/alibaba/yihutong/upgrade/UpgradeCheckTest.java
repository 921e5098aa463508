/*
 * Runs UpgradeService's version check against a loopback HttpServer that answers every request
 * with the JSON in answer. The server also counts requests in asked. Before starts the server on a
 * free port, points the gateway.url property at it, builds a plain Activity and gets the service
 * from the router at "/upgrade/version"; After clears the property and stops the server. The
 * resultStatus in each reply picks the outcome, which is checked through the upgrade dialog's
 * texts or a toast.
 */
package com.alibaba.yihutong.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.yihutong.common.base.StartedApp;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import mo.gov.safp.utils.UpgradeService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Version checks through "/upgrade/version", answered by an upgrade server (the gateway has no upgrade operation):
 * manual and silent, a new version offered for next time, skippable or forced, and none.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckTest {
    /**
     * The handler reads this on every request, so it must be set before each checkVersion; if it
     * were null, getBytes would throw inside the handler.
     */
    private final AtomicReference<String> answer = new AtomicReference<>();
    /**
     * Counts requests that reached the server, so a test can prove that a check made no request.
     */
    private final AtomicInteger asked = new AtomicInteger();
    private HttpServer server;
    private Activity activity;
    private UpgradeService upgrade;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free port on the loopback address; backlog 0 uses the
        // default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The request body is drained before the reply is sent; its content is not checked.
            exchange.getRequestBody().readAllBytes();
            asked.incrementAndGet();
            byte[] body = answer.get().getBytes(StandardCharsets.UTF_8);
            // The exact byte count is passed, so the body goes out with a fixed length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The port is read back from the server because it was only chosen at bind time.
        System.setProperty("gateway.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The router returns the service registered under that path, cast to UpgradeService.
        upgrade = (UpgradeService) StartedApp.router().build("/upgrade/version").navigation();
    }

    @After
    public void stop() {
        System.clearProperty("gateway.url");
        server.stop(0);
    }

    @Test
    public void manualCheckOffersNextTimeOrSaysLatest() throws Exception {
        // Status 204 in a manual check (false) shows the offered version with a "Next time"
        // choice.
        answer.set("{\"resultStatus\":204,\"upgradeVersion\":\"9.9.9\",\"guideMemo\":\"Fixes\"}");
        upgrade.checkVersion(activity, false, "test");
        Dialog dialog = upgradeDialog();
        assertEquals("New version 9.9.9", text(dialog, R.id.tv_new_version));
        assertEquals("Next time", text(dialog, R.id.tv_upgrade_bottom));
        // Choosing "Next time" closes the dialog.
        dialog.findViewById(R.id.tv_upgrade_bottom).performClick();
        assertFalse(dialog.isShowing());

        // Status 201 shows no dialog, only a toast that the app is current.
        answer.set("{\"resultStatus\":201}");
        upgrade.checkVersion(activity, false, "test");
        assertEquals("You are using the latest version", waitFor(ShadowToast::getTextOfLatestToast));
    }

    @Test
    public void silentCheckOffersSkipAndRunsOnceAWeek() throws Exception {
        // A silent check (true) with status 202 offers "Skip this version".
        answer.set("{\"resultStatus\":202,\"upgradeVersion\":\"9.9.9\",\"guideMemo\":\"Fixes\"}");
        upgrade.checkVersion(activity, true, "test");
        Dialog dialog = upgradeDialog();
        assertEquals("Skip this version", text(dialog, R.id.tv_upgrade_bottom));
        dialog.findViewById(R.id.tv_upgrade_bottom).performClick();
        assertFalse(dialog.isShowing());

        // The next silent check within the week does not ask again.
        upgrade.checkVersion(activity, true, "test");
        // The fixed wait gives any request time to arrive. asked staying at 1 shows the second
        // check sent nothing, and the missing toast shows it said nothing either.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, asked.get());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forcedUpgradeCannotBeDismissed() throws Exception {
        // Status 203 makes the upgrade forced, so neither the bottom text nor the back key closes
        // the dialog.
        answer.set("{\"resultStatus\":203,\"upgradeVersion\":\"9.9.9\",\"guideMemo\":\"Required\"}");
        upgrade.checkVersion(activity, false, "test");
        Dialog dialog = upgradeDialog();
        assertEquals("This version must be updated before use", text(dialog, R.id.tv_upgrade_bottom));
        dialog.findViewById(R.id.tv_upgrade_bottom).performClick();
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        // Upgrading sends the user to Google Play, which is not installed here; the dialog stays.
        dialog.findViewById(R.id.btn_upgrade).performClick();
        assertEquals("Google Play is not installed", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    /**
     * Waits until the latest dialog is an UpgradeDialog, so dialogs shown earlier do not count,
     * then asserts it is showing.
     */
    private static Dialog upgradeDialog() throws InterruptedException {
        Dialog dialog = waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog ? ShadowDialog.getLatestDialog() : null);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Reads a view's text by id; throws ClassCastException if the view is not a TextView.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Up to 500 rounds of 10 ms, about 5 s, running the main looper before each check. The timeout
     * message adds the latest toast and dialog to show what appeared instead.
     */
    private static <T> T waitFor(Supplier<T> check) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = check.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out: " + ShadowToast.getTextOfLatestToast() + " " + ShadowDialog.getLatestDialog());
    }
}
