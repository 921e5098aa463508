/*
 * Static helpers for runtime permissions. hasPermissions tests the current grants, and
 * checkAndRequest also shows the system request when any permission is missing. isAllGranted reads
 * the result array the system hands back for that request.
 */
package lib.common.base.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks of the React screens and modules.
 */
public final class PermissionChecker {

    private PermissionChecker() {
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // An empty permission list counts as fully granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** True when all are granted; otherwise asks for them (the answer comes to onRequestPermissionsResult). */
    public static boolean checkAndRequest(Activity activity, int requestCode, String[] permissions) {
        if (hasPermissions(activity, permissions)) {
            return true;
        }
        // Every listed permission is requested, including those already granted; the answer
        // arrives later under requestCode.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
        return false;
    }

    public static boolean isAllGranted(int[] grantResults) {
        // An empty results array also counts as all granted, and the system returns an empty array
        // when the request is cancelled.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
