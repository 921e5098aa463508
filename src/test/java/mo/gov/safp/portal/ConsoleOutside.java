/*
 * Plays the world outside the app for a console run under Robolectric. It delivers push messages
 * to the service the package manager resolves, and prints and taps the notifications the
 * NotificationManager holds. It builds a home screen of the app's widget views, shows it through
 * the WindowManager and removes it again, and calls content providers through the ContentResolver.
 * The printed set carries notifications already shown across calls; home and homeShown keep one
 * home screen view that is built once and then shown or hidden. home() is null until widget() has
 * run, and leaveHome() undoes only what widget() showed.
 */
package mo.gov.safp.portal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.service.notification.StatusBarNotification;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.xmlpull.v1.XmlPullParser;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

/**
 * What reaches the app from outside, played by the start console (AppConsole) as `open <url>` plays another app's
 * link: the push channel, which delivers a message to the service that the manifest declares for its action; the
 * notification shade, which shows what the app posted and sends a notification's content intent when it is tapped;
 * the launcher's home screen with the app's widgets (the AppWidgetProviders that the manifest declares, their views
 * made by Robolectric's ShadowAppWidgetManager); and another app, which calls a content provider through its
 * ContentResolver. Not a test.
 */
final class ConsoleOutside {

    private static final int CELL_DP = 90;  // a home screen four cells wide on the 360dp phone

    private final Application app;
    /**
     * Keyed by object identity, so each Notification instance prints once; entries are never
     * removed, and a re-post with a new Notification object prints again.
     */
    private final Set<Notification> printed = Collections.newSetFromMap(new IdentityHashMap<>());
    /** The home screen with the widgets placed on it, once `widget` has placed them. */
    private LinearLayout home;
    private boolean homeShown;
    /**
     * Start id for startCommand, counting 1, 2, 3… over all pushes, while each push builds and
     * creates a fresh service instance.
     */
    private int starts;

    ConsoleOutside(Application app) {
        this.app = app;
    }

    /**
     * push <title> <content> [params json]: the push channel's message, as the mPaaS channel hands it over, started
     * on the service that the package manager resolves for the channel's action.
     */
    void push(String args) throws Exception {
        // A limit of 3 keeps title and content to one word each and the JSON whole with its
        // spaces: `Hi there {"a": 1}` gives Hi, there and {"a": 1}; empty args split to one empty
        // word and print the usage.
        String[] words = args.split("\\s+", 3);
        if (words.length < 2) {
            System.out.println("push <title> <content> [params json]");
            return;
        }
        // setPackage restricts resolution to the app's own services; params defaults to an empty
        // JSON object.
        Intent message = new Intent(app.getPackageName() + ".push.action.MESSAGE_RECEIVED").setPackage(app.getPackageName())
                .putExtra("type", "message").putExtra("title", words[0]).putExtra("content", words[1])
                .putExtra("params", words.length > 2 ? words[2] : "{}");
        ResolveInfo found = app.getPackageManager().resolveService(message, 0);
        if (found == null) {
            System.out.println("no service for " + message);
            return;
        }
        // asSubclass throws if the resolved class is not a Service; setClassName makes the started
        // intent explicit for that class.
        Class<? extends Service> type = Class.forName(found.serviceInfo.name).asSubclass(Service.class);
        Robolectric.buildService(type, message.setClassName(found.serviceInfo.packageName, found.serviceInfo.name))
                .create().startCommand(0, ++starts);
    }

