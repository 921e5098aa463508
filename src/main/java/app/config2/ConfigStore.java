/*
 * init keeps one static Context; a later call replaces it, and until the first call the field is
 * null.
 */
package app.config2;

import android.content.Context;

/**
 * The app's configuration store, opened while the application attaches its base context
 * (PaaSApplication.attachBaseContext), before the mPaaS framework is set up. It keeps the context
 * it is opened with; nothing in the app reads a value from it.
 */
public class ConfigStore {

    private static Context context;

    public static void init(Context base) {
        context = base;
    }
}
