/*
 * Drives a MetaWebView hosted in a BaseActivity. The constructor wires the toolbar, configures the
 * WebView and its clients, and then loads the app's localized URL. Page JavaScript reaches native
 * code through JavaScriptBridge, which calls the ScriptCallback methods here. Most of these move
 * to the UI thread and check WebBridgeHub.isAllowed against currentUrl before handing off to
 * WebBridgeHub or WebNavigator. The nested chrome and web clients feed progress, fullscreen video,
 * new windows, local file interception and custom URI handling back into this class. The host
 * activity must forward onActivityResult and call onDestroy, which releases the download receiver,
 * any running OkDownload task and the WebView.
 */
package mo.gov.smart.common.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import mo.gov.account.AccountStore;
import mo.gov.safp.portal.R;
import mo.gov.smart.common.BuildConfig;
import mo.gov.smart.common.account.manager.UserManager;
import mo.gov.smart.common.activity.IntentLauncher;
import mo.gov.smart.common.activity.base.BaseActivity;
import mo.gov.smart.common.appdata.builder.AppIntentBuilder;
import mo.gov.smart.common.appdata.domain.AppVersionInfo;
import com.alibaba.yihutong.common.PaasGlobalManager;
import mo.gov.smart.common.component.qrcode.QrCodeHandler;
import mo.gov.smart.common.component.webview.WebViewHelper;
import mo.gov.smart.common.component.webview.client.BaseChromeClient;
import mo.gov.smart.common.component.webview.client.BaseWebViewClient;
import mo.gov.smart.common.component.webview.bridge.WebShareHandler;
import mo.gov.smart.common.component.webview.bridge.WebBridgeHub;
import mo.gov.smart.common.component.webview.bridge.WebNavigator;
import mo.gov.smart.common.component.webview.script.JavaScriptBridge;
import mo.gov.smart.common.component.webview.script.ScriptCallback;
import mo.gov.smart.common.component.webview.script.ScriptParams;
import mo.gov.smart.common.component.webview.widget.MetaWebView;
import com.alibaba.yihutong.common.utils.LogUtil;
import mo.gov.smart.common.simple.activity.AccountMenu;
import mo.gov.smart.common.util.BrightnessUtils;
import mo.gov.smart.common.util.DateUtils;
import mo.gov.smart.common.util.DialogUtils;
import com.alibaba.yihutong.common.utils.IntentUtils;
import mo.gov.smart.common.util.MimeUtils;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;
import lib.locale.support.language.LanguageHelper;

/**
 *
 * Helper that contains the web client and chrome client applied to {@link WebView}.
 *
 */
class FragmentWebControll implements ScriptCallback {

    /**
     * One shared instance, used both to fill the fullscreen container with the video view and to
     * fill the decor view with that container.
     */
    static final FrameLayout.LayoutParams DEFAULT_LAYOUT_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Holds the arguments of a download that had to wait for storage permission, so that
     * retryPendingDownload can replay them through handleDownload unchanged.
     */
    class DownloadInfo implements Serializable {
        public String url;
        public String userAgent;
        public String contentDescription;
        public String mimeType;
        public long contentLength;
    }

    private BaseActivity activity;
    private Toolbar toolbar;
    private TextView titleView;
    private ProgressBar progressBar;
    /**
     * Set to null by destroyWebView, after which pauseMedia and sendToPage do nothing.
     */
    private MetaWebView webView;
    public AccountMenu profileIconHelper;
    /**
     * Callback WebView handed to showCustomView. exitFullscreen must call it so the page leaves
     * fullscreen mode.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Non-null exactly while a fullscreen view is attached; showCustomView and exitFullscreen use
     * it as the fullscreen flag.
     */
    private View customView;
    private FrameLayout fullscreenContainer;
    private FragmentWebViewClient webViewClient;
    private FragmentChromeClient chromeClient;

    /**
     * Registered in configureWebView and unregistered in onDestroy; it receives DownloadManager
     * completion broadcasts.
     */
    private DownloadCompleteReceiver downloadCompleteReceiver;

    /**
     * Most recent OkDownload task, kept so that onDestroy can cancel it. Each new edoc download
     * replaces the reference.
     */
    private DownloadTask downloadTask;

