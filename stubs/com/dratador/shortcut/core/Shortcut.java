// Stand-in for the home-screen shortcut library (com.dratador.shortcut, no registry serves it): opens
// the system page where the user allows the app to add shortcuts.
package com.dratador.shortcut.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class Shortcut {

    private static final Shortcut INSTANCE = new Shortcut();

    public static Shortcut getSingleInstance() {
        return INSTANCE;
    }

    /** Opens the app's details page in the system settings. */
    public void openSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
