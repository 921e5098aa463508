/*
 * Queues Runnables onto the Android main thread through one shared Handler bound to the main
 * Looper, built once when the class loads.
 */
package app.mainthread;

import android.os.Handler;
import android.os.Looper;

public class MainThreadExecutor {

    private static MainThreadExecutor instance = new MainThreadExecutor();

    private Handler handler;

    private MainThreadExecutor() {
        handler = new Handler(Looper.getMainLooper());
    }

    public static MainThreadExecutor getInstance() {
        return instance;
    }

    public void post(Runnable runnable) {
        // A null runnable is dropped here instead of being handed to the Handler.
        if (runnable != null) {
            handler.post(runnable);
        }
    }
}
