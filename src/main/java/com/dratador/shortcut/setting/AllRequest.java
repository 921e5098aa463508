/*
 * A SettingRequest whose start builds a RuntimeSettingPage from the stored context and starts it.
 */
package com.dratador.shortcut.setting;

import android.content.Context;

public class AllRequest implements SettingRequest {

    private final Context context;
    public AllRequest(Context context) {
        this.context = context;
    }

    @Override
    public void start() {
        new RuntimeSettingPage(context).start();
}
}
