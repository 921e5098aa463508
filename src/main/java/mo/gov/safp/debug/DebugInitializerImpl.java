/*
 * An ARouter provider whose init runs when it is first navigated to. It logs whether
 * BuildConfig.debug is set and, only when it is, turns on remote debugging of WebView contents for
 * the whole process.
 */
package mo.gov.safp.debug;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Debug tools set up at start (SplashActivity navigates here once): in a debug build, pages in the
 * WebView can be inspected.
 */
@Route(path = "/debug/initial")
public class DebugInitializerImpl implements IProvider {
    private static final String TAG = "DebugInitializer";

    @Override
    public void init(Context context) {
        Log.d(TAG, "debug initializer, debug build: " + BuildConfig.debug);
        if (BuildConfig.debug) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }
}
