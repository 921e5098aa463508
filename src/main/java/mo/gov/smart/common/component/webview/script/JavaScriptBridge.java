/*
 * Exposes the methods a page calls through MetaWebView's bridge. Each method reads named arguments
 * from the JSON args object, passes them to the screen's ScriptCallback, and then reports success
 * to the page's JsCallback with no value. Success is reported after the callback returns, whatever
 * the callback did.
 */
package mo.gov.smart.common.component.webview.script;

import android.webkit.JavascriptInterface;

import org.json.JSONObject;

import mo.gov.smart.common.component.webview.widget.JsCallback;

/**
 * The object a web page calls through MetaWebView's bridge ({"method": name, "args": {...}} posted to
 * GovAppBridge): each method reads its arguments, hands the call to the screen's ScriptCallback and
 * answers the page's success callback.
 */
public class JavaScriptBridge {

    /** Events the screen sends to the page through MetaWebView.send. */
    public static final String LOGIN_EVENT = "login";
    public static final String LOGOUT_EVENT = "logout";

    private final ScriptCallback callback;

    public JavaScriptBridge(ScriptCallback callback) {
        this.callback = callback;
    }

    private static ScriptParams params(Object args) {
        // Any args value that is not a JSONObject, including null or a string, is wrapped as a
        // null object.
        return new ScriptParams(args instanceof JSONObject ? (JSONObject) args : null);
    }

    private static String text(Object args, String key) {
        // Builds a new ScriptParams for each key, so a method that reads two keys wraps args
        // twice.
        return params(args).getString(key);
    }

    @JavascriptInterface
    public void ready(JsCallback js) {
        callback.onBridgeReady();
        // Success is sent only after onBridgeReady returns.
        js.success(null);
    }

    @JavascriptInterface
    public void close(JsCallback js) {
        callback.onClose();
        js.success(null);
    }

    @JavascriptInterface
    public void invokePlugin(Object args, JsCallback js) {
        // The page's modalName argument is passed as the callback's second argument.
        callback.invokePlugin(text(args, "name"), text(args, "modalName"));
        js.success(null);
    }

    @JavascriptInterface
    public void callPlugin(Object args, JsCallback js) {
        callback.callPlugin(text(args, "name"), text(args, "data"));
        js.success(null);
    }

    @JavascriptInterface
    public void startPlugin(Object args, JsCallback js) {
        callback.startPlugin(text(args, "name"));
        js.success(null);
    }

    @JavascriptInterface
    public void navigateTo(Object args, JsCallback js) {
        callback.navigateTo(text(args, "uri"));
        js.success(null);
    }

    @JavascriptInterface
    public void openModule(Object args, JsCallback js) {
        callback.openModule(text(args, "uri"));
        js.success(null);
    }

    @JavascriptInterface
    public void openUrl(Object args, JsCallback js) {
        callback.openUrl(text(args, "url"));
        js.success(null);
    }

    @JavascriptInterface
    public void returnCode(Object args, JsCallback js) {
        // The page's code argument reaches the callback as its token parameter.
        callback.returnCode(text(args, "code"));
        js.success(null);
    }

    @JavascriptInterface
    public void notifyPlugin(Object args, JsCallback js) {
        // data is read through getParams().get rather than getString, so its value is passed on as
        // an Object instead of as text.
        callback.notifyPlugin(text(args, "name"), params(args).getParams().get("data"));
        js.success(null);
    }

    @JavascriptInterface
    public void openWithData(Object args, JsCallback js) {
        callback.openWithData(text(args, "name"), params(args).getParams().get("data"));
        js.success(null);
    }

    @JavascriptInterface
    public void share(Object args, JsCallback js) {
        // The whole params object is passed along, so the receiver can read further keys such as
        // text.
        callback.share(text(args, "name"), params(args));
        js.success(null);
    }

    @JavascriptInterface
    public void openApp(Object args, JsCallback js) {
        // As with share, the full params object goes along with appId for the receiver to read
        // further keys.
        callback.openApp(text(args, "appId"), params(args));
        js.success(null);
    }

    @JavascriptInterface
    public void openQrCode(Object args, JsCallback js) {
        callback.openQrCode(text(args, "url"));
        js.success(null);
    }

    @JavascriptInterface
    public void setBrightness(Object args, JsCallback js) {
        // percent defaults to 1.0 when args is not an object or has no number under percent, and
        // the double is narrowed to float. For example, {"percent": 0.5} gives 0.5f.
        callback.setBrightness((float) (args instanceof JSONObject ? ((JSONObject) args).optDouble("percent", 1d) : 1d));
        js.success(null);
    }

    @JavascriptInterface
    public void restoreBrightness(JsCallback js) {
        callback.restoreBrightness();
        js.success(null);
    }
}
