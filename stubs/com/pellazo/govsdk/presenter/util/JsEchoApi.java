// Stand-in for the BNU pay SDK's demo bridge API (com.pellazo.govsdk): the page's "echo" namespace gives back what it is sent.
package com.pellazo.govsdk.presenter.util;

import android.webkit.JavascriptInterface;

public class JsEchoApi {
    @JavascriptInterface
    public String syn(String message) {
        return message;
    }
}
