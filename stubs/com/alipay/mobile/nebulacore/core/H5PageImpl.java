// Stand-in for the mPaaS Nebula H5 container: H5PageImpl, an H5 page in an android.webkit.WebView.
// The page gives its JS the object AlipayJSBridge: AlipayJSBridge.call(action, params, callback) becomes an
// H5Event for the plugins registered with MPNebula.registerH5Plugin that take the action (each plugin is made on
// the first such call, then onPrepare(H5EventFilter)); their interceptEvent and then handleEvent run until one
// returns true. What a plugin sends through the H5BridgeContext reaches the JS callback (and, for calls made with
// H5ActionSender, that caller). A call that no plugin takes is answered {"error":1,...}; a call refused by the
// H5JSApiPermissionProvider (H5Utils.setProvider) is answered {"error":4,...}.
package com.alipay.mobile.nebulacore.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5CallBack;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5Plugin;
import com.alipay.mobile.nebula.config.H5PluginConfig;
import com.alipay.mobile.nebula.provider.H5JSApiPermissionProvider;
import com.alipay.mobile.nebula.provider.H5ResProvider;
import com.alipay.mobile.nebula.provider.H5UaProvider;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebula.webview.APFileChooserParams;
import com.alipay.mobile.nebula.webview.APJsResult;
import com.alipay.mobile.nebula.webview.APWebChromeClient;
import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebula.webview.APWebViewClient;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class H5PageImpl implements H5Page {
    private static final String TAG = "H5PageImpl";
    private static final String JS_OBJECT = "__nebulaBridge";
    private static final String BRIDGE_JS = "(function(){if(window.AlipayJSBridge)return;var cbs={},n=0;"
            + "window.AlipayJSBridge={call:function(a,p,cb){if(typeof p==='function'){cb=p;p={};}"
            + "var id='cb_'+(++n)+'_'+Date.now();if(cb)cbs[id]=cb;"
            + JS_OBJECT + ".postMessage(JSON.stringify({func:a,param:p||{},clientId:id}));},"
            + "_invokeJS:function(id,r){var c=cbs[id];if(c){delete cbs[id];c(r);}}};"
            + "var e=document.createEvent('Events');e.initEvent('AlipayJSBridgeReady',false,false);"
            + "document.dispatchEvent(e);})();";

    /** Open pages, oldest first (main thread only). */
    private static final List<H5PageImpl> openPages = new ArrayList<>();
    /** Instances of plugins whose scope is not "page", shared by all pages. */
    private static final Map<String, H5Plugin> sharedPlugins = new HashMap<>();

    private final Activity activity;
    private final Bundle params;
    private final APWebView webView;
    private final Bridge bridge = new Bridge();
    private final Map<String, Object> extras = new HashMap<>();
    private final Map<String, H5Plugin> plugins = new LinkedHashMap<>();
    private final Map<H5Plugin, H5EventFilter> filters = new HashMap<>();
    /** Each call's bridge context lives as long as the page: plugins may keep it only weakly and answer later. */
    private final List<H5BridgeContext> calls = new ArrayList<>();
    private H5ErrorHandler errorHandler;
    private boolean released;

    public H5PageImpl(Activity activity, H5Bundle bundle) {
        this.activity = activity;
        this.params = bundle != null ? bundle.getParams() : new Bundle();
        webView = new APWebView(activity);
        WebView view = (WebView) webView.getView();
        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setDomStorageEnabled(true);
        String ua = view.getSettings().getUserAgentString() + " NebulaSDK Nebula";
        H5UaProvider uaProvider = (H5UaProvider) H5Utils.getProvider(H5UaProvider.class.getName());
        view.getSettings().setUserAgentString(uaProvider != null ? uaProvider.getUa(ua) : ua);
        view.addJavascriptInterface(new JsObject(), JS_OBJECT);
        view.setWebViewClient(new PageClient());
        view.setWebChromeClient(new PageChromeClient());
        openPages.add(this);
        String url = params.getString("url");
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }
    }

    /** The last page made that is not released, or null. */
    public static H5PageImpl getFrontPage() {
        return openPages.isEmpty() ? null : openPages.get(openPages.size() - 1);
    }

    public Activity getActivity() {
        return activity;
    }

    public Bundle getParams() {
        return params;
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }

    @Override
    public APWebView getWebView() {
        return webView;
    }

    @Override
    public H5Bridge getBridge() {
        return bridge;
    }

    @Override
    public View getContentView() {
        return webView.getView();
    }

    @Override
    public String getUrl() {
        String url = webView.getUrl();
        return url != null ? url : params.getString("url");
    }

    /** Loads url unless a plugin takes the page's "h5PageShouldLoadUrl" event for it. */
    @Override
    public void loadUrl(String url) {
        if (!shouldLoadUrlTaken(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void setH5ErrorHandler(H5ErrorHandler handler) {
        errorHandler = handler;
    }

    @Override
    public void setExtra(String key, Object value) {
        extras.put(key, value);
    }

    @Override
    public H5EmbededViewProvider getEmbededViewProvider() {
        return null;
    }

    @Override
    public H5EmbededViewProvider getNewEmbedViewProvider() {
        return null;
    }

    @Override
    public void onRelease() {
        if (released) {
            return;
        }
        released = true;
        openPages.remove(this);
        for (H5Plugin plugin : plugins.values()) {
            if (!sharedPlugins.containsValue(plugin)) {
                plugin.onRelease();
            }
        }
        plugins.clear();
        filters.clear();
        calls.clear();
    }

    /**
     * Sends a page event (not a JS call: no permission check, no error answer) to the plugins that take it;
     * true when one took it. An untaken "closeWebview" (event or call) closes the page's activity.
     */
    public boolean sendEvent(String action, JSONObject param) {
        return dispatch(new H5Event(action, param, this, activity, null), new CallContext(null, null));
    }

    /**
     * Handles a JS-API call as one from the page's JS (main thread). Every answer (JSON text) is given to
     * resultCallback, when not null; clientId, when not null, names the JS callback that also gets it.
     */
    public void call(String action, JSONObject param, String clientId, ValueCallback<String> resultCallback) {
        CallContext context = new CallContext(clientId, resultCallback);
        calls.add(context);
        H5JSApiPermissionProvider permission =
                (H5JSApiPermissionProvider) H5Utils.getProvider(H5JSApiPermissionProvider.class.getName());
        if (permission != null && !permission.hasThisPermission(action, getUrl())) {
            context.sendError(4, "no permission for " + action);
            return;
        }
        if (!dispatch(new H5Event(action, param, this, activity, null), context)) {
            context.sendError(1, "no plugin takes " + action);
        }
    }

    private boolean dispatch(H5Event event, H5BridgeContext context) {
        List<H5Plugin> takers = pluginsFor(event.getAction());
        for (H5Plugin plugin : takers) {
            if (plugin.interceptEvent(event, context)) {
                return true;
            }
        }
        for (H5Plugin plugin : takers) {
            if (plugin.handleEvent(event, context)) {
                return true;
            }
        }
        if ("closeWebview".equals(event.getAction())) {
            activity.finish();
            return true;
        }
        return false;
    }

    private List<H5Plugin> pluginsFor(String action) {
        List<H5Plugin> takers = new ArrayList<>();
        if (released || action == null) {
            return takers;
        }
        for (H5PluginConfig config : MPNebula.getH5PluginConfigs()) {
            H5Plugin plugin = plugins.get(config.className);
            if (plugin == null && config.actions.contains(action)) {
                plugin = makePlugin(config);
            }
            if (plugin != null && (config.actions.contains(action) || filters.get(plugin).hasAction(action))) {
                takers.add(plugin);
            }
        }
        return takers;
    }

    private H5Plugin makePlugin(H5PluginConfig config) {
        boolean shared = !"page".equals(config.scope);
        H5Plugin plugin = shared ? sharedPlugins.get(config.className) : null;
        H5EventFilter filter = new H5EventFilter();
        if (plugin == null) {
            try {
                plugin = (H5Plugin) Class.forName(config.className).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | ClassCastException e) {
                H5Log.e(TAG, "cannot make plugin " + config.className, e);
                return null;
            }
            if (shared) {
                sharedPlugins.put(config.className, plugin);
            }
        }
        plugin.onPrepare(filter);
        plugins.put(config.className, plugin);
        filters.put(plugin, filter);
        return plugin;
    }

    private boolean shouldLoadUrlTaken(String url) {
        JSONObject param = new JSONObject();
        param.put("url", url);
        return sendEvent("h5PageShouldLoadUrl", param);
    }

    private void runJs(String js, ValueCallback<String> callback) {
        H5Utils.runOnMain(() -> {
            if (!released) {
                webView.evaluateJavascript(js, callback);
            }
        });
    }

    /** Native to web: a DOM event on the page's document; the callback gets the event's data after the page's handlers. */
    private final class Bridge implements H5Bridge {
        @Override
        public void sendDataWarpToWeb(String action, JSONObject data, H5CallBack callBack) {
            String js = "(function(){var e=document.createEvent('Events');e.initEvent(" + JSON.toJSONString(action)
                    + ",false,true);e.data=" + (data == null ? "{}" : data.toJSONString())
                    + ";document.dispatchEvent(e);return e.data;})()";
            runJs(js, callBack == null ? null : value -> {
                Object result = value == null ? null : JSON.parse(value);
                callBack.onCallBack(result instanceof JSONObject ? (JSONObject) result : null);
            });
        }
    }

    private final class CallContext implements H5BridgeContext {
        private final String clientId;
        private final ValueCallback<String> resultCallback;

        CallContext(String clientId, ValueCallback<String> resultCallback) {
            this.clientId = clientId;
            this.resultCallback = resultCallback;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public boolean sendBridgeResult(JSONObject result) {
            String json = result == null ? "{}" : result.toJSONString();
            if (clientId != null) {
                runJs("AlipayJSBridge._invokeJS(" + JSON.toJSONString(clientId) + "," + json + ")", null);
            }
            if (resultCallback != null) {
                resultCallback.onReceiveValue(json);
            }
            return true;
        }

        @Override
        public boolean sendError(int code, String message) {
            JSONObject error = new JSONObject();
            error.put("error", code);
            error.put("errorMessage", message);
            return sendBridgeResult(error);
        }

        @Override
        public void sendToWeb(String action, JSONObject data, H5CallBack callBack) {
            bridge.sendDataWarpToWeb(action, data, callBack);
        }
    }

    /** The page's JS posts its AlipayJSBridge.call here (on the web view's bridge thread). */
    private final class JsObject {
        @JavascriptInterface
        public void postMessage(String message) {
            JSONObject msg = JSON.parseObject(message);
            String action = msg.getString("func");
            JSONObject param = msg.getJSONObject("param");
            String clientId = msg.getString("clientId");
            H5Utils.runOnMain(() -> call(action, param, clientId, null));
        }
    }

    private final class PageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            if (request.isForMainFrame() && shouldLoadUrlTaken(url)) {
                return true;
            }
            APWebViewClient client = webView.getWebViewClient();
            return client != null && client.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.evaluateJavascript(BRIDGE_JS, null);
            APWebViewClient client = webView.getWebViewClient();
            if (client != null) {
                client.onPageStarted(webView, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.evaluateJavascript(BRIDGE_JS, null);
            APWebViewClient client = webView.getWebViewClient();
            if (client != null) {
                client.onPageFinished(webView, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (request.isForMainFrame()) {
                mainFrameError(request.getUrl(), error.getErrorCode(), String.valueOf(error.getDescription()));
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
            if (request.isForMainFrame()) {
                mainFrameError(request.getUrl(), response.getStatusCode(), response.getReasonPhrase());
            }
        }

        private void mainFrameError(Uri uri, int code, String description) {
            String url = uri.toString();
            if (errorHandler != null && errorHandler.shouldInterceptError(url, code)) {
                return;
            }
            APWebViewClient client = webView.getWebViewClient();
            if (client != null) {
                client.onReceivedError(webView, code, description, url);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            APWebViewClient client = webView.getWebViewClient();
            WebResourceResponse response = client != null ? client.shouldInterceptRequest(webView, url) : null;
            if (response != null) {
                return response;
            }
            H5ResProvider res = (H5ResProvider) H5Utils.getProvider(H5ResProvider.class.getName());
            if (res != null && res.contains(url)) {
                InputStream in = res.getResource(url);
                if (in != null) {
                    String mime = MimeTypeMap.getSingleton()
                            .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
                    return new WebResourceResponse(mime, null, in);
                }
            }
            return null;
        }
    }

    private final class PageChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            APWebChromeClient client = webView.getWebChromeClient();
            if (client != null) {
                client.onProgressChanged(webView, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            APWebChromeClient client = webView.getWebChromeClient();
            if (client != null) {
                client.onReceivedTitle(webView, title);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            APWebChromeClient client = webView.getWebChromeClient();
            return client != null && client.onJsAlert(webView, url, message, new APJsResult(result));
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            APWebChromeClient client = webView.getWebChromeClient();
            return client != null ? client.onConsoleMessage(consoleMessage) : super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            APWebChromeClient client = webView.getWebChromeClient();
            if (client != null) {
                client.onShowCustomView(view, callback::onCustomViewHidden);
            } else {
                callback.onCustomViewHidden();
            }
        }

        @Override
        public void onHideCustomView() {
            APWebChromeClient client = webView.getWebChromeClient();
            if (client != null) {
                client.onHideCustomView();
            }
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
            APWebChromeClient client = webView.getWebChromeClient();
            if (client == null) {
                return false;
            }
            client.openFileChooser(filePathCallback, params.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE,
                    new APFileChooserParams(params));
            return true;
        }
    }
}
