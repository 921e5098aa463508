/*
 * A Robolectric shadow of the application package manager that makes dangerous permissions behave
 * like runtime grants. checkPermission first takes the stock shadow's answer, which follows the
 * manifest. A grant for the app's own package and a permission in DANGEROUS is then checked again
 * through the application's checkSelfPermission. So such a permission reads as denied until a test
 * grants it. Denials and other packages' answers pass through unchanged.
 */
package com.alibaba.yihutong.common.base;

import android.app.Application;
import android.content.pm.PackageManager;

import java.util.Set;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * The phone's package manager: the app holds a dangerous (runtime) permission only once the user allowed it (the permission
 * dialog, or a test's grant), as its own checkSelfPermission says; Robolectric's reports every permission of the
 * manifest as granted. Declared in robolectric.properties, so the tests and the start console both have it.
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class PhonePackageManager extends ShadowApplicationPackageManager {
    /** The platform's dangerous permissions (API 35), which Robolectric's package manager has no record of. */
    private static final Set<String> DANGEROUS = Set.of("android.permission.READ_CALENDAR",
            "android.permission.WRITE_CALENDAR", "android.permission.CAMERA", "android.permission.READ_CONTACTS",
            "android.permission.WRITE_CONTACTS", "android.permission.GET_ACCOUNTS",
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_BACKGROUND_LOCATION", "android.permission.RECORD_AUDIO",
            "android.permission.READ_PHONE_STATE", "android.permission.READ_PHONE_NUMBERS",
            "android.permission.CALL_PHONE", "android.permission.ANSWER_PHONE_CALLS",
            "android.permission.ADD_VOICEMAIL", "android.permission.USE_SIP", "android.permission.READ_CALL_LOG",
            "android.permission.WRITE_CALL_LOG", "android.permission.PROCESS_OUTGOING_CALLS",
            "android.permission.BODY_SENSORS", "android.permission.BODY_SENSORS_BACKGROUND",
            "android.permission.SEND_SMS", "android.permission.RECEIVE_SMS", "android.permission.READ_SMS",
            "android.permission.RECEIVE_WAP_PUSH", "android.permission.RECEIVE_MMS",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.ACCESS_MEDIA_LOCATION", "android.permission.ACTIVITY_RECOGNITION",
            "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
            "android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_VISUAL_USER_SELECTED",
            "android.permission.POST_NOTIFICATIONS", "android.permission.NEARBY_WIFI_DEVICES",
            "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT",
            "android.permission.BLUETOOTH_ADVERTISE", "android.permission.UWB_RANGING");

    /**
     * Only a manifest grant can be narrowed here. A manifest denial is never turned into a grant.
     */
    @Implementation
    @Override
    protected int checkPermission(String permName, String pkgName) {
        // The running test's application supplies both the package name to compare and the
        // checkSelfPermission that holds the user's grants.
        Application app = RuntimeEnvironment.getApplication();
        int manifest = super.checkPermission(permName, pkgName);
        // A denial or another package's query returns the stock answer at once, since only the
        // app's own dangerous permissions are re-checked.
        if (manifest != PackageManager.PERMISSION_GRANTED || !app.getPackageName().equals(pkgName)) {
            return manifest;
        }
        // A normal permission is granted on install; a dangerous one when the user allows it.
        return DANGEROUS.contains(permName) ? app.checkSelfPermission(permName) : manifest;
    }
}
