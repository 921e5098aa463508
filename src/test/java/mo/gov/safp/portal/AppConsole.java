package mo.gov.safp.portal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mpaas.nebula.adapter.api.H5ActionSender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * The README's start command: Robolectric creates the application from the manifest, launches its LAUNCHER
 * activity, prints the visible texts of the screen in front and saves a screenshot, then takes commands from
 * standard input until it ends. Not a test (surefire's name patterns leave it out); run through exec:exec@start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rTW-w360dp-h640dp", application = com.alibaba.yihutong.PaaSApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppConsole {

    private static final String HELP = "commands: tap <id|text> | type <id> <text> | back | open </route|url>"
            + " | h5 <action> [json] | screen | help";

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private int shots;
    /** The system's permission dialog, open over the screen in front until Allow or Deny is tapped. */
    private Intent permissionDialog;

    @Test
    public void run() throws Exception {
        gateway.Gateway.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        start(launch);
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        System.out.println(HELP);
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            try {
                command(line);
            } catch (Throwable e) {
                System.out.println("error: " + e);
            }
            settle();
        }
    }

    private void command(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        Activity front = front();
        switch (words[0]) {
            case "tap":
                if (permissionDialog != null) {
                    answerPermissions(front, line.substring(4).trim());
                    break;
                }
                View target = find(front.getWindow().getDecorView(), line.substring(4).trim());
                if (target == null) {
                    System.out.println("no such view");
                } else {
                    target.performClick();
                }
                break;
            case "type":
                View field = find(front.getWindow().getDecorView(), words[1]);
                if (field instanceof EditText) {
                    ((EditText) field).setText(words.length > 2 ? words[2] : "");
                } else {
                    System.out.println("no such field");
                }
                break;
            case "back":
                front.onBackPressed();
                break;
            case "open":
                String where = words[1];
                if (where.startsWith("/")) {
                    ARouter.getInstance().build(where).navigation(front);
                } else {
                    front.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(where)));
                }
                break;
            case "h5":
                H5ActionSender.Call call = H5ActionSender.send(words[1], words.length > 2 ? words[2] : "{}");
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("h5 answers: " + call.getResults());
                break;
            case "screen":
                break;
            default:
                System.out.println(HELP);
        }
    }

    /**
     * Runs the main looper and follows started and finished activities until the app has been quiet for a second
     * (background work such as network calls posts back to it), then shows the screen in front.
     */
    private void settle() throws Exception {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 1000) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                start(next);
                busy = true;
            }
            for (ActivityController<? extends Activity> controller : stack.toArray(new ActivityController<?>[0])) {
                if (controller.get().isFinishing()) {
                    boolean wasFront = controller == stack.peek();
                    stack.remove(controller);
                    (wasFront ? controller.pause().stop() : controller).destroy();
                    if (wasFront && !stack.isEmpty()) {
                        stack.peek().restart().resume();
                    }
                    busy = true;
                }
            }
            if (busy) {
                quietSince = System.currentTimeMillis();
            } else {
                Thread.sleep(50);
            }
        }
        show();
    }

    private void start(Intent intent) throws Exception {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            permissionDialog = intent;
            return;
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(intent, 0);
            if (found.isEmpty()) {
                System.out.println("no activity for " + intent);
                return;
            }
            component = new ComponentName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
            intent.setComponent(component);
        }
        Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        stack.push(Robolectric.buildActivity(type, intent).setup());
    }

    /** Answers the permission dialog as the user taps: "Allow" grants every asked permission, any other denies. */
    private void answerPermissions(Activity front, String button) {
        String[] asked = permissionDialog.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        boolean allow = button.equalsIgnoreCase("Allow");
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        }
        int[] results = new int[asked.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        permissionDialog = null;
        front.onRequestPermissionsResult(shadowOf(front).getLastRequestedPermission().requestCode, asked, results);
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
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        print(root);
        if (permissionDialog != null) {
            System.out.println("== permission dialog: " + Arrays.toString(permissionDialog.getStringArrayExtra(
                    PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) + " [Allow] [Deny]");
        }
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            File file = new File(dir, String.format("screen-%03d.png", ++shots));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + file.getPath());
        }
    }

    private void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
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

    private View find(View view, String key) {
        if (!view.isShown()) {
            return null;
        }
        if (key.equals(idName(view))
                || (view instanceof TextView && key.contentEquals(((TextView) view).getText()))) {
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

    private static String idName(View view) {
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
