// Stand-in for the mPaaS scanner's request (com.alipay.android.phone.scancode.export, not served): what
// kind of code to scan. The stand-in scanner has no engine, so the type is not kept.
package com.alipay.android.phone.scancode.export;

public class ScanRequest {

    public enum ScanType { QRCODE }

    public ScanRequest setScanType(ScanType scanType) {
        return this;
    }
}
