/*
 * WebView subclass that applies JavaScript-oriented settings, exposes an InnerJavascriptInterface
 * to pages as GovAppBridge, and sends Message objects into the page. Messages sent before
 * onPageFinished() are queued; that call dispatches the queue and sets it to null, after which
 * send() dispatches at once. Dispatch turns a message into JSON, escapes it and calls
 * _handleMetaMessage on the object named by bridgeName. All script, including the bridge's
 * callback replies, runs through evaluateJavascript, which moves work to the main thread.
 */
package mo.gov.smart.common.component.webview.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.Keep;
import androidx.annotation.RequiresApi;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MetaWebView extends WebView {

    /**
     * Used to post script work to the main thread when the caller is on another thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null while messages are being held; set to null by the first onPageFinished(). Guarded
     * by this object's lock.
     */
    private List<Message> pendingMessages = new ArrayList<>();

    /**
     * Shared by all instances; turns on the bridge's error alerts.
     */
    static boolean debugEnabled;
    /**
     * Page-side object whose _handleMetaMessage receives messages; changed for every instance by
     * setWebJavaScriptBridgeObject.
     */
    static String bridgeName = "govapp";

    private Gson gson = new Gson();
    /**
     * Bridge replies go through this view's evaluateJavascript, so they reach the main thread
     * whatever thread calls the callback.
     */
    private InnerJavascriptInterface bridge = new InnerJavascriptInterface(new InnerJavascriptInterface.ScriptExecutor() {
        @Override
        public void execute(String script) {
            evaluateJavascript(script);
        }
    });

    public MetaWebView(Context context) {
        super(context);
        configureSettings();
    }

    public MetaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureSettings();
    }

    public MetaWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureSettings();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MetaWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        configureSettings();
    }

    @Override
    public void destroy() {
        super.removeJavascriptInterface("GovAppBridge");
        setJavaScriptInterface(null);
        super.destroy();
    }

    @Keep
    public void evaluateJavascript(final String script) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                runScript(script);
            }
        });
    }

    @Keep
    public synchronized void onPageFinished() {
        // Only the first call flushes the queue; afterwards the list stays null and every send
        // dispatches immediately.
        if (pendingMessages != null) {
            for (Message message : pendingMessages) {
                dispatchMessage(message);
            }
            pendingMessages = null;
        }
    }

    @Keep
    public void registerScriptBridge() {
        // Registers the same bridge object under GovAppBridge again; the constructor has already
        // done so.
        super.addJavascriptInterface(bridge, "GovAppBridge");
    }

    @Keep
    public void send(String handlerId, Object data) {
        send(new Message(handlerId, data));
    }

    @Keep
    public void setJavaScriptInterface(Object target) {
        if (target != null) {
            bridge.setTarget(target);
        }
    }

    @Keep
    public void unregisterScriptBridge() {
        super.removeJavascriptInterface("GovAppBridge");
    }

    /**
     * The static flag is set on every API level, while WebView's own debugging switch is applied
     * only from KitKat.
     */
    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(enabled);
        }
        debugEnabled = enabled;
    }

    public static void setWebJavaScriptBridgeObject(String objName) {
        bridgeName = objName;
    }

    @Keep
    public void send(Message message) {
        if (null == message) return;

        // The check and enqueue share the lock with onPageFinished(), so a message is either
        // queued before the flush or dispatched after it; dispatch itself runs outside the lock.
        synchronized (this) {
            if (pendingMessages != null) {
                queueMessage(message);
                return;
            }
        }
        dispatchMessage(message);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void configureSettings() {

        WebSettings settings = getSettings();

        settings.setDomStorageEnabled(true);

        settings.setAllowFileAccess(false);

        settings.setAppCacheEnabled(false);

        settings.setJavaScriptEnabled(true);

        settings.setLoadWithOverviewMode(true);

        settings.setUseWideViewPort(true);

        settings.setSupportZoom(true);

        settings.setBuiltInZoomControls(true);

        settings.setDisplayZoomControls(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        // Added during construction, so the interface is present before any page loads.
        super.addJavascriptInterface(bridge, "GovAppBridge");
    }

    private void queueMessage(Message message) {
        if (pendingMessages != null) {
            pendingMessages.add(message);
        }
    }

    private void dispatchMessage(Message message) {

        String msg = gson.toJson(message);

        // The replacements prepare the JSON to sit inside a single-quoted JavaScript string:
        // backslashes not followed by u, t, r or n get extra backslashes, quotes not preceded by a
        // backslash get one, e.g. {"a":1} becomes {\"a\":1}, and %7B, %7D and %22 have their
        // percent sign URL-encoded, e.g. %7B becomes %257B.
        msg = msg.replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2");
        msg = msg.replaceAll("(?<=[^\\\\])(\")", "\\\\\"");
        msg = msg.replaceAll("(?<=[^\\\\])(')", "\\\\'");
        msg = msg.replaceAll("%7B", URLEncoder.encode("%7B"));
        msg = msg.replaceAll("%7D", URLEncoder.encode("%7D"));
        msg = msg.replaceAll("%22",	URLEncoder.encode("%22"));

        // E.g. handler id h1 with data 2 and the default bridge name gives
        // govapp._handleMetaMessage('{\"handlerId\":\"h1\",\"data\":2}');
        String script = String.format("%s._handleMetaMessage('%s');", bridgeName, msg);

        evaluateJavascript(script);
    }

    private void runScript(String script) {
        // KitKat and later evaluate directly with no result callback; older versions load a
        // javascript: URL instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            super.evaluateJavascript(script, null);
        } else {
            super.loadUrl("javascript:" + script);
        }
    }

    private void runOnMainThread(Runnable runnable) {
        // On the main thread the script runs inline, so calls made there execute immediately and
        // in order; from other threads it is posted.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
            return;
        }
        mainHandler.post(runnable);
    }

}
