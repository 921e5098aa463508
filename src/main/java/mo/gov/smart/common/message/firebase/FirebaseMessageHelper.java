/*
 * Writes each tracking event as one info line to the Android log under a single tag; the shown
 * code sends nothing anywhere else.
 */
package mo.gov.smart.common.message.firebase;

import android.app.Activity;
import android.util.Log;

import mo.gov.smart.common.appdata.domain.AppVersionInfo;

/**
 * Screen tracking of the mo.gov.smart screens: each shown screen is recorded with its page name and class.
 */
public final class FirebaseMessageHelper {

    private static final String TAG = "FirebaseMessageHelper";

    /**
     * Static methods only, so no instance is ever made.
     */
    private FirebaseMessageHelper() {
    }

    public static void trackScreen(Activity activity, String screenName, Class<?> screenClass) {
        // screenClass must not be null, because its simple name is read; a null screenName prints
        // as "null".
        Log.i(TAG, "screen_view " + screenName + " (" + screenClass.getSimpleName() + ")");
    }

    /** A link was opened from a React app. */
    public static void recordUrl(String url) {
        Log.i(TAG, "url_open " + url);
    }

    /** An app of the catalogue was opened. */
    public static void trackAppOpen(AppVersionInfo info) {
        // info must not be null, because its name is read.
        Log.i(TAG, "app_open " + info.getAppName());
    }
}
