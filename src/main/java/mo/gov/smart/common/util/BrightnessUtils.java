/*
 * Applies a brightness override to one activity's window: a level from 0 to 255 is scaled onto the
 * window's 0.0 to 1.0 attribute, -1 returns control to the system, and any other value is refused
 * without touching the window.
 */
package mo.gov.smart.common.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * The screen brightness of one window: 0 to 255, or -1 for the system's setting.
 */
public final class BrightnessUtils {

    private BrightnessUtils() {
    }

    /** Sets the window's brightness; false when the value is out of range. */
    public static boolean setScreenBrightness(Activity activity, int brightness) {
        if (brightness > 255 || brightness < -1) {
            return false;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Only -1 can be negative here; otherwise 128 becomes 128 / 255f, about 0.502, and 255
        // becomes 1.0.
        params.screenBrightness = brightness < 0
                ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : brightness / 255f;
        // The window applies the new value only once the attributes are written back.
        activity.getWindow().setAttributes(params);
        return true;
    }
}
