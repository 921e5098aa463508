// Stand-in for the launcher-shortcut library's entry point: openSetting opens this app's settings page (where the
// launcher-shortcut permission is granted).
package com.dratador.shortcut.core;

import android.content.Context;

import com.dratador.shortcut.setting.AllRequest;

public class Shortcut {
    public static final Shortcut singleInstance = new Shortcut();

    public static Shortcut getSingleInstance() {
        return singleInstance;
    }

    public void openSetting(Context context) {
        new AllRequest(context).start();
    }
}