    /**
     * URL of the last finished page. It starts as the initial app URL and is updated in
     * onPageLoaded. Every isAllowed check and share uses it, so until a new page finishes, checks
     * run against the previous page's URL.
     */
    private String currentUrl = "";

    private String trustedHost;

    /**
     * Created with this instance as its ScriptCallback and attached to the WebView in
     * configureWebView.
     */
    private JavaScriptBridge scriptBridge = new JavaScriptBridge(this);

    /**
     * True only after BrightnessUtils reports that an override succeeded, so restoreBrightness
     * undoes only changes this object made.
     */
    private boolean brightnessChanged = false;

    /**
     * Null unless a download is waiting for storage permission; startDownload clears it once
     * permission is held.
     */
    private DownloadInfo pendingDownload;

    /**
     * Construction has side effects: it configures the WebView, registers the download receiver
     * and starts loading the page. The toolbar must be non-null because it is searched for the
     * title, refresh and profile views.
     */
    public FragmentWebControll(@NonNull BaseActivity activity, Toolbar toolbar, ProgressBar progressBar,
            MetaWebView webView, @NonNull AppVersionInfo appInfo) {
        this.activity = activity;
        this.toolbar = toolbar;
        this.titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        this.progressBar = progressBar;
        this.webView = webView;
        this.currentUrl = appInfo.getLocalizedWebUrl();
        this.trustedHost = currentUrl != null ? Uri.parse(currentUrl).getHost() : null;

        if (titleView != null) {
            titleView.setText(appInfo.getCurrentDisplayName());
        }

        // The refresh button always reloads the initial localized app URL, not currentUrl, so it
        // returns the user to the app's start page.
        final View refreshIcon = toolbar.findViewById(R.id.refresh_icon);
        if (refreshIcon != null) {
            refreshIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (webViewClient != null) {
                        webViewClient.loadWithHeaders(FragmentWebControll.this.webView, appInfo.getLocalizedWebUrl());
                    } else {
                        FragmentWebControll.this.webView.loadUrl(appInfo.getLocalizedWebUrl());
                    }
                }
            });
        }

        // Runs before loading, so the account menu is shown or hidden according to appInfo before
        // the page appears.
        updateProfileIcon(appInfo);

        // Must stay last: loadInitialUrl calls configureWebView, which creates webViewClient, and
        // then loads currentUrl through it.
        loadInitialUrl();
    }

    /**
     * Applies settings, installs the chrome and web clients, the JavaScript interface and the
     * download listener, and registers the completion receiver. It is called once, from
     * loadInitialUrl, before the first load.
     */
    private void configureWebView() {
        WebSettings webSettings = null;

        webSettings = webView.getSettings();
        // Appends a marker to the default user agent string so that pages can tell they are
        // running inside the app.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + ";app/govapp");

        // set this true, allows Web page to support multiple windows
        webSettings.setSupportMultipleWindows(true);
        // Multiple-window support is what routes window.open and target=_blank links to
        // FragmentChromeClient.onCreateWindow, where they are handed off instead of opened in
        // place.
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setSupportZoom(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // Every load skips the HTTP cache, so content is always fetched again from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Lollipop added the third-party cookie switch; older versions only get the general cookie
        // switch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
            CookieManager.getInstance().setAcceptCookie(true);
        } else {
            CookieManager.getInstance().setAcceptCookie(true);
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings.setSafeBrowsingEnabled(true);
        }

        // Sets the name the JavaScript bridge object is exposed under, before
        // setJavaScriptInterface attaches scriptBridge.
        MetaWebView.setWebJavaScriptBridgeObject("govapp");
        MetaWebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        // The starter forwards chooser or picker intents from BaseChromeClient to the activity, so
        // results come back through the activity's onActivityResult. A null intent is ignored.
        chromeClient = new FragmentChromeClient(activity, new BaseChromeClient.ActivityStarter() {
            @Override
            public void startForResult(Intent intent, int i) {
                if(intent!=null){
                    activity.startActivityForResult(intent,i);
                }
            }
        });
        webViewClient = new FragmentWebViewClient();
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);

        // added addJavescriptInterface for WebView
        webView.setJavaScriptInterface(scriptBridge);

        // Every WebView download is routed to handleDownload, which picks OkDownload or
        // DownloadManager.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                handleDownload(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });

        // register receiver for download complete
        downloadCompleteReceiver = new DownloadCompleteReceiver();
        // The action string equals DownloadManager.ACTION_DOWNLOAD_COMPLETE, which the receiver
        // checks again.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.DOWNLOAD_COMPLETE");

        // Registered on the activity, so onDestroy must unregister it from the same activity.
        activity.registerReceiver(downloadCompleteReceiver, filter);

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadInitialUrl() {

        configureWebView();

        // webViewClient was just created by configureWebView, so the first load goes through
        // loadWithHeaders, the same way as later navigations in FragmentWebViewClient.
        if (webViewClient != null) {
            webViewClient.loadWithHeaders(webView, currentUrl);
        } else {
            webView.loadUrl(currentUrl);
        }


    }

    @Override
    public void startPlugin(final String dialogId) {

        // Bridge callbacks may run off the main thread, so plugin work is posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                WebBridgeHub.getInstance().startPlugin(activity, dialogId);
            }
        });
    }

    @Override
    public void openUrl(final String actionId) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The check uses currentUrl, the last finished page; when the hub refuses, the
                // request is dropped silently.
                if (!WebBridgeHub.getInstance().isAllowed(currentUrl, actionId)) {
                    return;
                }

                WebNavigator.getInstance().openUrl(actionId);
            }
        });
    }

    @Override
    public void openQrCode(final String content) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                QrCodeHandler.open(activity, content);
            }
        });
    }

    /**
     * Called when the page signals that the bridge is ready; the hub then runs its page-ready
     * handling on the UI thread.
     */
    @Override
    public void onBridgeReady() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebBridgeHub.getInstance().onPageReady(activity);
            }
        });
    }

    @Override
    public void setBrightness(float brightness) {

        // Scales the 0.0–1.0 value from the page to 0–255 and truncates it. For example, 0.5 gives
        // 127.5, which becomes 127.
        int b = new Float(brightness * 255).intValue();
        // The flag is set only when the call succeeds, so a failed attempt leaves nothing for
        // restoreBrightness to undo.
        if (BrightnessUtils.setScreenBrightness(activity, b)) {
            brightnessChanged = true;
        }
    }

    @Override
    public void restoreBrightness() {

         // Passes -1 to BrightnessUtils to undo the override and clears the flag, so repeated
         // calls, including the one in onDestroy, do nothing more.
         if (brightnessChanged) {
            BrightnessUtils.setScreenBrightness(activity, -1);
            brightnessChanged = false;
        }
    }

    /**
     * Unlike the other bridge calls, this runs on the calling thread and has no isAllowed check.
     * The page's params are copied into a new map, and null params give an empty map.
     */
    @Override
    public void openApp(String appId, ScriptParams bundle) {
        List<Object> accountTypes = bundle.getList("accountTypes");

        HashMap<String, Object> info = new HashMap<>();

        if (bundle.getParams() != null) {
            info.putAll(bundle.getParams());
        }
        AppIntentBuilder.openWebWithAuth(activity, appId, info, accountTypes, 0);
    }


    @Override
    public void share(final String url, final ScriptParams bundle) {

        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String title = webView.getTitle();
                if (TextUtils.isEmpty(title) && currentUrl != null) {
                    title = Uri.parse(currentUrl).getHost();
                }

                // Passes both the current page URL and the URL the page asked to share, together
                // with the page's extra parameters.
                WebShareHandler.getInstance().share(activity, title, currentUrl, url, bundle);
            }
        });
    }


    @Override
    public void invokePlugin(final String type, final String data) {

        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The permission check is keyed on the data string itself, not on the type.
                if (!WebBridgeHub.getInstance().isAllowed(currentUrl, data)) {
                    return;
                }

                WebBridgeHub.getInstance().invokePlugin(activity, type, data);
            }
        });

    }

    @Override
    public void callPlugin(final String type, final String data) {

        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Unlike invokePlugin, this goes to invokeMethod without an isAllowed check.
                WebBridgeHub.getInstance().invokeMethod(activity, type, data);
            }
        });

    }

    @Override
    public void openWithData(final String type, final Object data) {

        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The type argument is the key the hub checks for this navigation.
                if (!WebBridgeHub.getInstance().isAllowed(currentUrl, type)) {
                    return;
                }

                WebNavigator.getInstance().openWithData(activity, type, data);
            }
        });

    }


    @Override
    public void notifyPlugin(final String type, final Object data) {

        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Only the type and the current page URL are handed to the hub.
                WebBridgeHub.getInstance().notifyPlugin(activity, type, currentUrl);
            }
        });

    }


    /**
     * Opens an in-app page described by data, once the hub allows it for the current URL.
     */
    @Override
    public void navigateTo(final String data) {

        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (!WebBridgeHub.getInstance().isAllowed(currentUrl, data)) {
                    return;
                }

                WebNavigator.getInstance().openPage((Activity) activity, data);
            }
        });
    }

    @Override
    public void openModule(final String data) {

        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (!WebBridgeHub.getInstance().isAllowed(currentUrl, data)) {
                    return;
                }

                WebNavigator.getInstance().openModule(activity, data);
            }
        });
    }

    /**
     * Runs a script that pauses every audio and video element on the page, so background playback
     * stops. Nothing happens once the WebView is destroyed.
     */
    public void pauseMedia() {
        if (webView != null) {
            final String js = "var auds = document.getElementsByTagName('audio'); for( var i = 0; i < auds.length; i++ ){" +
                    "auds.item(i).pause()} " +
                    "var vids = document.getElementsByTagName('video'); for( var i = 0; i < vids.length; i++ ){" +
                    "vids.item(i).pause()}";

            webView.evaluateJavascript(js);
        }
    }

    /**
     * Both branches reset the requested orientation to unspecified, handing rotation back to the
     * system; only the log message depends on the current orientation.
     */
    private void updateOrientation() {
        Configuration config = activity.getResources().getConfiguration();
        if(config.orientation == Configuration.ORIENTATION_PORTRAIT){
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            LogUtil.info("FragmentWebHelper", "\u8996\u983b\u6a6b\u5c4f");
        }else{
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            LogUtil.info("FragmentWebHelper", "\u8996\u983b\u8c4e\u5c4f");
        }
    }

    /**
     * Moves the video view WebView provides into a black, full-size container on the window's
     * decor view, so it covers the toolbar and the page.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {

        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            // Only one fullscreen view at a time: a second request is refused by telling WebView
            // it is already hidden.
            callback.onCustomViewHidden();
            return;
        }

        // The decor view is cast to FrameLayout so the container can be added straight over all
        // activity content.
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        fullscreenContainer = new VideoFrameLayout(activity);
        fullscreenContainer.addView(view, DEFAULT_LAYOUT_PARAMS);
        decor.addView(fullscreenContainer, DEFAULT_LAYOUT_PARAMS);

        // customView and customViewCallback are set only after the container is attached, so
        // exitFullscreen always has something to remove.
        updateOrientation();
        customView = view;
        customViewCallback = callback;
    }

    /**
     * Undoes showCustomView: removes the container, clears the fullscreen state, notifies WebView
     * through the saved callback and makes the WebView visible again. It does nothing when no
     * fullscreen view is shown.
     */
    private void exitFullscreen() {

        if (customView == null) {
            return;
        }

        updateOrientation();

        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        decor.removeView(fullscreenContainer);

        fullscreenContainer = null;
        customView = null;

        // The callback is called after the view state is cleared, so a new showCustomView request
        // triggered by it would be accepted.
        customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);
    }

    private boolean handleCustomUri(@NonNull Uri uri) {

        // Only an exact match on the whole string counts; query parameters or a trailing slash
        // make the URI fall through to the else branch.
        if (TextUtils.equals(uri.toString(), "govmo://token")) {
            String pageUrl = webView.getUrl();
            // The token goes only to pages whose current host equals trustedHost, ignoring case.
            // Any other page, or a missing URL or host, gets true with no reply, so the custom
            // scheme is never loaded.
            if (pageUrl == null || trustedHost == null
                    || !trustedHost.equalsIgnoreCase(Uri.parse(pageUrl).getHost())) {
                return true;
            }
            // Stays empty for a logged-out user, so the page still receives an access_token
            // message, with an empty value.
            String token = "";

            if (UserManager.getInstance().isLoggedIn()) {
                token = AccountStore.getAccessToken(
                        activity, UserManager.getInstance().getAccount(), UserManager.getInstance().getUid());
            }

            try {
                JSONObject data = new JSONObject();
                data.put("type", "access_token");
                data.put("value", token);
                data.put("language", LanguageHelper.getLanguage(PaasGlobalManager.getContext()));

                JSONObject connectionData = new JSONObject();
                // The inner object is stored as a JSON string, so the page's event.data is a
                // string it must parse itself.
                connectionData.put("data", data.toString());

                // Builds a script that dispatches a message event on the document. It uses the
                // MessageEvent constructor where it exists, and initMessageEvent on WebViews that
                // lack it.
                String command = new StringBuilder()
                        .append("javascript:(function () {")
                        .append("var event;")
                        .append("var data = ").append(connectionData.toString()).append(";")
                        .append("try {")
                        .append("event = new MessageEvent('message', data);")
                        .append("} catch (e) {")
                        .append("event = document.createEvent('MessageEvent');")
                        .append("event.initMessageEvent('message', true, true, data.data, data.origin, data.lastEventId, data.source);")
                        .append("}")
                        .append("document.dispatchEvent(event);")
                        .append("})();")
                        .toString();

                // Runs the script through a javascript: URL instead of evaluateJavascript, and
                // does not wait for a result.
                webView.loadUrl(command);

            } catch (Exception ex) {
                // ignored
            }

            return true;

        } else {

            // Any URI whose extension is pdf, ignoring case, is loaded directly into this WebView
            // instead of being passed to another app.
            String ext = DateUtils.getExtension(uri.toString());
            if ("pdf".equalsIgnoreCase(ext)) {
                webView.loadUrl(uri.toString());
                return true;
            }

            // IntentLauncher may claim the URI and open it elsewhere. When it does not, false
            // tells the caller to load the URI as a normal page.
            if (IntentLauncher.handleUri(activity, uri)) {
                return true;
            }
        }

        return false;
    }


    /**
     * Tear-down in this order: brightness, running OkDownload task, download receiver, bridge hub,
     * then the WebView itself.
     */
    public void onDestroy() {

        restoreBrightness();

        if (downloadTask != null) {
            downloadTask.cancel();
        }

        // The receiver is never set back to null, so a second onDestroy call would try to
        // unregister it again.
        if (downloadCompleteReceiver != null) {
            activity.unregisterReceiver(downloadCompleteReceiver);
        }

        // The hub is a process-wide singleton, so its state for this page is cleared before the
        // WebView goes away.
        WebBridgeHub.getInstance().release();

        destroyWebView();
    }

    private void destroyWebView() {

        if (webView != null) {
            // Loads an empty document and clears history so the current page stops running before
            // destroy.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            // The WebView is removed from its parent first, because a destroyed WebView must not
            // stay attached. This assumes it still has a parent.
            webView.destroy();

            // Clearing the field turns later pauseMedia, sendToPage and onPageLoaded calls into
            // no-ops.
            webView = null;
        }
    }


    /**
     * Offers the result to the bridge hub first and then to the share handler; the first one that
     * claims it ends the search.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        if(WebBridgeHub.getInstance().handleActivityResult(requestCode, resultCode, data)) {
            return;
        }


        if (WebShareHandler.getInstance().handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
    }

    private void onPageStarted2(WebView view, String url) {

    }

    /**
     * Called from FragmentWebViewClient.onPageFinished. It records the finished URL as currentUrl,
     * which the isAllowed checks and share use.
     */
    protected void onPageLoaded(WebView view, String url) {

        currentUrl = url;

        if (webView != null) {
            webView.onPageFinished();
        }
    }

    private void onTitleReceived(String title) {


    }

    @Override
    public void returnCode(String event) {
    }

    @Override
    public void onClose() {
    }


    /**
     * Shows the bar during loading and hides it when loading completes. For example, 40 makes it
     * visible and 100 hides it.
     */
    private void showProgress(int progress) {
        if (progressBar == null) {
            return;
        }

        progressBar.setProgress(progress);
        // Visibility is set only when it changes, so frequent progress updates do not cause
        // relayouts.
        if (progress < 100 && progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        } else if (progress >= 100) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Passes an event and its data to the page through MetaWebView.send; nothing happens after
     * destroy.
     */
    public void sendToPage(String event, Object data) {
        if (webView != null) {
            webView.send(event, data);
        }
    }


    /**
     * Shows or hides the toolbar's account menu according to appServiceInfo. It may be called
     * again after construction, for example when the app info changes.
     */
    public void updateProfileIcon(AppVersionInfo appServiceInfo) {
        AppCompatImageView profileIcon = (AppCompatImageView) toolbar.findViewById(R.id.profile_icon);

        if (profileIcon != null) {
            if (appServiceInfo != null && appServiceInfo.shouldShowAccountMenu()) {
                // The AccountMenu is created only once; later calls reuse it with the labels it
                // was first given.
                if (profileIconHelper == null) {
                    profileIconHelper = new AccountMenu(activity, "FragmentWebHelper",
                            profileIcon, appServiceInfo.getTargetLabels());
                }
                profileIconHelper.show();

            } else {
                if (profileIconHelper != null) {
                    profileIconHelper.hide();
                }
            }
        }
    }

    private void logPageError(String message) {
        LogUtil.debug("FragmentWebHelper", "onPageError: " + message);
    }

    /**
     * Queues a system DownloadManager download into the public Downloads folder. Completion is
     * handled by DownloadCompleteReceiver, which opens the file.
     */
    private void startDownload(@NonNull String url, String userAgent, String contentDescription, String mimetype, long contentLength) {

        // Without storage permission the request is saved in pendingDownload, and
        // retryPendingDownload asks for permission or points to settings.
        if (!EasyPermissions.hasPermissions(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            pendingDownload = new DownloadInfo();
            pendingDownload.url = url;
            pendingDownload.userAgent = userAgent;
            pendingDownload.contentDescription = contentDescription;
            pendingDownload.mimeType = mimetype;
            pendingDownload.contentLength = contentLength;

            retryPendingDownload();
            return;
        }
        // Permission is held, so any earlier saved request is dropped before this one starts.
        pendingDownload = null;

        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

            final String filename = URLUtil.guessFileName(url, contentDescription, mimetype);
            String title = "Downloading " + filename;

            try {
                URL u = new URL(url);
                String origin = u.getProtocol() + "://" + u.getHost();

                // add cookie for "origin"
                CookieManager cookieManager = CookieManager.getInstance();
                String cookie = cookieManager.getCookie(origin);
                if (cookie != null) {
                    request.addRequestHeader("Cookie", cookie);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            if (userAgent != null) {
                request.addRequestHeader("User-Agent", userAgent);
            }

            request.setTitle(filename);
            request.setDescription(title);

            request.allowScanningByMediaScanner();
            // A notification shows during the download and stays after it completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setAllowedOverMetered(true);
            request.setVisibleInDownloadsUi(true);
            request.setAllowedOverRoaming(true);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);

            DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            long downloadId = downloadManager.enqueue(request);

            LogUtil.info("FragmentWebHelper", "downloadId: " + downloadId + ", fileName: " + filename);
        } catch (Exception ex) {
            LogUtil.error("FragmentWebHelper", "download error", ex);
        }

    }

    /**
     * Downloads edoc files with OkDownload into the public Downloads folder. It shows a loading
     * dialog while the task runs and opens the file once it completes.
     */
    private void startOkDownload(@NonNull String url, String userAgent, String contentDescription, String mimetype, long contentLength) {
        final String filename = URLUtil.guessFileName(url, contentDescription, mimetype);
        String title = "Downloading " + filename;
        final File saveFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), filename);
        final DownloadTask.Builder builder = new DownloadTask.Builder(url, saveFile);
        builder.setFilename(filename);
        // Progress callbacks are throttled to at most one every 30 ms.
        builder.setMinIntervalMillisCallbackProcess(30);
        // A file with the same name that already completed is downloaded again instead of being
        // reused.
        builder.setPassIfAlreadyCompleted(false);
        try {
            URL u = new URL(url);
            String origin = u.getProtocol() + "://" + u.getHost();

            // add cookie for "origin"
            CookieManager cookieManager = CookieManager.getInstance();
            String cookie = cookieManager.getCookie(origin);
            // Unlike startDownload, an empty cookie string is skipped as well as a null one.
            if (!TextUtils.isEmpty(cookie)) {
                builder.addHeader("Cookie", cookie);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        if (userAgent != null) {
            builder.addHeader("User-Agent", userAgent);
        }
        try {

            // Kept in the field so that onDestroy can cancel a transfer that is still running.
            downloadTask = builder.build();

            downloadTask.enqueue(new DownloadListener1() {
                @Override
                public void connected(@NonNull DownloadTask task, int blockIndex, long currentOffset, long totalLength) {

                }

                @Override
                public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {

                }

                @Override
                public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model info) {
                    // The title includes the guessed file name, for example Downloading
                    // report.pdf.
                    activity.showLoading(title);
                }

                @Override
                public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {

                }

                @Override
                public void taskEnd(@NonNull final DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause,
                        @NonNull Listener1Assist.Listener1Model info) {
                    // The dialog is dismissed for every end cause, including errors and
                    // cancellation. The file is opened only on a successful completion.
                    activity.dismissLoading();
                    if(cause == EndCause.COMPLETED && task.getFile()!=null){
                        activity.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Opening the file is posted to the main thread because it starts
                                // an activity.
                                IntentLauncher.openFile(activity,task.getFile().getPath());
                            }
                        });

                    }
                }
            });


        } catch (Exception ex) {
            LogUtil.error("FragmentWebHelper", "OKDownload file", ex);
        }
    }

    /**
     * Sends URLs containing source=edoc to OkDownload and every other URL to DownloadManager. Only
     * the DownloadManager path waits for storage permission.
     */
    private void handleDownload(@NonNull String url, String userAgent, String contentDescription, String mimetype, long contentLength) {
        if(url.contains("source=edoc")){
            startOkDownload(url,userAgent, contentDescription, mimetype, contentLength);
        }else{
            startDownload(url,userAgent, contentDescription, mimetype, contentLength);
        }
    }

    /**
     * Replays pendingDownload when permission is now held. Otherwise it shows the settings dialog
     * after a permanent denial, or asks for the permission with an explanation.
     */
    private void retryPendingDownload() {

        // Also reached directly from startDownload when permission is missing, in which case the
        // else branch runs.
        if (EasyPermissions.hasPermissions(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            if (pendingDownload != null) {
                handleDownload(
                        pendingDownload.url,
                        pendingDownload.userAgent,
                        pendingDownload.contentDescription,
                        pendingDownload.mimeType,
                        pendingDownload.contentLength);
            }
        } else {

            // After a permanent denial the system dialog no longer appears, so the user is sent to
            // the app settings instead.
            if (EasyPermissions.somePermissionPermanentlyDenied(activity, Arrays.asList(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}))) {
                DialogUtils.showPermissionSettings(activity,
                        activity.getString(R.string.permission_write_storage_failure),
                        4256);

            } else {

                EasyPermissions.requestPermissions(
                        activity,
                        activity.getString(R.string.permission_write_storage),
                        4256,
                        new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
            }
        }
    }

    /**
     * Black full-size container for fullscreen video. It consumes every touch so nothing passes
     * through to the page or toolbar underneath.
     */
    static class VideoFrameLayout extends FrameLayout {

        public VideoFrameLayout(Context context) {
            super(context);

            this.setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return true;
        }
    }

    /**
     * Connects WebView's chrome callbacks to this class's fullscreen, progress, title and
     * new-window handling, and passes the rest on to BaseChromeClient.
     */
    private class FragmentChromeClient extends BaseChromeClient {


        public FragmentChromeClient(BaseActivity activity, BaseChromeClient.ActivityStarter intentListener) {

            super(activity,intentListener);
        }

        @Override
        public void onHideCustomView() {
            exitFullscreen();
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            showCustomView(view, callback);
        }

        //Loading video
        @Override
        public View getVideoLoadingProgressView() {

            // An empty full-size frame is returned, so no spinner appears while video buffers.
            FrameLayout loadingView = new FrameLayout(activity);
            loadingView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

            return loadingView;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            FragmentWebControll.this.showProgress(newProgress);

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {

            LogUtil.debug("FragmentWebHelper", "title: " + title);
            onTitleReceived(title);
        }

        /**
         * Page console output goes to the debug log under the console tag before the base class
         * handles it; the next method does the same for the older signature.
         */
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

            LogUtil.debug("console", consoleMessage.message());

            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {

            LogUtil.debug("console", message);

            super.onConsoleMessage(message, lineNumber, sourceID);
        }

        /**
         * Handles window.open and target=_blank by giving WebView a throwaway WebView. That
         * WebView's client catches its first URL and hands it off instead of loading it.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

            // open in browser
            final WebView twv = new WebView(view.getContext());
            twv.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    LogUtil.debug("WebChromeClient", "onCreateWindow: " + url);

                    // IntentLauncher gets the first chance; any URL it does not claim opens in the
                    // external browser.
                    Uri uri = Uri.parse(url);

                    // handled inside the app
                    if (IntentLauncher.handleUri(activity, uri)) {
                        return true;
                    }

                    // open it in external browser
                    IntentUtils.openWebLink(activity, uri.toString());

                    // Always true, so the throwaway WebView never loads anything itself.
                    return true;
                }
            });

            // Binds the throwaway WebView to the new-window request. sendToTarget delivers it, and
            // returning true tells WebView a window was created.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(twv);
            resultMsg.sendToTarget();

            return true;
        }
    }


    /**
     * Serves govappfile URLs from local storage, routes navigations through handleCustomUri and
     * then loadWithHeaders, and reports page lifecycle and errors back to the outer class.
     */
    private class FragmentWebViewClient extends BaseWebViewClient {


        /**
         * Returns null for anything WebView should load normally: URLs without the govappfile
         * scheme, files that do not exist, and files that fail to open.
         */
        @Nullable
        private WebResourceResponse resolveLocalFile(String url) {

            if (url.startsWith("govappfile://")) {
                // The helper turns the govappfile URL into a file path; the MIME type is then
                // taken from that path.
                String filePath = WebViewHelper.toLocalPath(url);
                File file = new File(filePath);
                if (!file.exists()) {
                    return null;
                }

                try {
                    String mime = MimeUtils.getMimeType(filePath);
                    // The stream is handed to WebView inside the response, and WebView reads it
                    // from there.
                    return new WebResourceResponse(mime, "UTF-8", new FileInputStream(file));
                } catch (Exception ex) {
                    return null;
                }
            }

            return null;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            FragmentWebControll.this.onPageLoaded(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            FragmentWebControll.this.onPageStarted2(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            super.onReceivedError(view, errorCode, description, failingUrl);

            // On Marshmallow and later the request-based overload below does the logging, so
            // returning here keeps one log line per error.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return;
            }

            FragmentWebControll.this.logPageError(failingUrl);

        }

        /**
         * Logs the failing URL for every resource error, subresources included, after the base
         * class has handled it.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {

            super.onReceivedError(view, req, rerr);

            FragmentWebControll.this.logPageError(req.getUrl().toString());
        }

        /**
         * Both shouldInterceptRequest overloads use resolveLocalFile, so govappfile URLs work on
         * all API levels.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Nullable
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

            WebResourceResponse response = resolveLocalFile(request.getUrl().toString());
            if (response != null) {
                return response;
            }

            return super.shouldInterceptRequest(view, request);
        }

        @SuppressWarnings("deprecation")
        @Override
        @Nullable
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            WebResourceResponse response = resolveLocalFile(url);
            if (response != null) {
                return response;
            }

            return super.shouldInterceptRequest(view, url);
        }

        /**
         * Always returns true: URIs not consumed by handleCustomUri are loaded again through
         * loadWithHeaders, so WebView never loads a navigation on its own.
         */
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (handleCustomUri(Uri.parse(url))) {
                return true;
            }

            loadWithHeaders(view, url);

            return true;
        }

        /**
         * Same flow as the string overload, for API 21 and later, and it passes the whole request
         * to loadWithHeaders.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            if (handleCustomUri(request.getUrl())) {
                return true;
            }

            LogUtil.debug("FragmentWebHelper", " loadWebURL >> " + request.getUrl());
            loadWithHeaders(view, request);

            return true;
        }

    }

    /**
     * Opens a file as soon as DownloadManager reports it complete. The broadcast fires for every
     * app's downloads, and nothing here checks which download finished.
     */
    private class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                return;
            }

            // A missing extra gives -1, which DownloadManager cannot resolve, so nothing is
            // opened.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            BaseActivity activity = FragmentWebControll.this.activity;

            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // Returns null for IDs it cannot map to a downloaded file, and in that case nothing is
            // opened.
            Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
            if (uri != null) {
                IntentLauncher.openDownloadedFile(FragmentWebControll.this.activity, uri, null);
            }

        }
    }

}
