// Stand-in for the mPaaS scanner's request (com.alipay.android.phone.scancode.export, not served): what
// kind of code to scan.
package com.alipay.android.phone.scancode.export;

public class ScanRequest {

    public enum ScanType { QRCODE, BARCODE }

    private ScanType scanType = ScanType.QRCODE;

    public ScanRequest setScanType(ScanType scanType) {
        this.scanType = scanType;
        return this;
    }

    public ScanType getScanType() {
        return scanType;
    }
}
