// Stand-in for the mPaaS scanner's result callback (not served): success, and the code as the data URI.
package com.alipay.android.phone.scancode.export;

import android.content.Intent;

public interface ScanCallback {
    void onScanResult(boolean success, Intent result);
}
