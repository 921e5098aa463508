// Stand-in for the BNU pay SDK's JavaScript-bridge WebView (com.pellazo.govsdk.bridge): an android.webkit.WebView that
// gives a page each Java object under its namespace (the root one as "_dsbridge").
package com.pellazo.govsdk.bridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class UWebView extends WebView {
    public UWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }

    public void addJavascriptObject(Object object, String namespace) {
        addJavascriptInterface(object, namespace == null ? "_dsbridge" : namespace);
    }
}
