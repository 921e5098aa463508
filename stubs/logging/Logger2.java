// Stand-in for the logger of the Volley-style HTTP library the app carries (com.mr.http): writes to logcat.
package logging;

import android.util.Log;

public class Logger2 {
    public static void log(String msg) {
        Log.d("MR_Http", msg);
    }
}