    /** Prints each notification that the app posted since the last time (`== notification: <title> <content>`). */
    void printNotifications() {
        // shown() is ordered oldest first, so new notifications print in the order they were
        // posted.
        for (StatusBarNotification posted : shown()) {
            Notification notification = posted.getNotification();
            if (printed.add(notification)) {
                System.out.println("== notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }

    /**
     * Taps the shown notification with that title, the latest first, if there is one: the shade is over the app.
     * Sends its content intent and, for an auto-cancel notification, takes it away, as the system does.
     */
    boolean tapNotification(String title) throws PendingIntent.CanceledException {
        StatusBarNotification[] shown = shown();
        // Walks from the end of the post-time order so the latest matching notification wins.
        for (int i = shown.length - 1; i >= 0; i--) {
            Notification notification = shown[i].getNotification();
            // A missing title becomes the text "null", so only a tap on "null" matches it.
            if (title.contentEquals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                notification.contentIntent.send();
                if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    // Cancels by the same tag and id the notification was posted with.
                    manager().cancel(shown[i].getTag(), shown[i].getId());
                }
                return true;
            }
        }
        return false;
    }

    private StatusBarNotification[] shown() {
        StatusBarNotification[] shown = manager().getActiveNotifications();
        // Sorts ascending by post time so callers can rely on the order.
        Arrays.sort(shown, Comparator.comparingLong(StatusBarNotification::getPostTime));
        return shown;
    }

    private NotificationManager manager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * widget: shows the phone's home screen with the app's widgets, placed the first time: each AppWidgetProvider
     * that the manifest declares, with its provider info's initial layout, on as many cells as its minimum size asks
     * (70 × n − 30 dp for n cells).
     */
    void widget() throws Exception {
        // Built only on the first call; later calls reuse the same view and only show it again.
        if (home == null) {
            home = new LinearLayout(app);
            home.setOrientation(LinearLayout.VERTICAL);
            home.setBackgroundColor(Color.rgb(0xe8, 0xee, 0xf2));  // a light wallpaper
            PackageManager packages = app.getPackageManager();
            ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
            float dp = app.getResources().getDisplayMetrics().density;
            // Receivers in the app's package that handle APPWIDGET_UPDATE, fetched with their
            // meta-data so the provider XML can be read.
            for (ResolveInfo found : packages.queryBroadcastReceivers(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                    .setPackage(app.getPackageName()), PackageManager.GET_META_DATA)) {
                try (XmlResourceParser xml = found.activityInfo.loadXmlMetaData(packages, AppWidgetManager.META_DATA_APPWIDGET_PROVIDER)) {
                    // A receiver without appwidget-provider meta-data is skipped.
                    if (xml == null) {
                        continue;
                    }
                    // Stops at the first start tag, the root element, so the attribute set below
                    // reads its attributes.
                    while (xml.next() != XmlPullParser.START_TAG) {
                        // to <appwidget-provider>
                    }
                    AttributeSet attributes = Xml.asAttributeSet(xml);
                    // The order of this array fixes the indices 0, 1 and 2 read below.
                    TypedArray info = app.getResources().obtainAttributes(attributes,
                            new int[] {android.R.attr.minWidth, android.R.attr.minHeight, android.R.attr.initialLayout});
                    // getDimension gives pixels, so dividing by density gives dp: a minWidth of
                    // 110dp makes cells(110) = 2, and 180dp makes 3.
                    int width = cells(info.getDimension(0, 0) / dp);
                    int height = cells(info.getDimension(1, 0) / dp);
                    int layout = info.getResourceId(2, 0);
                    info.recycle();
                    // Creates a widget instance for the provider class with its initial layout and
                    // returns its id, whose view is then fetched.
                    int id = widgets.createWidget(Class.forName(found.activityInfo.name).asSubclass(AppWidgetProvider.class), layout);
                    View view = widgets.getViewFor(id);
                    // Each cell is CELL_DP dp, converted to pixels: 2 cells at density 2 are 2 ×
                    // 90 × 2 = 360px.
                    LinearLayout.LayoutParams cell = new LinearLayout.LayoutParams(
                            Math.round(width * CELL_DP * dp), Math.round(height * CELL_DP * dp));
                    home.addView(view, cell);
                }
            }
        }
        // homeShown guards against adding the same view to the WindowManager twice.
        if (!homeShown) {
            app.getSystemService(WindowManager.class).addView(home, new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            homeShown = true;
        }
    }

    private static int cells(float dp) {
        // Smallest n with 70n − 30 ≥ dp: 110dp gives ceil(140/70) = 2, 111dp gives ceil(141/70) =
        // 3, and 0dp gives 1, which the max also guarantees.
        return Math.max(1, (int) Math.ceil((dp + 30) / 70));
    }

    /** The home screen while it is in front, else null. */
    View home() {
        return homeShown ? home : null;
    }

    /** Leaves the home screen if it is in front, and tells whether it was. */
    boolean leaveHome() {
        if (!homeShown) {
            return false;
        }
        // Removes the view at once; home is kept, so the next widget() shows the same view without
        // placing the widgets again.
        app.getSystemService(WindowManager.class).removeViewImmediate(home);
        homeShown = false;
        return true;
    }

    /** Whether the intent is an app's launch intent (a launcher's tap), which brings the app's running task to the front. */
    static boolean launches(Intent intent) {
        // All three must hold: a main/launcher intent without FLAG_ACTIVITY_NEW_TASK is not
        // counted as a launcher tap.
        return Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0;
    }

    /**
     * query <uri> [selection] | update <uri> <values json> [selectionArg…] | delete <uri> [selectionArg…]: calls the
     * provider of the uri's authority as another app's ContentResolver does (only an exported provider answers
     * another app) and prints the rows or the count that come back.
     */
    void provider(String verb, String args) {
        // The first word is the uri; the rest stays whole, as the selection for query or as values
        // and arguments for update and delete.
        String[] words = args.trim().split("\\s+", 2);
        Uri uri = Uri.parse(words[0]);
        String rest = words.length > 1 ? words[1] : "";
        // A uri without an authority is looked up as the text "null" and so finds no provider.
        ProviderInfo provider = app.getPackageManager().resolveContentProvider(String.valueOf(uri.getAuthority()), 0);
        if (provider == null) {
            System.out.println("no provider for " + uri);
            return;
        }
        // Only an exported provider answers, as another app would see it, so an unexported one is
        // refused before the resolver is called.
        if (!provider.exported) {
            System.out.println("Permission Denial: " + provider.name + " is not exported");
            return;
        }
        switch (verb) {
            case "query":
                // A null projection asks for all columns; an empty rest means no selection, and no
                // selection arguments are ever passed.
                try (Cursor rows = app.getContentResolver().query(uri, null, rest.isEmpty() ? null : rest, null, null)) {
                    if (rows == null) {
                        System.out.println("query: null");
                        return;
                    }
                    System.out.println("query: " + rows.getCount() + " row(s)");
                    while (rows.moveToNext()) {
                        // Every row is indented by two spaces and its columns are joined by ", ",
                        // as in `  id=1, name=x`.
                        StringBuilder row = new StringBuilder(" ");
                        for (int i = 0; i < rows.getColumnCount(); i++) {
                            row.append(i > 0 ? ", " : " ").append(rows.getColumnName(i)).append('=').append(rows.getString(i));
                        }
                        System.out.println(row);
                    }
                }
                break;
            case "update":
                // The JSON ends at the last '}', and what follows are selection arguments:
                // `{"a":1} x y` gives end 7, values a="1" and the arguments x and y.
                int end = rest.lastIndexOf('}') + 1;
                ContentValues values = new ContentValues();
                for (Map.Entry<String, Object> value : JSONObject.parseObject(rest.substring(0, end)).entrySet()) {
                    // Every value is stored as its string form, so numbers and booleans reach the
                    // provider as text.
                    values.put(value.getKey(), String.valueOf(value.getValue()));
                }
                // The selection is null, so the arguments matter only to a provider that reads
                // them without one.
                System.out.println("update: " + app.getContentResolver().update(uri, values, null, words(rest.substring(end))));
                break;
            default:
                // Every verb other than query and update is handled as delete.
                System.out.println("delete: " + app.getContentResolver().delete(uri, null, words(rest)));
        }
    }

    private static String[] words(String text) {
        // Blank text gives an empty array rather than one empty argument.
        return text.trim().isEmpty() ? new String[0] : text.trim().split("\\s+");
    }
}
