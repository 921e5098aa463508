// Stand-in for the mPaaS Nebula H5 container: APJsResult, the user's answer to a JS dialog.
package com.alipay.mobile.nebula.webview;

import android.webkit.JsResult;

public class APJsResult {
    private final JsResult result;

    public APJsResult(JsResult result) {
        this.result = result;
    }

    public void confirm() {
        result.confirm();
    }

    public void cancel() {
        result.cancel();
    }
}
