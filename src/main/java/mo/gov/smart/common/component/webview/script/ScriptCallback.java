/*
 * Lists what a web screen implements for JavaScriptBridge. Each method receives the arguments the
 * bridge has already read from the page's call: strings, except the data of notifyPlugin and
 * openWithData, the params of share and openApp, and the float of setBrightness.
 */
package mo.gov.smart.common.component.webview.script;

/**
 * What the web screen does for the calls its page makes through JavaScriptBridge.
 */
public interface ScriptCallback {

    void onClose();

    void onBridgeReady();

    void invokePlugin(String name, String modalName);

    void callPlugin(String name, String data);

    void startPlugin(String name);

    void navigateTo(String uri);

    void openModule(String uri);

    void openUrl(String uri);

    void returnCode(String token);

    void notifyPlugin(String name, Object data);

    void openWithData(String name, Object data);

    void share(String name, ScriptParams message);

    void openApp(String appId, ScriptParams params);

    void openQrCode(String url);

    void setBrightness(float percent);

    void restoreBrightness();
}
