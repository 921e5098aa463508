// Stand-in for the BOC aggregated-pay SDK's ad screen (com.ixmeto.sdk), which in the SDK starts a pay before the pay
// dialog; nothing in this app opens it, so TransferActivity's dialog requests no trade.
package com.ixmeto.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.ixmeto.sdk.util.ActivityCollector;

public class AdActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.add(this);
    }

    @Override
    protected void onDestroy() {
        ActivityCollector.remove(this);
        super.onDestroy();
    }
}
