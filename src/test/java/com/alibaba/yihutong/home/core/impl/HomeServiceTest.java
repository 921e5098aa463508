/*
 * Opens the home screen through StartedApp against the replacement gateway and records every
 * MessageCount event in a list. The first test reads the initial unread count, shows and confirms
 * the system notices, and polls until the count drops. It then checks that only the unconfirmed
 * notice comes back. The second test checks that a category without notices shows no dialog.
 */
package com.alibaba.yihutong.home.core.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.alibaba.yihutong.bizcommon.inter.HomeService;
import com.alibaba.yihutong.common.R;
import com.alibaba.yihutong.common.base.StartedApp;
import com.alibaba.yihutong.common.manager.EventManager;
import com.alibaba.yihutong.home.core.result.MessageCount;

import gateway.Gateway;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The home screen's unread count and notice dialogs come from the gateway; a read notice is not shown again. */
@RunWith(RobolectricTestRunner.class)
public class HomeServiceTest {
    /**
     * Keeps every count in arrival order: the first is the count on opening, and later ones show
     * when the read landed.
     */
    private final List<Integer> counts = new CopyOnWriteArrayList<>();
    /**
     * Held in a field so that After removes the same observer instance that was registered.
     */
    private final Observer<MessageCount> counter = c -> counts.add(c.count);

    @After
    public void stop() {
        // The observer was added with observeForever, so it must be removed by hand or it would
        // keep collecting in later tests.
        EventManager.removeObserver(MessageCount.class, counter);
        Gateway.stop();
    }

    @Test
    public void homeShowsUnreadCountAndNoticesUntilRead() throws Exception {
        Gateway.start();
        EventManager.observeForever(MessageCount.class, counter);
        Activity home = StartedApp.open("/home/main").get();
        // The first event after opening is the home screen's own count: three unread.
        assertEquals(3, (int) waitFor(() -> counts.isEmpty() ? null : counts.get(0)));

        HomeService service = StartedApp.router().navigation(HomeService.class);
        service.checkUnreadMsgStatus(home, "system");
        // The list is returned only once both notice dialogs are shown.
        List<Dialog> shown = waitFor(() -> ShadowDialog.getShownDialogs().size() == 2 ? ShadowDialog.getShownDialogs() : null);
        assertEquals("Password policy", ((TextView) shown.get(0).findViewById(R.id.core_dialog_title)).getText().toString());
        // Confirming marks the first notice read, while the second is only dismissed and so stays
        // unread.
        shown.get(0).findViewById(R.id.core_dialog_confirm).performClick();
        shown.get(1).dismiss();

        // The read goes to the gateway on a background thread, as each count does: count until the read has landed
        // (the home screen may also count on its own).
        for (int i = 0; i < 40 && !counts.contains(2); i++) {
            // Up to 40 rounds of 100 ms, about 4 s. Each round asks for a count and runs the main
            // looper so the posted event reaches counter.
            service.checkMsgCount(home);
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(counts.contains(2));
        // Clears the shown list so the size checked below counts only dialogs from the next call.
        ShadowDialog.reset();
        service.checkUnreadMsgStatus(home, "system");
        Dialog left = waitFor(ShadowDialog::getLatestDialog);
        assertEquals("Scheduled maintenance", ((TextView) left.findViewById(R.id.core_dialog_title)).getText().toString());
        // Only the dismissed, unconfirmed notice is left.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        home.finish();
    }

    @Test
    public void noNoticesShowNoDialog() throws Exception {
        Gateway.start();
        Activity home = StartedApp.open("/home/main").get();
        // The promotion category has no notices in the seed.
        StartedApp.router().navigation(HomeService.class).checkUnreadMsgStatus(home, "promotion");
        // There is nothing to poll for, so a fixed half second gives any reply time to arrive
        // before the looper runs and the dialog list is checked.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        home.finish();
    }

    /**
     * Polls up to 400 times at 10 ms, about 4 s, running the main looper before each check.
     * Returns the first non-null value; a supplier that never yields one ends in an
     * AssertionError.
     */
    static <T> T waitFor(Supplier<T> check) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = check.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
