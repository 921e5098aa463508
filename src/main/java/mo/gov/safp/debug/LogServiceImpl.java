/*
 * Implements LogService by writing debug messages to logcat under the caller's tag; init needs no
 * setup.
 */
package mo.gov.safp.debug;

import android.content.Context;
import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.yihutong.common.log.LogService;

/**
 * The log module's service: debug lines go to logcat.
 */
@Route(path = "/debug/log")
public class LogServiceImpl implements LogService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void logD(String tag, String msg) {
        // Log.d rejects a null message, so a null message is written as the text "null".
        Log.d(tag, msg == null ? "null" : msg);
    }
}
