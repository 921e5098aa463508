// Stand-in for the mPaaS behaviour logger: writes each event to android.util.Log.
package com.alipay.mobile.common.logging.api.behavor;

import android.util.Log;

public class BehavorLogger {
    public void event(String behaviourPro, Behavor behavor) {
        Log.i("BehavorLogger", behaviourPro + " " + behavor);
    }
}
