// Stand-in for the MPay (pelsaro) pay SDK's connection to the MPay wallet app's pay service, a billing service: when
// the service connects, it answers the order UNPAID ({"resultStatus":"6001","result":"UNPAID"}) to the handler.
// `d` is the SDK's "a payment is bound" flag.
package com.pelsaro.pay.sdk.server;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

public class BineConnection implements ServiceConnection {
    public static boolean d;
    private final Activity activity;
    private final String payInfo;
    private Handler handler;

    public BineConnection(Activity activity, String payInfo) {
        this.activity = activity;
        this.payInfo = payInfo;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (handler != null && payInfo != null && activity != null) {
            handler.obtainMessage(0, "{\"resultStatus\":\"6001\",\"result\":\"UNPAID\"}").sendToTarget();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
