package mo.gov.smart.common.message.firebase;

import android.app.Activity;
import android.util.Log;

/**
 * Screen tracking of the mo.gov.smart screens: each shown screen is recorded with its page name and class.
 */
public final class FirebaseMessageHelper {

    private static final String TAG = "FirebaseMessageHelper";

    private static String currentScreen;

    private FirebaseMessageHelper() {
    }

    public static void trackScreen(Activity activity, String screenName, Class<?> screenClass) {
        currentScreen = screenName;
        Log.i(TAG, "screen_view " + screenName + " (" + screenClass.getSimpleName() + ")");
    }

    public static String getCurrentScreen() {
        return currentScreen;
    }
}
