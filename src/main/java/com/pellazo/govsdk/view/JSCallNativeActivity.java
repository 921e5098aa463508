/*
 * Shows a UWebView that loads a bundled HTML page and exposes two native objects to its
 * JavaScript: JsApi with no namespace and JsEchoApi under "echo".
 */
package com.pellazo.govsdk.view;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.pellazo.govsdk.R;
import com.pellazo.govsdk.bridge.UWebView;
import com.pellazo.govsdk.presenter.util.JsApi;
import com.pellazo.govsdk.presenter.util.JsEchoApi;

/**
 * @navigationName: Js Call Native
 */

public class JSCallNativeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_js_call_native);

        UWebView mWebView = (UWebView) findViewById(R.id.webview);
        // Remote debugging of web contents is enabled only when the app is built debuggable.
        UWebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        mWebView.addJavascriptObject(new JsApi(), null);
        mWebView.addJavascriptObject(new JsEchoApi(), "echo");

        mWebView.loadUrl("file:///android_asset/js-call-native.html");

        // Every navigation is intercepted: URLs under the asset folder are reloaded in this view,
        // and any other URL is dropped because true is returned without loading it.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.startsWith("file:///android_asset/")) {
                    view.loadUrl(url);
                }
                return true;
            }
        });
    }

}
