// Stand-in for the response tracker of the Volley-style HTTP library the app carries (com.mr.http): logs each response's figures.
package tracking;

import logging.Logger2;
import stats.ResponseStats;

public class ResponseTracker {
    public static void track(ResponseStats stats) {
        Logger2.log(stats.url + " " + stats.statusCode + " " + stats.bytes + " bytes");
    }
}
