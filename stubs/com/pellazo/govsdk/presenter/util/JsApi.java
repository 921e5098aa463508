// Stand-in for the BNU pay SDK's demo bridge API (com.pellazo.govsdk): the page's root namespace answers a call with
// what it was sent, marked as answered by the app.
package com.pellazo.govsdk.presenter.util;

import android.webkit.JavascriptInterface;

public class JsApi {
    @JavascriptInterface
    public String testSyn(String message) {
        return message + " [native]";
    }
}
