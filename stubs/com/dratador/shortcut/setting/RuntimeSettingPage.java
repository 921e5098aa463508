// Stand-in for the launcher-shortcut library's settings page: opens the system "app details" screen of this app.
package com.dratador.shortcut.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class RuntimeSettingPage {
    private final Context context;

    public RuntimeSettingPage(Context context) {
        this.context = context;
    }

    public void start() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
