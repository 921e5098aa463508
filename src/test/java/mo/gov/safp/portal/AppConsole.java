/*
 * Runs the whole app as an interactive console inside one Robolectric test. run() launches the
 * LAUNCHER activity, then reads one command per line, runs it through command() and calls settle()
 * after each. The console keeps its own back stack of ActivityControllers: start() turns each
 * started intent into a pushed controller, a permission dialog, a system screen or a new intent
 * for a single-top activity on top. settle() pops finished activities and delivers their results
 * to whoever asked. Open system screens, h5 action calls and GovAppBridge calls are held in fields
 * until answered, and settle() prints their answers after showing the screen.
 */
package mo.gov.safp.portal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.biometrics.BiometricPrompt;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.yihutong.common.base.Phone;
import com.mpaas.nebula.adapter.api.H5ActionSender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The README's start command: Robolectric creates the application from the manifest, launches its LAUNCHER
 * activity, prints the visible texts of the screen in front (and of the dialog over it) and saves a screenshot, then
 * takes commands from standard input until it ends. The phone is the tests' (Phone); while the console waits for the
 * app, its clock follows the time that passes. The system's permission dialog, the biometric prompt and a camera or
 * picker app that the app starts for a result stay open until answered. A finger scrolls a list, a scroll view or a
 * page up or down (swipe), and the page's script calls the GovAppBridge that the page in front registered (js). What
 * reaches the app from outside (a push message, the notifications it posts, the home screen's widgets, another app's
 * provider calls) is played by ConsoleOutside. Not a test (surefire's name patterns leave it out); run through
 * exec:exec@start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rTW-w360dp-h640dp", application = com.alibaba.yihutong.PaaSApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppConsole {

    /**
     * The one-line usage, printed at start and for any unknown command.
     */
    private static final String HELP = "commands: tap <id|text|hint> | type <id|text|hint> <text>"
            + " | swipe <id|text> left|right|up|down | finger match|other | back | open </route|url> | show-qr [text]"
            + " | h5 <action> [json] | js <method> [args...] | answer | push <title> <content> [params json] | widget"
            + " | query <uri> [selection] | update <uri> <values json> [arg…] | delete <uri> [arg…] | screen | help";

    /**
     * The console's back stack with the front at the head (push, peek); only the head is resumed,
     * and the controllers under it have been paused and stopped.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Counts screenshots so that every file name in a run is new: screen-001.png, screen-002.png
     * and so on.
     */
    private int shots;
    /** The system's permission dialog, open over the screen in front until Allow or Deny is tapped. */
    private Intent permissionDialog;
    /** The activity that asked for the permissions of the open dialog. */
    private Activity permissionAsker;
    /** A camera or picker app (outside the app) that an activity started for a result, open until answered. */
    private Asked systemScreen;
    /** The activities started for a result, with who asked. */
    private final Map<Activity, Asked> askedFor = new HashMap<>();
    /**
     * Every h5 command's call, kept for the whole run so that answers arriving late are still
     * printed after a later settle.
     */
    private final List<H5Call> h5Calls = new ArrayList<>();
    /**
     * GovAppBridge calls still waiting for an answer; each is removed once its answer has been
     * printed.
     */
    private final List<JsCall> jsCalls = new ArrayList<>();
    /** The push channel, the notification shade, the home screen and other apps. */
    private ConsoleOutside outside;

    /** An activity's request for a result: the intent it started and itself. */
    private static final class Asked {
        final Intent intent;
        final Activity caller;

        Asked(Intent intent, Activity caller) {
            this.intent = intent;
            this.caller = caller;
        }
    }

    /** An h5 command's call and how many of its answers were printed. */
    private static final class H5Call {
        final String action;
        final H5ActionSender.Call call;
        /**
         * printed counts the answers already shown, so each settle prints only new ones; told
         * records that "no answer yet" has been printed once.
         */
        int printed;
        boolean told;

        H5Call(String action, H5ActionSender.Call call) {
            this.action = action;
            this.call = call;
        }
    }

    /**
     * A js command's call to the page's GovAppBridge, and what the page had been handed before it; the first script
     * handed to the page after it is its answer (the bridge answers a callback once).
     */
    private static final class JsCall {
        final String method;
        final ShadowWebView page;
        final String[] before;
        boolean told;

        JsCall(String method, ShadowWebView page) {
            this.method = method;
            this.page = page;
            // The snapshot is taken before the bridge method runs, so any later change to the
            // page's last script or javascript: address is taken as the answer.
            this.before = handed(page);
        }
    }

    @Test
    public void run() throws Exception {
        // Started before the phone and the app so that it is already running when the launch
        // begins.
        gateway.Gateway.start();
        Phone.setUp(RuntimeEnvironment.getApplication());
        outside = new ConsoleOutside(RuntimeEnvironment.getApplication());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launch intent has no component, so start() resolves it through the package manager;
        // settle() then runs the app until it is quiet and prints the first screen.
        start(launch);
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        System.out.println(HELP);
        // Reads until standard input ends; blank lines are skipped without settling.
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            // A failure of any one command, errors included, is printed and the loop goes on, and
            // settle still runs after it.
            try {
                command(line);
            } catch (Throwable e) {
                System.out.println("error: " + e);
            }
            settle();
        }
    }

    private void command(String line) throws Exception {
        // Splits into at most three words: the command, its first argument, and the rest of the
        // line kept whole, so "type name John Smith" types "John Smith".
        String[] words = line.split("\\s+", 3);
        Activity front = front();
        Dialog dialog = dialog();
        // Views are searched in the home screen when ConsoleOutside shows it, else in the dialog
        // in front, else in the front activity's window.
        View screen = outside.home() != null ? outside.home()
                : dialog != null ? dialog.getWindow().getDecorView() : front.getWindow().getDecorView();
        // While a camera or picker app, a biometric prompt or the permission dialog is open, tap,
        // type and swipe cannot reach the app; a tap still passes when only the permission dialog
        // is open, because it answers that dialog.
        boolean system = systemScreen != null || ShadowBiometricPrompt.getCurrentPrompt() != null
                || permissionDialog != null && !words[0].equals("tap");
        if (system && Arrays.asList("tap", "type", "swipe").contains(words[0])) {
            System.out.println("a system screen is in front");
            return;
        }
        switch (words[0]) {
            case "tap":
                if (permissionDialog != null) {
                    // The text after "tap " is compared without case; anything but Allow counts as
                    // Deny.
                    answerPermissions(line.substring(4).trim().equalsIgnoreCase("Allow"));
                    break;
                }
                // A notification in the shade with that text takes the tap before any view does.
                if (outside.tapNotification(line.substring(4).trim())) {
                    break;
                }
                View target = find(screen, line.substring(4).trim());
                if (target == null) {
                    System.out.println("no such view");
                } else {
                    // A tap on a label goes to the nearest clickable view around it.
                    tapped(target).performClick();
                }
                break;
            case "type":
                // words[1] is the id, text or hint, so a key with spaces cannot name a field; with
                // no text given, the field is cleared.
                EditText field = editText(find(screen, words[1]));
                if (field != null) {
                    field.setText(words.length > 2 ? words[2] : "");
                } else {
                    System.out.println("no such field");
                }
                break;
            case "swipe":
                // The direction is the last word and the key is everything between "swipe " and
                // it: for "swipe Card list up", way is 15 and the key is "Card list"; "swipe up"
                // gives way 5 and no key.
                int way = line.lastIndexOf(' ');
                View row = way > 5 ? find(screen, line.substring(6, way).trim()) : null;
                if (row == null) {
                    System.out.println("no such view");
                } else if (line.endsWith(" up") || line.endsWith(" down")) {
                    // up and down scroll whatever holds the view; any other last word swipes
                    // across it, leftwards only for "left".
                    scroll(screen, row, line.endsWith(" up"));
                } else {
                    swipe(screen, row, line.substring(way + 1).equals("left"));
                }
                break;
            case "finger":
                if (ShadowBiometricPrompt.getCurrentPrompt() == null) {
                    System.out.println("no biometric prompt is open");
                } else {
                    // Phone.finger gets true only for "finger match"; "other" or no word passes
                    // false.
                    Phone.finger(words.length > 1 && words[1].equals("match"));
                }
                break;
            case "back":
                // Back goes to whatever is on top, in this order: the home screen (the app comes
                // back resumed), the permission dialog (denied), the biometric prompt (cancelled),
                // the system screen (its caller gets RESULT_CANCELED), the dialog, then the front
                // activity.
                if (outside.leaveHome()) {
                    stack.peek().restart().resume();
                } else if (permissionDialog != null) {
                    answerPermissions(false);
                } else if (ShadowBiometricPrompt.getCurrentPrompt() != null) {
                    ShadowBiometricPrompt.authenticateCurrentSessionWithError(
                            BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "Cancelled");
                } else if (systemScreen != null) {
                    shadowOf(systemScreen.caller).receiveResult(systemScreen.intent, Activity.RESULT_CANCELED, null);
                    systemScreen = null;
                } else if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    front.onBackPressed();
                }
                break;
            case "answer":
                if (systemScreen == null) {
                    System.out.println("no system screen is open");
                } else {
                    // systemScreen is cleared first; Phone.answer then gives the caller its answer
                    // for the intent it started.
                    Asked asked = systemScreen;
                    systemScreen = null;
                    Phone.answer(asked.caller, asked.intent);
                }
                break;
            case "open":
                String where = words[1];
                // A leading slash is an ARouter path navigated from the front activity; anything
                // else is opened as a VIEW intent on its URI, and settle() picks up the started
                // activity.
                if (where.startsWith("/")) {
                    ARouter.getInstance().build(where).navigation(front);
                } else {
                    front.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(where)));
                }
                break;
            case "h5":
                // The call is kept so that settle can print its answers, which may come later; the
                // JSON defaults to an empty object.
                h5Calls.add(new H5Call(words[1], H5ActionSender.send(words[1], words.length > 2 ? words[2] : "{}")));
                break;
            case "js":
                // A missing method name or argument list becomes an empty string, which js()
                // reports as no such method or passes on as no arguments.
                js(front, words.length > 1 ? words[1] : "", words.length > 2 ? words[2] : "");
                break;
            case "show-qr":
                String code = line.substring("show-qr".length()).trim();
                // An empty text takes the QR code away; the previewing cameras get a new frame
                // either way.
                com.talroro.camera.SceneCamera.show(code.isEmpty() ? null : code);
                break;
            case "push":
                outside.push(line.substring(4).trim());
                break;
            case "widget":
                // Going to the home screen pauses and stops the front activity, unless the home
                // screen is already showing.
                if (outside.home() == null) {
                    stack.peek().pause().stop();
                }
                outside.widget();
                break;
            case "query":
            case "update":
            case "delete":
                // The provider command gets the rest of the line after the command word, leading
                // space included.
                outside.provider(words[0], line.substring(words[0].length()));
                break;
            case "screen":
                // Nothing to do here, because settle() after every command prints the screen
                // again.
                break;
            default:
                System.out.println(HELP);
        }
    }

    /**
     * Runs the main looper, its clock following the time that passes, and follows started and finished activities
     * until the app has been quiet for a second (background work such as network calls posts back to it; threads busy
     * on the CPU count as not quiet; a job the app posted for the next two seconds is waited for), at most 15
     * seconds, then shows the screen in front.
     */
    private void settle() throws Exception {
        // Three wall-clock marks: when settling began, when the app was last seen busy, and how
        // far the looper's clock has been moved.
        long begin = System.currentTimeMillis();
        long quietSince = begin;
        long clock = begin;
        int answers = h5Answers();
        long cpu = backgroundCpu();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (System.currentTimeMillis() - quietSince < 1000 && System.currentTimeMillis() - begin < 15000) {
            long now = System.currentTimeMillis();
            // The system clock is moved by the real time since the last round, so delayed posts
            // come due as they would on a phone.
            ShadowSystemClock.advanceBy(Duration.ofMillis(now - clock));
            clock = now;
            int answered = h5Answers();
            long used = backgroundCpu();
            // getNextScheduledTaskTime is zero when nothing is scheduled, hence the due > 0 check.
            long due = main.getNextScheduledTaskTime().toMillis();
            // Busy when the looper has work now, a task is due within two seconds, an h5 call got
            // a new answer, or other threads used more than 5 ms (5,000,000 ns) of CPU since the
            // last round.
            boolean busy = !main.isIdle() || (due > 0 && due - SystemClock.uptimeMillis() <= 2000)
                    || answered != answers || used - cpu > 5_000_000L;
            answers = answered;
            cpu = used;
            main.idle();
            // One started activity is taken per round, and the round then counts as busy, so
            // several started in a row are all taken in later rounds.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                start(next);
                busy = true;
            }
            // A copy is iterated because finished controllers are removed from the stack inside
            // the loop.
            for (ActivityController<? extends Activity> controller : stack.toArray(new ActivityController<?>[0])) {
                if (controller.get().isFinishing()) {
                    boolean wasFront = controller == stack.peek();
                    stack.remove(controller);
                    (wasFront ? controller.pause().stop() : controller).destroy();
                    // When the finished activity was started for a result, its result code and
                    // intent go to the activity that asked for it.
                    Asked asked = askedFor.remove(controller.get());
                    if (asked != null) {
                        ShadowActivity closed = shadowOf(controller.get());
                        shadowOf(asked.caller).receiveResult(asked.intent, closed.getResultCode(), closed.getResultIntent());
                    }
                    // The controller below comes back with restart then resume, the reverse of the
                    // pause and stop it got when it was covered.
                    if (wasFront && !stack.isEmpty()) {
                        stack.peek().restart().resume();
                    }
                    busy = true;
                }
            }
            if (busy) {
                quietSince = System.currentTimeMillis();
            } else {
                // On a quiet round it sleeps 50 ms so that background threads can make progress
                // before the next check.
                Thread.sleep(50);
            }
        }
        show();
        for (H5Call h5 : h5Calls) {
            // Only answers beyond those already printed are shown: with 3 results and printed at
            // 1, the second and third are printed.
            List<String> results = h5.call.getResults();
            if (results.size() > h5.printed) {
                System.out.println("h5 " + h5.action + " answers: " + results.subList(h5.printed, results.size()));
            } else if (!h5.told) {
                System.out.println("h5 " + h5.action + ": no answer yet");
            }
            h5.printed = results.size();
            h5.told = true;
        }
        for (Iterator<JsCall> calls = jsCalls.iterator(); calls.hasNext(); ) {
            JsCall js = calls.next();
            String[] now = handed(js.page);
            // Compared by reference, so any string handed over after the snapshot counts, even one
            // with the same text; the evaluated script is preferred when both changed.
            if (now[0] != js.before[0] || now[1] != js.before[1]) {
                System.out.println("js " + js.method + " answers: " + (now[0] != js.before[0] ? now[0] : now[1]));
                calls.remove();
            } else if (!js.told) {
                System.out.println("js " + js.method + ": no answer yet");
                js.told = true;
            }
        }
    }

    /** The CPU time (ns) that the threads other than this one have used. */
    private static long backgroundCpu() {
        ThreadMXBean threads = ManagementFactory.getThreadMXBean();
        long sum = 0;
        for (long id : threads.getAllThreadIds()) {
            if (id != Thread.currentThread().getId()) {
                // getThreadCpuTime returns -1 for a thread that has ended or when CPU timing is
                // off; Math.max counts that as zero.
                sum += Math.max(0, threads.getThreadCpuTime(id));
            }
        }
        return sum;
    }

    private int h5Answers() {
        // The total number of answers over all h5 calls; settle treats any change in it as
        // activity.
        return h5Calls.stream().mapToInt(h5 -> h5.call.getResults().size()).sum();
    }

    private void start(Intent intent) throws Exception {
        // A permission request starts no activity here: it opens the console's permission dialog
        // over the front activity.
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            permissionDialog = intent;
            permissionAsker = front();
            Application app = RuntimeEnvironment.getApplication();
            if (Arrays.stream(intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
                    .allMatch(name -> app.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED)) {
                answerPermissions(true);  // all held already: the system answers without a dialog
            }
            return;
        }
        boolean fromHome = outside.leaveHome();
        // Leaving the home screen with an intent that ConsoleOutside.launches accepts brings the
        // existing stack back instead of building a new activity.
        if (fromHome && !stack.isEmpty() && ConsoleOutside.launches(intent)) {
            stack.peek().restart().resume();  // the app's task comes to the front as it was left
            return;
        }
        Asked asked = null;
        // Drains the front activity's record of intents it started for a result; one with a
        // non-negative request code that filterEquals this intent makes the new activity answer
        // the front one.
        for (ShadowActivity.IntentForResult next; !stack.isEmpty()
                && (next = shadowOf(front()).getNextStartedActivityForResult()) != null; ) {
            if (next.requestCode >= 0 && next.intent.filterEquals(intent)) {
                asked = new Asked(intent, front());
            }
        }
        ComponentName component = intent.getComponent();
        // An implicit intent is resolved to the first matching activity; none found means an app
        // outside this one, which becomes a system screen if a result was asked for and is
        // otherwise reported and dropped.
        if (component == null) {
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(intent, 0);
            if (found.isEmpty() && asked != null) {
                systemScreen = asked;
                return;
            } else if (found.isEmpty()) {
                System.out.println("no activity for " + intent);
                return;
            }
            component = new ComponentName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
            intent = new Intent(intent).setComponent(component);
        }
        // With FLAG_ACTIVITY_SINGLE_TOP and the same class on top, the intent goes to that
        // activity through newIntent; it is paused first, or restarted when it was stopped behind
        // the home screen.
        if (!stack.isEmpty() && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                && front().getClass().getName().equals(component.getClassName())) {
            if (!fromHome) {
                stack.peek().pause();
            }
            stack.peek().newIntent(intent);  // the activity on top takes the intent itself
            (fromHome ? stack.peek().restart() : stack.peek()).resume();
            return;
        }
        // The class is loaded by name, so a component that is not among the loaded classes fails
        // here, and run() prints the error.
        Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        if (!stack.isEmpty() && !fromHome) {
            stack.peek().pause().stop();
        }
        // setup() takes the new activity through create, start and resume, so it is in front once
        // pushed.
        stack.push(Robolectric.buildActivity(type, intent).setup());
        Phone.locate(front());
        // The result of this activity reaches the asker when settle sees it finishing.
        if (asked != null) {
            askedFor.put(front(), asked);
        }
    }

    /**
     * Answers the permission dialog as the system does: Allow grants the asked permissions, Deny (any other button,
     * or back) leaves them denied; the asking activity gets the result of the request it started.
     */
    private void answerPermissions(boolean allow) {
        Application app = RuntimeEnvironment.getApplication();
        String[] asked = permissionDialog.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        if (allow) {
            shadowOf(app).grantPermissions(asked);
        }
        // Results come from checkSelfPermission after any grant, so a permission already held is
        // still reported as granted after Deny.
        int[] results = Arrays.stream(asked).mapToInt(app::checkSelfPermission).toArray();
        Intent dialog = permissionDialog;
        permissionDialog = null;
        // The answer reaches the asking activity as RESULT_OK with the names and grant results,
        // the form from which Activity dispatches onRequestPermissionsResult.
        shadowOf(permissionAsker).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** The app's dialog showing over the screen in front, the latest first. */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context context = shown.get(i).getContext();
            // A dialog's context may be a wrapper around the activity; unwrapping it lets only the
            // front activity's dialogs count.
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (shown.get(i).isShowing() && context == front()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** A finger drawn across the row, from 80% to 20% of its width (left) or back, as touch events on its window. */
    private static void swipe(View window, View row, boolean left) {
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // For a row 300 px wide at x 0, left goes from 240 to 60, and right goes the other way, at
        // mid-height in 10 steps.
        float from = at[0] + row.getWidth() * (left ? 0.8f : 0.2f);
        float to = at[0] + row.getWidth() * (left ? 0.2f : 0.8f);
        float y = at[1] + row.getHeight() / 2f;
        drag(window, from, y, to, y, 10, 0);
    }

    /**
     * A finger drawn up (or down) across the list, scroll view or page that holds the view (or the view itself when
     * nothing around it scrolls), from one edge of what shows of it to the other, as touch events on its window: it
     * scrolls by about that height. The finger stops before it lifts, so it does not fling.
     */
    private static void scroll(View window, View view, boolean up) {
        View scroller = view;
        // Walks up the parents to the first view that can scroll either way; when there is none,
        // the view itself is used.
        for (View at = view; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            if (at.canScrollVertically(1) || at.canScrollVertically(-1)) {
                scroller = at;
                break;
            }
        }
        Rect shown = new Rect();
        scroller.getGlobalVisibleRect(shown);
        // Up starts at the last pixel row inside the bottom edge and ends at the top, which moves
        // the content up.
        float from = up ? shown.bottom - 1 : shown.top;
        float to = up ? shown.top : shown.bottom - 1;
        // 20 steps and a 300 ms hold at the end, so the finger is still when it lifts.
        drag(window, shown.centerX(), from, shown.centerX(), to, 20, 300);
    }

    /**
     * A finger put down at one point and drawn to the other in steps 16 ms apart, as touch events on the window; with
     * a hold, it stays still there that many ms before it lifts.
     */
    private static void drag(View window, float fromX, float fromY, float toX, float toY, int steps, long hold) {
        long down = SystemClock.uptimeMillis();
        for (int step = 0; step <= steps; step++) {
            // Step 0 is the down; the last step is the up unless there is a hold, in which case it
            // is a move and the up follows after the hold; events are 16 ms apart, so 10 steps
            // span 160 ms.
            int action = step == 0 ? MotionEvent.ACTION_DOWN
                    : step == steps && hold == 0 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            touch(window, down, down + step * 16L, action,
                    fromX + (toX - fromX) * step / steps, fromY + (toY - fromY) * step / steps);
        }
        if (hold > 0) {
            // A move at the end point, hold ms later, shows the finger resting there before the up
            // at the same time.
            touch(window, down, down + steps * 16L + hold, MotionEvent.ACTION_MOVE, toX, toY);
            touch(window, down, down + steps * 16L + hold, MotionEvent.ACTION_UP, toX, toY);
        }
    }

    private static void touch(View window, long down, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        window.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * The page's script calling a method of the GovAppBridge that the page in front registered, as a WebView does:
     * on a thread of its own, the arguments (strings) split at spaces, the last one taking the rest of the line.
     */
    private void js(Activity front, String method, String args) throws Exception {
        WebView page = page(front.getWindow().getDecorView());
        Object bridge = page == null ? null : shadowOf(page).getJavascriptInterface("GovAppBridge");
        Method called = null;
        // When several public methods share the name, the last annotated one found is called.
        for (Method each : bridge == null ? new Method[0] : bridge.getClass().getMethods()) {
            if (each.getName().equals(method) && each.isAnnotationPresent(JavascriptInterface.class)) {
                called = each;
            }
        }
        if (bridge == null) {
            System.out.println("no page with a GovAppBridge is in front");
            return;
        } else if (called == null) {
            System.out.println("GovAppBridge has no method " + method);
            return;
        }
        int count = called.getParameterCount();
        // Splits into at most as many strings as the method takes, the last keeping the rest, and
        // pads with null: for two parameters, "a b c" gives "a" and "b c", and no text gives null
        // and null.
        Object[] values = Arrays.copyOf(count == 0 || args.isEmpty() ? new String[0] : args.split("\\s+", count), count,
                Object[].class);
        // The snapshot is taken before invoking, so the answer is whatever the page is handed
        // after this point.
        jsCalls.add(new JsCall(method, shadowOf(page)));
        Method call = called;
        // The bridge method runs on a thread named JavaBridge, as a WebView's interface calls do;
        // join waits for it to return, and whatever it posts to the main looper runs during the
        // following settle.
        Thread script = new Thread(() -> {
            try {
                call.invoke(bridge, values);
            } catch (InvocationTargetException e) {
                System.out.println("error: " + e.getCause());
            } catch (IllegalAccessException e) {
                System.out.println("error: " + e);
            }
        }, "JavaBridge");
        script.start();
        script.join();
    }

    /** The first WebView in the view tree that has a GovAppBridge. */
    private static WebView page(View view) {
        return (WebView) first(view, at -> at instanceof WebView
                && shadowOf((WebView) at).getJavascriptInterface("GovAppBridge") != null);
    }

    /** What a page was last handed: the script last evaluated in it, and the javascript: address last loaded. */
    private static String[] handed(ShadowWebView page) {
        // Only javascript: addresses count; a normal page load leaves the second entry null.
        String loaded = page.getLastLoadedUrl();
        return new String[] {page.getLastEvaluatedJavascript(),
                loaded != null && loaded.startsWith("javascript:") ? loaded : null};
    }

    private Activity front() {
        if (stack.isEmpty()) {
            throw new IllegalStateException("no activity is open");
        }
        return stack.peek().get();
    }

    private void show() throws Exception {
        if (stack.isEmpty()) {
            System.out.println("(no activity)");
            return;
        }
        Activity activity = front();
        // With the home screen up, it is printed and drawn instead of the activity, and no dialog
        // is added.
        View root = outside.home() != null ? outside.home() : activity.getWindow().getDecorView();
        System.out.println("== " + (outside.home() != null ? "home screen" : activity.getClass().getName()));
        print(root);
        Dialog dialog = outside.home() != null ? null : dialog();
        if (dialog != null) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
        BiometricPrompt prompt = ShadowBiometricPrompt.getCurrentPrompt();
        if (prompt != null) {
            System.out.println("== biometric prompt: " + prompt.getTitle() + " [finger match] [finger other] [back]");
        }
        if (permissionDialog != null) {
            System.out.println("== permission dialog: " + Arrays.toString(permissionDialog.getStringArrayExtra(
                    PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) + " [Allow] [Deny]");
        }
        if (systemScreen != null) {
            System.out.println("== system screen: " + systemScreen.intent.getAction() + " [answer] [back]");
        }
        outside.printNotifications();
        // A window not laid out yet has zero size; its texts are printed but no screenshot is
        // taken.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            if (dialog != null) {
                View window = dialog.getWindow().getDecorView();
                // The screen is dimmed, then the dialog is drawn centred across and, by its
                // gravity, at the bottom or centred down: a 200 px high dialog on a 640 px screen
                // is drawn at y 440 or y 220.
                boolean bottom = (dialog.getWindow().getAttributes().gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM;
                canvas.drawColor(0x99000000);
                canvas.translate((root.getWidth() - window.getWidth()) / 2f,
                        bottom ? root.getHeight() - window.getHeight() : (root.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
            }
            File dir = new File("target/screens");
            dir.mkdirs();
            // Each screenshot is a new PNG under target/screens, numbered with three digits: the
            // fifth is screen-005.png.
            File file = new File(dir, String.format("screen-%03d.png", ++shots));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + file.getPath());
        }
    }

    private void print(View view) {
        if (!onScreen(view)) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text shows the hint instead; each line holds the id name in brackets (empty
            // when there is no id) and the text.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  [" + idName(view) + "] " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }

    /** The first view on screen (shown and not wholly clipped or scrolled away) with that id name, text or hint. */
    private View find(View view, String key) {
        if (!onScreen(view)) {
            return null;
        }
        // A view matches by id name, text or hint; children are searched in order, so the first
        // match in the tree wins, and views not on screen are skipped along with everything inside
        // them.
        if (key.equals(idName(view)) || (view instanceof TextView && (key.contentEquals(((TextView) view).getText())
                || ((TextView) view).getHint() != null && key.contentEquals(((TextView) view).getHint())))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean onScreen(View view) {
        // isShown needs the view and all its parents to be visible; a false getGlobalVisibleRect
        // means it is wholly clipped or scrolled away.
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    /** The view a tap on this one lands on: itself, or the nearest clickable view around it (a label in a button row). */
    private static View tapped(View view) {
        for (View at = view; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            if (at.isClickable()) {
                return at;
            }
        }
        // With no clickable view anywhere above, the view itself gets the click.
        return view;
    }

    /** The field itself, or the first field inside a view such as an input view that wraps one. */
    private static EditText editText(View view) {
        return (EditText) first(view, at -> at instanceof EditText);
    }

    /** The view itself, or else the first view inside it, that is such a view. */
    private static View first(View view, Predicate<View> such) {
        if (such.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = first(group.getChildAt(i), such);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String idName(View view) {
        // A view without an id has an empty name, and an id with no resource entry falls back to
        // its number.
        if (view.getId() == View.NO_ID) {
            return "";
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return String.valueOf(view.getId());
        }
    }
}
