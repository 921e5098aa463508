/*
 * Static error logger: a(Application) replaces the initial log tag with the application's package
 * name, and e writes one message at error level under the current tag.
 */
package k9;

import android.app.Application;
import android.util.Log;

/**
 * The app's error log (obfuscated name kept, as its callers use it): a(Application) opens it at the
 * end of PaaSApplication.onCreate, under the app's package name as the tag; e(String) writes one
 * error line (BaseMaybeObserver's network and server errors).
 */
public class i {

    private static String tag = "Yihutong";

    public static void a(Application application) {
        tag = application.getPackageName();
    }

    public static void e(String message) {
        // String.valueOf writes a null message as the text null.
        Log.e(tag, String.valueOf(message));
    }
}
