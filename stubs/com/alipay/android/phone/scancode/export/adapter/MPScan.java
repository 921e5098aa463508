// Stand-in for the mPaaS scanner (com.alipay.android.phone.scancode.export.adapter, not served). The
// scanner is a camera engine that isn't here: every scan ends unsuccessful, on the main thread.
package com.alipay.android.phone.scancode.export.adapter;

import android.app.Activity;

import com.alibaba.yihutong.common.utils.ThreadHelper;

import com.alipay.android.phone.scancode.export.ScanCallback;
import com.alipay.android.phone.scancode.export.ScanRequest;

public final class MPScan {

    private MPScan() {
    }

    public static void startMPaasScanActivity(Activity activity, ScanRequest request, ScanCallback callback) {
        ThreadHelper.post(() -> callback.onScanResult(false, null));
    }
}
