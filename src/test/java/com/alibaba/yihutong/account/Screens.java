/*
 * Stands in for the system's activity handling. Under Robolectric, ARouter and the app only record
 * started intents, and Screens turns those intents into running activities kept on its own stack.
 * open navigates a route, waits for an intent and calls settle; tap and pad act on the front
 * screen and then settle. settle loops on the main looper: it builds each started activity with
 * setup after pausing and stopping the one below, and it destroys finished activities while
 * restarting the one beneath. close unwinds the stack and resets the session so the next test
 * starts clean.
 */
package com.alibaba.yihutong.account;

import static com.alibaba.yihutong.common.base.StartedApp.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.yihutong.common.h5plugin.internationalize.SettingSPManager;

import app.filetransfer.UserCenterManager;
import gateway.Gateway;

import androidx.appcompat.app.AppCompatDelegate;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the running app as Android would: opens ARouter routes, starts each activity the app starts and closes the
 * ones it finishes.
 */
final class Screens {
    /**
     * The top of the deque is the front screen; pushes and pops follow the order of starts and
     * finishes.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    final Application app = RuntimeEnvironment.getApplication();

    Screens() {
        // The gateway starts with each Screens and stops only in close, so every Screens must be
        // closed.
        Gateway.start();
        // AppCompat applies a new night mode to every screen it knows in this JVM, earlier tests' screens included.
        try {
            Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
            delegates.setAccessible(true);
            ((Collection<?>) delegates.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Leaves every screen, logs out locally and stops the gateway. */
    void close() {
        shadowOf(Looper.getMainLooper()).idle(); // screens that the app recreates (a new night mode) first
        while (!stack.isEmpty()) {
            // Screens are paused, stopped and destroyed from the top down, as the system does when
            // leaving them.
            stack.pop().pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The session and the device fingerprint setting are reset so the next test starts logged
        // out and with biometric login off.
        UserCenterManager.getInstance().clearSession();
        SettingSPManager.setDeviceFingerprintEnable(false);
        Gateway.stop();
    }

    Activity open(String path) throws InterruptedException {
        return open(path, new Bundle());
    }

    Activity open(String path, Bundle extras) throws InterruptedException {
        ARouter.getInstance().build(path).with(extras).navigation();
        // Peeks rather than takes, so the first recorded start is left for settle to build.
        waitFor(() -> shadowOf(app).peekNextStartedActivity());
        return settle();
    }

    /**
     * Starts what the app started and drops what it finished, until nothing has happened for a while and the screen
     * in front stays; returns it.
     */
    Activity settle() throws InterruptedException {
        // Runs at most 400 rounds and stops after 15 rounds in a row with no change; an idle round
        // sleeps about 20 ms, so a screen that stays put costs roughly 300 ms before settle
        // returns.
        for (int round = 0, quiet = 0; round < 400 && quiet < 15; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            quiet++;
            if (next != null) {
                // The screen below is paused and stopped before the new one is built, the order
                // the system uses.
                if (!stack.isEmpty()) {
                    stack.peek().pause().stop();
                }
                Class<? extends Activity> type;
                try {
                    // Only intents naming an explicit component are handled; the class is loaded
                    // by name and must be an Activity.
                    type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                stack.push(Robolectric.buildActivity(type, next).setup());
                quiet = 0;
            } else if (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                // When the finishing screen is the only one, it is kept for up to 10 quiet rounds,
                // about 200 ms, so that a screen it started can be recorded first; otherwise the
                // stack would empty and settle would return null.
                if (stack.size() == 1 && quiet < 10) {
                    Thread.sleep(20); // a screen that closes after starting the next one: wait for that one
                    continue;
                }
                stack.pop().pause().stop().destroy();
                if (!stack.isEmpty()) {
                    // The uncovered screen goes through restart and resume, as it would when the
                    // user returns to it.
                    stack.peek().restart().resume();
                }
                quiet = 0;
            } else {
                Thread.sleep(20);
                // Advancing the looper clock lets delayed posts run, which idle alone would leave
                // waiting.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            }
        }
        // Returns null once every screen has finished.
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Taps the text's view (or the view with that id) on the screen in front, then settles. */
    Activity tap(View view) throws InterruptedException {
        view.performClick();
        return settle();
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text exactly; returns
     * null when no view matches.
     */
    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps each key of the pass pad in front. */
    Activity pad(String digits) throws InterruptedException {
        // Keys are found by their labels on the front screen, one tap per character; settle runs
        // only after the whole code is entered.
        View root = stack.peek().get().getWindow().getDecorView();
        for (char digit : digits.toCharArray()) {
            find(root, String.valueOf(digit)).performClick();
        }
        return settle();
    }

    static android.content.Context appContext() {
        return RuntimeEnvironment.getApplication();
    }

    /** The text of the app's latest toast (its own toast view), or null. */
    static String toast() {
        // The app's toast uses its own view, so the text is read from that view's message field.
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast_message)).getText().toString();
    }

}
