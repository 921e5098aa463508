/*
 * Hosts a single web page in a full-screen activity and bridges it to the app's account, plugin,
 * download and navigation services. Callers build an intent with open, launch or buildIntent.
 * bindViews then sets up the toolbar, reads the URL and option map, configures the WebView and its
 * two client subclasses, attaches request headers and loads the page, refreshing the access token
 * first when needed. Page events flow back through WebViewClientImpl and ChromeClientImpl into
 * shared fields such as currentUrl, the timeout handler and the custom video view. JavaScript
 * calls arrive through the ScriptCallback methods and are moved onto the UI thread before they
 * reach WebBridgeHub or WebNavigator.
 */
package mo.gov.smart.common.component.webview;

import android.Manifest;
import android.accounts.Account;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;
import com.trello.rxlifecycle2.android.ActivityEvent;

import lib.common.base.bus.RxBus;
import com.alibaba.yihutong.common.utils.NetworkUtils;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import mo.gov.account.AccountStore;
import mo.gov.safp.portal.R;
import mo.gov.smart.common.BuildConfig;
import mo.gov.smart.common.account.manager.UserManager;
import mo.gov.smart.common.account.manager.AccountHelper;
import mo.gov.smart.common.account.model.MobileToken;
import mo.gov.smart.common.activity.IntentLauncher;
import mo.gov.smart.common.activity.base.BaseActivity;
import mo.gov.smart.common.api.auth.AuthHelper;
import mo.gov.smart.common.appdata.builder.AppIntentBuilder;
import com.alibaba.yihutong.common.PaasGlobalManager;
import mo.gov.smart.common.component.event.AppEvent;
import mo.gov.smart.common.component.event.EventCode;
import mo.gov.smart.common.component.qrcode.QrCodeHandler;
import mo.gov.smart.common.component.webview.bridge.WebBridgeHub;
import mo.gov.smart.common.component.webview.bridge.WebNavigator;
import mo.gov.smart.common.component.webview.bridge.WebShareHandler;
import mo.gov.smart.common.component.webview.client.BaseChromeClient;
import mo.gov.smart.common.component.webview.client.BaseWebViewClient;
import mo.gov.smart.common.component.webview.client.FileChooserHelper;
import mo.gov.smart.common.component.webview.client.PermissionChromeClient;
import mo.gov.smart.common.component.webview.script.JavaScriptBridge;
import mo.gov.smart.common.component.webview.script.ScriptCallback;
import mo.gov.smart.common.component.webview.script.ScriptParams;
import mo.gov.smart.common.component.webview.widget.MetaWebView;
import mo.gov.smart.common.component.webview.widget.MoreMenu;
import com.alibaba.yihutong.common.utils.LogUtil;
import mo.gov.smart.common.simple.activity.AccountMenu;
import mo.gov.smart.common.util.DialogUtils;
import mo.gov.smart.common.util.LinkUtils;
import mo.gov.smart.common.util.MimeUtils;
import com.alibaba.yihutong.common.utils.IntentUtils;
import mo.gov.smart.common.util.DateUtils;
import mo.gov.smart.common.util.BrightnessUtils;

import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import lib.locale.support.language.LanguageHelper;

/**
 * Implements ScriptCallback so the JavaScriptBridge created below can forward page calls here, and
 * the EasyPermissions callbacks so the storage permission flow for downloads can report back.
 */
public final class WebViewActivity extends BaseActivity
        implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks,
        ScriptCallback
{
    
    // Allow custom video content to take up the entire screen
    static final FrameLayout.LayoutParams MATCH_PARAMS = new FrameLayout.LayoutParams(-1, -1);
    
    private static final int RC_DOWNLOAD_PERMISSION = 4256;
    
    /**
     * Created lazily by updateAccountView, either over the inflated floating stub or over the
     * toolbar profile icon, depending on whether the toolbar is hidden.
     */
    public AccountMenu accountMenu;
    /**
     * Created together with the activity and handed to the WebView in setupWebView; its callbacks
     * land in the ScriptCallback methods at the end of this class.
     */
    private JavaScriptBridge jsBridge = new JavaScriptBridge(this);
    
    @BindView(R.id.toolbar_title)
    TextView mTitleView;
    
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    
    @BindView(R.id.webview)
    MetaWebView mWebView;
    
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    
    /**
     * Both clients are created in setupWebView, so they stay null until readIntentData has run;
     * applyRequestHeaders and loadUrlWithAuth check for null for that reason.
     */
    private ChromeClientImpl chromeClient;
    private WebViewClientImpl webViewClient;
    
    /**
     * Host of the initial URL from WebViewHelper.getBaseHost; isExternalUrl and isTokenOrigin
     * compare page hosts against it, and an empty value never matches in isTokenOrigin.
     */
    private String baseHost = "";
    /**
     * Reloaded on SWITCH_ACCOUNT; if it is empty, loadInitialUrl finishes the activity instead of
     * loading.
     */
    private String initialUrl = "";
    /**
     * Updated in onPageEnd, and used by the share menu and as the origin that
     * WebBridgeHub.isAllowed checks before plugin and navigation calls.
     */
    private String currentUrl = "";
    /**
     * Once set by the FIXED_TITLE option, setTitleText ignores every later title, including page
     * titles from onReceivedTitle.
     */
    private boolean fixedTitle = false;
    private boolean confirmQuit = false;
    /**
     * URL prefix from the REDIRECT_URL option; a navigation that starts with it ends the activity
     * and returns its query parameters as the result.
     */
    private String redirectUrl = null;
    /**
     * Page load timeout in milliseconds; -1 disables it, and readWebOptions only stores values of
     * at least 500.
     */
    private int    timeoutMillis = -1;
    
    private boolean hideBottomBar = false;
    
    /**
     * Holds the SHOW_ACCOUNT_MENU option; the menu actually shows only when shouldShowAccountMenu
     * also finds an account user.
     */
    private boolean showAccountMenu = false;
    private List<String> accountTypes;
    /**
     * Split from the SUPPORTED_GOV and UNSUPPORTED_GOV options; a match on the unsupported list
     * always wins over the supported list in isExternalUrl and isTokenOrigin.
     */
    private String[] unsupportedGovs;
    private String[] supportedGovs;
    
    @BindView(R.id.profile_icon)
    AppCompatImageView profileIcon;
    @BindView(R.id.float_close_button)
    View closeButton;
    
    /**
     * Carries the delayed timeout runnable from scheduleTimeout; onPageEnd and onDestroy clear all
     * of its messages, which cancels a pending timeout.
     */
    private ActivityHandler handler2 = new ActivityHandler(this);
    
    private MoreMenu moreMenu;
    
    /** The View containing the video output. */
    private View customView;
    
    /** The View which will contain the video output. */
    private FrameLayout customViewContainer;
    
    /** Used when leaving the video mode. */
    private WebChromeClient.CustomViewCallback customViewCallback;
    
    /**
     * Set only when setBrightness succeeds, so restoreBrightness resets the screen only after this
     * page has changed it.
     */
    private boolean brightnessChanged = false;
    
    /**
     * Used only as the default for the IGNORE_SSL option in readWebOptions.
     */
    private static final boolean PROCESS_SSL = BuildConfig.PROCESS_SSL;
    
    /**
     * Destroy WebView
     */
    private void destroyWebView()
    {
        // Loads an empty document and clears history before removing the view from its parent and
        // destroying it, then nulls the field so the later null checks in pauseMedia, goBack and
        // sendEvent skip it.
        if (mWebView != null) {
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            
            ((ViewGroup)mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            
            mWebView = null;
        }
    }
    
    /**
     * Both branches release the orientation lock with SCREEN_ORIENTATION_UNSPECIFIED; only the log
     * text depends on the current orientation.
     */
    private void resetOrientation()
    {
        int o = this.getResources().getConfiguration().orientation;
        
        if (o == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            LogUtil.info(logTag, "視頻橫屏");
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            LogUtil.info(logTag, "視頻豎屏");
        }
    }
    
    /**
     * Undoes showCustomView: the container comes off the decor view, the fields are cleared, and
     * then the callback tells WebView that full-screen mode has ended.
     */
    private void hideCustomView()
    {
        // nothing to hide when no custom view is shown
        if (customView == null) {
            return;
        }
        
        resetOrientation();
        ((FrameLayout)getWindow().getDecorView()).removeView(customViewContainer);
        
        customViewContainer = null;
        customView = null;
        // The fields are cleared before the callback runs, so a re-entrant onHideCustomView from
        // WebView returns early at the null check above.
        customViewCallback.onCustomViewHidden();
        mWebView.setVisibility(View.VISIBLE);
    }
    
    /**
     * Called once from readIntentData, after readWebOptions and before applyRequestHeaders,
     * because it creates webViewClient, which header setup needs.
     */
    private void setupWebView()
    {
        WebSettings webSettings = mWebView.getSettings();
        // The suffix is appended to the default agent string, so the platform agent stays intact
        // and pages can still detect the app.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + ";app/govapp");
        
        webSettings.setSupportMultipleWindows(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setSupportZoom(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        
        // Mixed-content mode and third-party cookies exist only from API 21; older devices get
        // only the basic cookie switch.
        if (Build.VERSION.SDK_INT >= 21) {
            // 為了載入 http 網站用
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
            CookieManager.getInstance().setAcceptCookie(true);
        } else {
            CookieManager.getInstance().setAcceptCookie(true);
        }
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings.setSafeBrowsingEnabled(true);
        }
        
        // Sets the JavaScript object name under which the bridge is exposed to pages; content
        // debugging follows the build type.
        MetaWebView.setWebJavaScriptBridgeObject("govapp");
        MetaWebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);
        
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        
        // The chrome client uses this starter for file choosers and permission screens; results
        // come back through onActivityResult, which routes them to the same client.
        final BaseChromeClient.ActivityStarter activityStarter = new BaseChromeClient.ActivityStarter() {
            @Override
            public void startForResult(Intent intent, int requestCode)
            {
                if (intent != null) {
                    WebViewActivity.this.startActivityForResult(intent, requestCode);
                }
            }
        };
        
        chromeClient = new ChromeClientImpl(this, activityStarter);
        webViewClient = new WebViewClientImpl();
        
        mWebView.setWebChromeClient(chromeClient);
        mWebView.setWebViewClient(webViewClient);
        
        mWebView.setJavaScriptInterface(jsBridge);
        
        // A download off Wi-Fi, where NetworkUtils reports anything but "WIFI", first asks for
        // confirmation in confirmDownload; on Wi-Fi it goes straight to handleDownload.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url,
                                        String userAgent,
                                        String contentDisposition,
                                        String mimeType,
                                        long contentLength)
            {
                if (!"WIFI".equals(NetworkUtils.getNetworkType())) {
                    confirmDownload(url, userAgent, contentDisposition, mimeType, contentLength);
                } else {
                    handleDownload(url, userAgent, contentDisposition, mimeType, contentLength);
                }
            }
        });
        
        // The receiver is registered here and unregistered in onDestroy only if it is non-null, so
        // the two stay paired even when setupWebView never ran.
        downloadReceiver = new DownloadCompleteReceiver();
        
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadReceiver, filter);
    }
    
    /**
     * Builds the header set on webViewClient from the intent. IGNORE_HEADER returns before
     * anything is added, including the extra headers. NEET_AUTH with a logged-in account adds the
     * account bearer token and account type; otherwise NEET_MOBILE adds the mobile token. The
     * option's HEADER map follows, then the separate extra-headers map. Entries with null values
     * are skipped, and values are stringified, so an option value of 3 becomes "3".
     */
    @SuppressWarnings("unchecked")
    private void applyRequestHeaders()
    {
        if (webViewClient == null) return;
        
        // Config of WebViewOptions
        HashMap<String, Object> map1 =
            (HashMap<String, Object>) getIntent().getSerializableExtra("extra_webview_options");
        
        if (map1 != null && !map1.isEmpty()) {
            Object obj = WebViewHelper.getOption(map1, WebOption.IGNORE_HEADER, false);
            if (obj != null && (boolean)obj) {
                return;
            }
            
            // predefined headers
            Boolean needAuth = (Boolean)WebViewHelper.getOption(map1, WebOption.NEET_AUTH, false);
            Boolean neetMobile = (Boolean)WebViewHelper.getOption(map1, WebOption.NEET_MOBILE, false);
            
            // Authorization: Bearer
            if (needAuth && UserManager.getInstance().hasAccount()) {
                String token =
                    AccountStore.getAccessToken(this, UserManager.getInstance().getAccount(), UserManager.getInstance().getUid());
                
                webViewClient.addHeader("Authorization", AuthHelper.buildBearer(token));
                webViewClient.addHeader("Mo-Gov-Account-Type", UserManager.getInstance().getAccountType().getLabel());
            } else if (neetMobile) {
                MobileToken mobileToken = UserManager.getInstance().getMobileToken();
                if (mobileToken != null) {
                    webViewClient.addHeader("Authorization", AuthHelper.buildBearer(mobileToken.getJwt()));
                    webViewClient.addHeader("Mo-Gov-Account-Type", mobileToken.getTokenType());
                }
            }
            
            // Config of WebViewOptions::Header
            Object obj2 = map1.get(WebOption.HEADER.value());
            if (obj2 != null && obj2 instanceof HashMap) {
                HashMap<String, Object> map2 = (HashMap<String, Object>) obj2;
                for (Map.Entry<String, Object> entry2 : map2.entrySet()) {
                    if (entry2.getValue() != null) {
                        webViewClient.addHeader(entry2.getKey(), entry2.getValue().toString());
                    }
                } //~for
            }
        }
        
        // extra request headers
        HashMap<String, Object> hashMap =
            (HashMap<String, Object>) getIntent().getSerializableExtra(APP_EXTRA_WEBVIEW_HEADERS);
        
        if (hashMap != null && !hashMap.isEmpty()) {
            for (Map.Entry<String, Object> entry : hashMap.entrySet()) {
                if (entry.getValue() != null) {
                    webViewClient.addHeader(entry.getKey(), entry.getValue().toString());
                }
            } //~for
        }
    }
    
    static final String APP_EXTRA_WEBVIEW_HEADERS = "extra_webview_headers";
    
    /**
     * Applies the option map to fields and views, and must run before setupWebView and the first
     * load, because clearCookies and the redirect and timeout values are used there. A missing or
     * empty map leaves every field at its default. Options that are false or empty never reset a
     * field, they only leave it unchanged.
     */
    @SuppressWarnings("unchecked")
    private void readWebOptions()
    {
        HashMap<String, Object> hashMap = (HashMap<String, Object>) getIntent().getSerializableExtra("extra_webview_options");
        if (hashMap == null || hashMap.isEmpty()) return;
        
        // A fixed title is written first and then locked; the intent title set just before in
        // readIntentData is overwritten in either branch.
        String initTitle = (String) WebViewHelper.getOption(hashMap, WebOption.FIXED_TITLE, "");
        if (!TextUtils.isEmpty(initTitle)) {
            setTitleText(initTitle);
            fixedTitle = true;
        } else {
            setTitleText((String)WebViewHelper.getOption(hashMap, WebOption.INIT_TITLE, ""));
        }
        
        String url = (String)WebViewHelper.getOption(hashMap, WebOption.REDIRECT_URL, "");
        if (!TextUtils.isEmpty(url)) {
            redirectUrl = url;
        }
        
        Boolean clearCookie = (Boolean)WebViewHelper.getOption(hashMap, WebOption.CLEAR_COOKIE, false);
        if (clearCookie) {
            clearCookies();
        }
        
        // A hidden toolbar makes updateAccountView use the floating account layout, and it also
        // skips the navigation bar colour.
        if ((Boolean) WebViewHelper.getOption(hashMap, WebOption.HIDE_NAVIGATION_BAR, false)) {
            mToolbar.setVisibility(View.GONE);
        } else {
            // setup the navigation bar style
            String navStyle = (String) WebViewHelper.getOption(hashMap, WebOption.NAV_BAR_COLOR, "");
            if (!TextUtils.isEmpty(navStyle)) {
                // The navigation bar colour is also applied to the status bar, and the
                // STATUS_BAR_COLOR option below overrides it when both are given.
                setToolbarColor(navStyle);
                setStatusBarColor2(navStyle);
            }
        }
        
        // setup status bar color
        String statusBarStyle = (String) WebViewHelper.getOption(hashMap, WebOption.STATUS_BAR_COLOR, "");
        if (!TextUtils.isEmpty(statusBarStyle)) {
            setStatusBarColor2(statusBarStyle);
        }
        
        Boolean confirmQuit = (Boolean) WebViewHelper.getOption(hashMap, WebOption.CONFIRM_QUIT, false);
        if (confirmQuit) {
            this.confirmQuit = confirmQuit;
        }
        
        // hide bottom bar
        Boolean hideBottomBar = (Boolean)WebViewHelper.getOption(hashMap, WebOption.HIDE_BOTTOM_BAR, false);
        if (hideBottomBar) {
            this.hideBottomBar = hideBottomBar;
        }
        
        Boolean showAccountMenu = (Boolean)WebViewHelper.getOption(hashMap, WebOption.SHOW_ACCOUNT_MENU, false);
        if (showAccountMenu) {
            this.showAccountMenu = showAccountMenu;
        }
        
        Boolean ignoreSSl = (Boolean) WebViewHelper.getOption(hashMap, WebOption.IGNORE_SSL, PROCESS_SSL);
        if (ignoreSSl != null) {
            ignoreSSl.booleanValue();
        }
        
        // The timeout can arrive as Integer or Double, for example from parsed JSON. 3000.0
        // becomes 3000 ms, while 200 or the default -1 fails the 500 check and leaves
        // timeoutMillis unchanged.
        Object timeout = WebViewHelper.getOption(hashMap, WebOption.TIMEOUT, -1d);
        if (timeout != null) {
            int value = timeoutMillis;
            
            if (timeout instanceof Integer) {
                value = (Integer) timeout;
            } else if (timeout instanceof Double) {
                value = ((Double)timeout).intValue();
            }
            
            if (value >= 500) {
                timeoutMillis = value;
            }
        }
        
        // Passed unchanged to AccountMenu; an element type other than String is not checked here.
        Object obj1 = hashMap.get(WebOption.ACCOUNT_TYPES.value());
        if (obj1 != null && obj1 instanceof List) {
            accountTypes = (List<String>) obj1;
        }
        
        // supported / unsupported gov(s)
        String gov = (String) WebViewHelper.getOption(hashMap, WebOption.SUPPORTED_GOV, "");
        if (!TextUtils.isEmpty(gov)) {
            String[] g = gov.split("&");
            WebViewHelper.trimAll(g);
            supportedGovs = g;
        }
        
        gov = (String) WebViewHelper.getOption(hashMap, WebOption.UNSUPPORTED_GOV, "");
        if (!TextUtils.isEmpty(gov)) {
            String[] g = gov.split("&");
            WebViewHelper.trimAll(g);
            unsupportedGovs = g;
        }
    }
    
    /**
     * Needs both the SHOW_ACCOUNT_MENU option and an account user, so logging in or out changes
     * the result; updateAccountView is called again on those events.
     */
    private boolean shouldShowAccountMenu()
    {
        return showAccountMenu && UserManager.getInstance().isAccountUser();
    }
    
    /**
     * Pauses every audio and video element in the page through script so that media stops when the
     * activity goes to the background.
     */
    private void pauseMedia()
    {
        if (mWebView != null) {
            String auds = "var auds = document.getElementsByTagName('audio'); ";
            String audPause = "for( var i = 0; i < auds.length; i++ ){auds.item(i).pause()} ";
            String vids = "var vids = document.getElementsByTagName('video'); ";
            String vidPause = "for( var i = 0; i < vids.length; i++ ){vids.item(i).pause()}";
            
            mWebView.evaluateJavascript(auds + audPause + vids + vidPause);
        }
    }
    
    /**
     * Used after an account switch to load the starting page again with the newly built headers.
     */
    private void loadInitialUrl()
    {
        if (TextUtils.isEmpty(initialUrl)) {
            finish();
            return;
        }
        
        loadPage(initialUrl);
    }
    
    private void reloadPage()
    {
        if (mWebView != null) {
            mWebView.reload();
        }
    }
    
    /**
     * Sets up the close button and the more menu. The close button asks for confirmation when
     * CONFIRM_QUIT is set. readWebOptions has not run yet at this point, so confirmQuit is read
     * only when the button is clicked.
     */
    @SuppressWarnings("unchecked")
    private void setupToolbar()
    {
        setSupportActionBar(mToolbar);
        
        mToolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (confirmQuit) {
                    confirmExit();
                } else {
                    close2();
                }
            }
        });
        
        if (UserManager.getInstance().isGovEntity()) {
            mToolbar.setBackgroundResource(UserManager.getInstance().getPrimaryColorRes());
        }
        
        AppCompatImageView moreIcon = mToolbar.findViewById(R.id.more_icon);
        
        Boolean hideMenu = false;
        if (getIntent() != null) {
            HashMap<String, Object> map1 =
                (HashMap<String, Object>) getIntent().getSerializableExtra("extra_webview_options");
            // The option map may be absent; WebViewHelper.getOption is called with it anyway and
            // the false default applies, and a null result is treated as not hidden below.
            hideMenu = (Boolean) WebViewHelper.getOption(map1, WebOption.HIDE_MENU, false);
        }
        
        if (hideMenu != null && hideMenu) {
            moreIcon.setVisibility(View.INVISIBLE);
        } else {
            moreIcon.setImageResource(R.drawable.ic_more_white_24dp);
            moreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    showMoreMenu(v);
                }
            });
        }
    }
    
    /**
     * Order matters: the URL and base host come first, then the options, then the WebView clients,
     * then the headers, and last the load, which needs the headers to decide on a token refresh.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void readIntentData()
    {
        String url = (getIntent().getData() != null ? getIntent().getData().toString() : "");
        initialUrl = url;
        
        baseHost = WebViewHelper.getBaseHost(url);
        setTitleText(getIntent().getStringExtra(APP_EXTRA_WEBVIEW_TITLE));
        
        readWebOptions();
        
        setupWebView();
        applyRequestHeaders();
        
        currentUrl = url;
        loadUrlWithAuth(url);
    }
    
    /**
     * Always returns true, and close2 runs only if the user confirms; onBackPressed relies on the
     * true value to stop there.
     */
    private boolean confirmExit()
    {
        DialogUtils.showConfirmDialog(
            this, getString(R.string.webview_exit_tip), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    close2();
                }
            }
        );
        
        return true;
    }
    
    // go back in webview history
    private boolean goBack()
    {
        // Returns whether history navigation happened, so onBackPressed and the bottom bar can
        // fall through when there is no history.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        
        return false;
    }
    
    // go forward in webview history
    private boolean goForward()
    {
        if (mWebView != null && mWebView.canGoForward()) {
            mWebView.goForward();
            return true;
        }
        
        return false;
    }
    
    // when the toolbar is hidden, the account menu floats over the page
    private void updateAccountView()
    {
        // With the toolbar hidden, the floating stub is inflated once and the close button is
        // shown only when the account menu is off but was requested. With the toolbar visible, the
        // menu is attached to the toolbar's profile icon instead.
        if (mToolbar.getVisibility() == View.GONE) {
            if (shouldShowAccountMenu()) {
                if (accountMenu == null) {
                    ViewStub stub = (ViewStub) findViewById(R.id.float_account_stub);
                    View floatView = stub.inflate();
                    accountMenu = new AccountMenu(this, logTag, floatView, accountTypes);
                }
                
                accountMenu.show();
                closeButton.setVisibility(View.GONE);
            } else {
                if (accountMenu != null) accountMenu.hide();
                
                if (showAccountMenu) {
                    closeButton.setVisibility(View.VISIBLE);
                    // Taps are throttled to one per second and the subscription ends at DESTROY,
                    // so double taps cannot call close2 twice.
                    RxView.clicks(closeButton)
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception
                            {
                                close2();
                            }
                        })
                    ;
                } else {
                    closeButton.setVisibility(View.GONE);
                }
            }
        } else { // custom bar has account icon
            if (shouldShowAccountMenu()) {
                if (accountMenu == null) {
                    accountMenu = new AccountMenu(this, logTag, profileIcon, accountTypes);
                }
                
                accountMenu.show();
            } else {
                if (accountMenu != null) accountMenu.hide();
            }
        }
    }
    
    /**
     * Refreshes the account token first when it is no longer valid, then loads the URL.
     */
    private void loadUrlWithAuth(final String url)
    {
        // A refresh is attempted only when an Authorization header exists, an account is present
        // and AccountStore reports the token invalid. Every outcome still loads the URL, and only
        // success replaces the two auth headers first.
        if (webViewClient == null || !webViewClient.hasAuthHeader()) {
            loadPage(url);
            return;
        }
        
        final String uid = UserManager.getInstance().getUid();
        final Account account = UserManager.getInstance().getAccount();
        if (account == null || AccountStore.isTokenValid(PaasGlobalManager.getContext(), account, uid)) {
            loadPage(url);
            return;
        }
        
        AccountHelper.refreshToken(
            this, account, new AccountHelper.AccountCallback() {
                @Override
                public void onFail()
                {
                    loadPage(url);
                }
                
                @Override
                public void onError(Throwable e)
                {
                    loadPage(url);
                }
                
                @Override
                public void onSuccess(String token)
                {
                    LogUtil.debug(logTag, " refreshToken >>>>> ");
                    
                    if (webViewClient != null) {
                        webViewClient.addHeader("Authorization", AuthHelper.buildBearer(token));
                        webViewClient.addHeader("Mo-Gov-Account-Type", UserManager.getInstance().getAccountType().getLabel());
                    }
                    
                    loadPage(url);
                }
            }
        );
    }
    
    /**
     * Any header present makes the client load with headers; otherwise the plain WebView load is
     * used.
     */
    private void loadPage(String url)
    {
        if (webViewClient != null && webViewClient.hasHeaders()) {
            webViewClient.loadWithHeaders(mWebView, url);
        } else {
            mWebView.loadUrl(url);
        }
    }
    
    private void logPageError(String url)
    {
        LogUtil.debug(logTag, "onPageError: " + url);
    }
    
    /**
     * Does nothing when the timeout is disabled. Otherwise, if the page progress is still below
     * 100 after timeoutMillis, it clears the handler and posts a WEBVIEW_TIMEOUT event; onPageEnd
     * clears the handler first when the page finishes in time.
     */
    private void scheduleTimeout(final String url)
    {
        if (timeoutMillis < 500) return;
        
        handler2.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                if (mWebView.getProgress() < 100) {
                    handler2.removeCallbacksAndMessages(null); // clear all messages
                    sendTimeoutEvent(url);
                }
            }
        }, timeoutMillis);
    }
    
    /**
     * Each handler gets the result in turn, and the first one that claims it ends the chain; the
     * file chooser only gets request codes that FileChooserHelper recognises.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        if (WebBridgeHub.getInstance().handleActivityResult(requestCode, resultCode, intent)) {
            return;
        }
        
        if (WebShareHandler.getInstance().handleActivityResult(requestCode, resultCode, intent)) {
            return;
        }
        
        if (chromeClient != null && chromeClient.getPermissionRequester() != null
                && chromeClient.getPermissionRequester().handleActivityResult(requestCode)) {
            return;
        }
        
        if (chromeClient != null && chromeClient.getFileChooser() != null && FileChooserHelper.isRequestCode(requestCode)) {
            chromeClient.getFileChooser().onActivityResult(requestCode, resultCode, intent);
        }
    }
    
    /**
     * Back first leaves full-screen video, then steps back in page history, and otherwise shows
     * the exit confirmation.
     */
    @Override
    public void onBackPressed()
    {
        if (customView != null) {
            hideCustomView();
        } else if (goBack()) {
            // try web history first
        } else if (confirmExit()) {
            // try exit with webview
        } else {
            super.onBackPressed();
        }
    }
    
    /**
     * Called from the JavaScript bridge, so closing is moved onto the UI thread.
     */
    @Override
    public void onClose()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                close2();
            }
        });
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        
        // 當通知屏幕被橫排時我們將他全螢幕 當豎屏时候退出全屏
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            
            default:
                break;
        }
    }
    
    /**
     * Releases the resources this activity owns in order: brightness, pending timeout, a running
     * download, the download receiver, bridge state and finally the WebView, before the base class
     * cleanup.
     */
    @Override
    protected void onDestroy()
    {
        restoreBrightness();
        
        if (handler2 != null) {
            handler2.removeCallbacksAndMessages(null); // clear all messages
        }
        
        if (downloadTask != null) {
            downloadTask.cancel();
        }
        
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
        
        WebBridgeHub.getInstance().release();
        
        destroyWebView();
        
        super.onDestroy();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                close2();
                return true;
            
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    
    @Override
    protected void onPause()
    {
        pauseMedia();
        super.onPause();
    }
    
    /**
     * Download permission results go only to EasyPermissions; every other code is offered to both
     * the chrome client's permission requester and WebBridgeHub.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        
        // EasyPermissions callback
        if (requestCode == RC_DOWNLOAD_PERMISSION) {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
            return;
        }
        
        // WebChromeClient's permission callback
        if (chromeClient != null && chromeClient.getPermissionRequester() != null) {
            chromeClient.getPermissionRequester().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        
        WebBridgeHub.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    /**
     * Listens on RxBus until DESTROY. Login and logout are forwarded to the page as bridge events
     * and refresh the account view; an account switch rebuilds the headers and reloads the
     * starting page.
     */
    @Override
    protected void initViews()
    {
        super.initViews();
        
        RxBus.getDefault()
             .toObservable(AppEvent.class)
             .observeOn(AndroidSchedulers.mainThread())
             .compose(bindUntilEvent(ActivityEvent.DESTROY))
             .doOnNext(new Consumer<AppEvent>() {
                 @Override
                 public void accept(AppEvent appEvent) throws Exception
                 {
                     switch (appEvent.getType()) {
                         case LOGIN:
                             if (mWebView != null) {
                                 mWebView.send(JavaScriptBridge.LOGIN_EVENT, "{}");
                             }
                             updateAccountView();
                             break;
                         
                         case LOGOUT:
                             if (mWebView != null) {
                                 mWebView.send(JavaScriptBridge.LOGOUT_EVENT, "{}");
                             }
                             updateAccountView();
                             break;
                         
                         case SWITCH_ACCOUNT:
                             applyRequestHeaders();
                             loadInitialUrl();
                             break;
                         
                         case CHANGED_AVATAR:
                             updateAccountView();
                             break;
                         
                         default:
                             break;
                     }
                 }
             })
             .subscribe()
        ;
    }
    
    /**
     * Re-invoked by EasyPermissions after a grant with this request code, so a download saved in
     * pendingDownload resumes. A permanent denial leads to the settings dialog; otherwise the
     * permission is requested with a rationale.
     */
    @AfterPermissionGranted(RC_DOWNLOAD_PERMISSION)
    public void requestDownloadPermission()
    {
        if (EasyPermissions.hasPermissions(
            context,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )) {
            if (pendingDownload != null) {
                handleDownload(
                    pendingDownload.url,
                    pendingDownload.userAgent,
                    pendingDownload.contentDescription,
                    pendingDownload.mimeType,
                    pendingDownload.contentLength
                );
            }
            
        } else if (EasyPermissions.somePermissionPermanentlyDenied(
            WebViewActivity.this,
            Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        )) {
            DialogUtils.showPermissionSettings(
                this,
                getString(R.string.permission_write_storage_failure),
                RC_DOWNLOAD_PERMISSION
            );
        } else {
            EasyPermissions.requestPermissions(
                WebViewActivity.this,
                getString(R.string.permission_write_storage),
                RC_DOWNLOAD_PERMISSION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            );
        }
    }
    
    /**
     * A missing intent finishes at once. Otherwise updateAccountView runs last because it depends
     * on toolbar visibility and options set by readIntentData.
     */
    @Override
    protected void bindViews()
    {
        super.bindViews();
        
        if (getIntent() == null) {
            finish();
            return;
        }
        
        setupToolbar();
        readIntentData();
        updateAccountView();
    }
    
    /**
     * The theme has to be set before setContentView so that the layout inflates with it.
     */
    @Override
    protected void initLayout()
    {
        if (UserManager.getInstance().isGovEntity()) {
            super.setTheme(R.style.GovAppTheme_NoActionBar);
        }
        
        setContentView(R.layout.activity_webview);
    }
    
    // Params Text
    private static final String APP_EXTRA_WEBVIEW_TITLE = "extra_webview_title";
    
    /**
     * Black backdrop for full-screen video that consumes every touch, so taps never reach the page
     * below it.
     */
    static class BlockingFrameLayout extends FrameLayout
    {
        
        public BlockingFrameLayout(Context context)
        {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }
        
        @Override
        public boolean onTouchEvent(MotionEvent evt)
        {
            return true;
        }
    }
    
    /**
     * Connects WebView chrome events to the activity: progress drives the progress bar, titles the
     * toolbar, and custom views full-screen video; file choosing and permissions come from
     * PermissionChromeClient.
     */
    private class ChromeClientImpl extends PermissionChromeClient
    {
        
        public ChromeClientImpl(WebViewActivity activity, BaseChromeClient.ActivityStarter resultCallback)
        {
            super(activity, resultCallback);
        }
        
        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            updateProgress(newProgress);
        }
        
        @Override
        public void onReceivedTitle(WebView view, String title)
        {
            LogUtil.debug(logTag, "title: " + title);
            setTitleText(title);
        }
        
        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID)
        {
            LogUtil.debug("console", message);
            super.onConsoleMessage(message, lineNumber, sourceID);
        }
        
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage)
        {
            LogUtil.debug("console", consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }
        
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback)
        {
            showCustomView(view, callback);
        }
        
        @Override
        public void onHideCustomView()
        {
            hideCustomView();
        }
        
        /**
         * An empty full-size frame is returned, so no loading indicator is drawn while video
         * buffers.
         */
        @Override
        public View getVideoLoadingProgressView()
        {
            FrameLayout frameLayout = new FrameLayout(WebViewActivity.this);
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            return frameLayout;
        }
    }
    
    
    /**
     * Serves local files for the govappfile scheme and routes navigations through handleSpecialUrl
     * and the header check. Both the string and the request overloads of each callback share the
     * same helpers, so behaviour is the same on every API level.
     */
    private class WebViewClientImpl extends BaseWebViewClient
    {
        // serves govappfile:// URLs from local files
        private WebResourceResponse interceptLocalFile(String url)
        {
            // The path comes from WebViewHelper.toLocalPath and the type from MimeUtils. A missing
            // file or any error returns null, which lets the request continue normally.
            if (url.startsWith("govappfile://")) {
                String path = WebViewHelper.toLocalPath(url);
                File file = new File(path);
                if (!file.exists()) {
                    return null;
                }
                
                try {
                    String content_type = MimeUtils.getMimeType(path);
                    FileInputStream fis = new FileInputStream(file);
                    // WebView reads the stream from the response, so it is not closed here.
                    return new WebResourceResponse(content_type, "UTF-8", fis);
                } catch (Exception e) {
                    return null;
                }
            }
            
            return null;
        }
        
        @Override
        @Nullable
        public WebResourceResponse shouldInterceptRequest(WebView view, String url)
        {
            WebResourceResponse resourceResponse = interceptLocalFile(url);
            if (resourceResponse != null) {
                return resourceResponse;
            }
            
            return super.shouldInterceptRequest(view, url);
        }
        
        /**
         * Special URLs are consumed first. Then, if interception is enabled and isExternalUrl
         * accepts the URL, it is loaded again with the stored headers, because a navigation the
         * WebView starts itself carries no custom headers.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            Uri uri = Uri.parse(url);
            if (handleSpecialUrl(uri)) {
                return true;
            }
            
            if (interceptEnabled && isExternalUrl(uri)) {
                loadWithHeaders(view, url);
                return true;
            }
            
            return super.shouldOverrideUrlLoading(view, url);
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            onPageStart(view, url);
        }
        
        @Override
        public void onPageFinished(WebView view, String url)
        {
            onPageEnd(view, url);
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // From API 23 the request-based overload below also fires and logs, so this one
            // returns early there and each failure is logged once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) return;
            
            logPageError(failingUrl);
        }
        
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
        {
            super.onReceivedError(view, request, error);
            logPageError(request.getUrl().toString());
        }
        
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request)
        {
            WebResourceResponse resourceResponse = interceptLocalFile(request.getUrl().toString());
            if (resourceResponse != null) {
                return resourceResponse;
            }
            
            return super.shouldInterceptRequest(view, request);
        }
        
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
        {
            if (handleSpecialUrl(request.getUrl())) {
                return true;
            }
            
            if (interceptEnabled && isExternalUrl(request.getUrl())) {
                loadWithHeaders(view, request);
                return true;
            }
            
            return super.shouldOverrideUrlLoading(view, request);
        }
    }
    
    /**
     * Opens without a title or options; see the four-argument form for the scheme handling.
     */
    public static void open(@NonNull Context context, @NonNull String urlString)
    {
        open(context, urlString, null, null);
    }
    
    /**
     * 開啟 WebView
     *
     * @param context Context
     * @param urlString 開啟Url (http(s) or others )
     * @param title WebView 上方 NavgationBar 顯示的標題名稱
     * @param webOptions 開啟 Webview的 options
     */
    public static void open(@NonNull Context context, @NonNull String urlString, String title, HashMap<String, Object> webOptions)
    {
        // 檢查網址是否有其他Scheme，若無則預設為http的scheme
        urlString = urlString.toLowerCase().startsWith("file://") ||
                    urlString.toLowerCase().startsWith("http://") ||
                    urlString.toLowerCase().startsWith("https://") ? urlString : "http://" + urlString;
        
        Uri uri = Uri.parse(urlString);
        
        launch(context, uri, title, webOptions);
    }
    
    public static void launch(@NonNull Context context, @NonNull Uri uri, String title, HashMap<String, Object> webOptions)
    {
        Intent intent = new Intent(context, WebViewActivity.class).setData(uri);
        intent.putExtra(APP_EXTRA_WEBVIEW_TITLE, title);
        if (webOptions != null) {
            intent.putExtra("extra_webview_options", webOptions);
        }
        
        // FLAG_ACTIVITY_NEW_TASK allows launching from a non-activity context, but it also means
        // no result is returned here; callers that want the redirect or code result use
        // buildIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    
    /**
     * 建立WebView的Intent
     *
     * @param context Context
     * @param uri 開啟Url
     * @param title WebView 上方 NavgationBar 顯示的標題名稱
     * @param webOptions 開啟 Webview的 options
     */
    
    public static Intent buildIntent(@NonNull Context context, @NonNull Uri uri, String title, HashMap<String, Object> webOptions)
    {
        // Builds the same intent as launch but without the new-task flag, so it can be started for
        // a result and receive returnQueryResult or returnCode data.
        Intent intent = new Intent(context, WebViewActivity.class).setData(uri);
        intent.putExtra(APP_EXTRA_WEBVIEW_TITLE, title);
        if (webOptions != null) {
            intent.putExtra("extra_webview_options", webOptions);
        }
        
        return intent;
    }
    
    
    /**
     * Builds the menu once and reuses it. Item positions map by index to share, open externally,
     * reload and copy link, so their order must match MoreMenu's items. Actions that use the URL
     * are skipped while currentUrl is empty.
     */
    private void showMoreMenu(View v)
    {
        if (moreMenu == null) {
            moreMenu = new MoreMenu(context);
            moreMenu.setOnItemClickListener(
                new MoreMenu.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position)
                    {
                        switch (position) {
                            case 0:
                                if (!TextUtils.isEmpty(currentUrl)) IntentUtils.shareUrl(context, currentUrl);
                                break;
                            
                            case 1:
                                if (!TextUtils.isEmpty(currentUrl)) {
                                    IntentUtils.openWebLink(context, currentUrl);
                                }
                                break;
                            
                            case 2:
                                reloadPage();
                                break;
                            
                            case 3:
                                if (!TextUtils.isEmpty(currentUrl)) {
                                    LinkUtils.copyLink(currentUrl, context);
                                }
                                break;
                        }
                    }
                }
            );
        }
        
        moreMenu.show(v);
    }
    
    /**
     * Returns true for URLs that shouldOverrideUrlLoading should reload with the stored headers.
     * The unsupported list is checked first and wins, then the supported list, then two fixed
     * login hosts, and finally an exact host match with baseHost.
     */
    private boolean isExternalUrl(Uri uri)
    {
        if (unsupportedGovs != null) {
            if (WebViewHelper.matchesAny(unsupportedGovs, uri.toString())) {
                return false;
            }
        }
        
        if (supportedGovs != null) {
            if (WebViewHelper.matchesAny(supportedGovs, uri.toString())) {
                return true;
            }
        }
        
        // compare with the account login hosts
        String url = uri.toString();
        String loginHost = uri.getHost();
        if ("auth.agency.example".equalsIgnoreCase(loginHost) || "auth.portal.example".equalsIgnoreCase(loginHost)) {
            return true;
        }
        
        String host = WebViewHelper.getUriHost(uri);
        
        if (TextUtils.equals(baseHost, host)) {
            return true;
        }
        
        return false;
    }
    
    // only pages of the opened site or of the supported govs receive the access token
    private boolean isTokenOrigin(String pageUrl)
    {
        // An empty page URL is rejected outright. Unlike isExternalUrl, the fixed login hosts do
        // not qualify here, and an empty baseHost never matches.
        if (TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        
        if (unsupportedGovs != null && WebViewHelper.matchesAny(unsupportedGovs, pageUrl)) {
            return false;
        }
        
        if (supportedGovs != null && WebViewHelper.matchesAny(supportedGovs, pageUrl)) {
            return true;
        }
        
        String host = WebViewHelper.getUriHost(Uri.parse(pageUrl));
        return !TextUtils.isEmpty(baseHost) && TextUtils.equals(baseHost, host);
    }
    
    private DownloadCompleteReceiver downloadReceiver;
    
    /**
     * Captures the arguments of a download that is waiting for storage permission, so
     * requestDownloadPermission can replay them after the grant.
     */
    class DownloadInfo implements Serializable
    {
        public String url;
        public String userAgent;
        public String contentDescription;
        public String mimeType;
        public long contentLength;
    }
    
    /**
     * Set when permission is missing and cleared once a DownloadManager request is about to be
     * built, so a later grant does not repeat a finished download.
     */
    private DownloadInfo pendingDownload;
    
    private void confirmDownload(
        @NonNull String url,
        String userAgent,
        String contentDescription,
        String mimeType,
        long contentLength
    )
    {
        // The download starts only if the user confirms; dismissing the dialog drops it.
        DialogUtils.showConfirmDialog(this,
            getString(R.string.webview_download_network_message),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    handleDownload(url, userAgent, contentDescription, mimeType, contentLength);
                }
            }
        );
    }
    
    private void handleDownload(
        @NonNull String url,
        String userAgent,
        String contentDescription,
        String mimeType,
        long contentLength
    )
    {
        // URLs containing "source=edoc" use the OkDownload task and open the file when it
        // finishes; all others go to the system DownloadManager.
        if (url.contains("source=edoc")) {
            downloadWithOkHttp(url, userAgent, contentDescription, mimeType, contentLength);
        } else {
            downloadWithManager(url, userAgent, contentDescription, mimeType, contentLength);
        }
    }
    
    /**
     * 利用 DownloadManager 下載
     */
    private void downloadWithManager(
        @NonNull String url,
        String userAgent,
        String contentDescription,
        String mimeType,
        long contentLength
    )
    {
        // Without write permission the request is saved and the permission flow starts; the
        // download resumes through requestDownloadPermission only after a grant.
        if (!EasyPermissions.hasPermissions(
            context,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )) {
            pendingDownload = new DownloadInfo();
            pendingDownload.url = url;
            pendingDownload.userAgent = userAgent;
            pendingDownload.contentDescription = contentDescription;
            pendingDownload.mimeType = mimeType;
            pendingDownload.contentLength = contentLength;
            
            requestDownloadPermission();
            return;
        }
        
        pendingDownload = null;
        
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            
            String fileName = URLUtil.guessFileName(url, contentDescription, mimeType);
            String notification = "Downloading " + fileName;
            
            try {
                URL uri = new URL(url);
                String cookie = uri.getProtocol() + "://" + uri.getHost();
                
                // get cookie header
                String cookies = CookieManager.getInstance().getCookie(cookie);
                if (cookies != null) {
                    request.addRequestHeader("Cookie", cookies);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            
            if (userAgent != null) {
                request.addRequestHeader("User-Agent", userAgent);
            }
            
            request.setTitle(fileName);
            request.setDescription(notification);
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setAllowedOverMetered(true);
            request.setVisibleInDownloadsUi(true);
            request.setAllowedOverRoaming(true);
            // The file goes to the public Downloads folder under the name guessed from the URL,
            // disposition and MIME type; any failure while enqueuing is only logged.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            
            // get download service and enqueue file
            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            
            long downloadId = manager.enqueue(request);
            LogUtil.info(logTag, "downloadId: " + downloadId + ", fileName: " + fileName);
        } catch (Exception e) {
            LogUtil.error(logTag, "download error", e);
        }
    }
    
    /**
     * Kept so onDestroy can cancel a running OkDownload task; each new edoc download replaces the
     * reference.
     */
    private DownloadTask downloadTask;
    
    private void downloadWithOkHttp(
        @NonNull String url,
        String userAgent,
        String contentDescription,
        String mimeType,
        long contentLength
    )
    {
        String fileName = URLUtil.guessFileName(url, contentDescription, mimeType);
        String notification = "Downloading " + fileName;
        
        // The target file is in public Downloads, like the manager path. This path does not check
        // storage permission first.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
        
        DownloadTask.Builder builder = new DownloadTask.Builder(url, file);
        builder.setFilename(fileName);
        builder.setMinIntervalMillisCallbackProcess(30);
        // With pass-if-completed off, an existing completed file is downloaded again rather than
        // reused.
        builder.setPassIfAlreadyCompleted(false);
        
        try {
            URL requestUrl = new URL(url);
            String cookieUrl = requestUrl.getProtocol() + "://" + requestUrl.getHost();
            
            // get cookie header
            String cookies = CookieManager.getInstance().getCookie(cookieUrl);
            if (!TextUtils.isEmpty(cookies)) {
                builder.addHeader("Cookie", cookies);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        
        if (userAgent != null) {
            builder.addHeader("User-Agent", userAgent);
        }
        
        try {
            this.downloadTask = builder.build();
            this.downloadTask.enqueue(
                new DownloadListener1()
                {
                    @Override
                    public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model model)
                    {
                        // Loading is shown at start and dismissed at the end whatever the cause.
                        // Only a COMPLETED end with a file then opens it.
                        showLoading(notification);
                    }
                    
                    @Override
                    public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull Listener1Assist.Listener1Model model)
                    {
                        dismissLoading();
                        
                        // open the downloaded file
                        if (cause == EndCause.COMPLETED && task.getFile() != null) {
                            // The file is opened from the main thread through postToMainThread.
                            postToMainThread(
                                new Runnable() {
                                    @Override
                                    public void run()
                                    {
                                        IntentLauncher.openFile(
                                            WebViewActivity.this.context, task.getFile().getPath()
                                        );
                                    }
                                }
                            );
                        }
                    }
                    
                    @Override
                    public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength)
                    {
                    }
                    
                    @Override
                    public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength)
                    {
                    }
                    
                    @Override
                    public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause)
                    {
                    }
                }
            );
        } catch (Exception e) {
            LogUtil.error(logTag, "OKDownload file", e);
        }
    }
    
    /**
     * 下載廣播
     */
    private class DownloadCompleteReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Handles every system download-complete broadcast while registered; the ID comes from
            // the intent, and a null URI for an unknown or failed ID means nothing is opened.
            if (intent == null || !DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                return;
            }
            
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri downloadUri = downloadManager.getUriForDownloadedFile(downloadId);
            
            if (downloadUri != null) {
                // try to open file
                IntentLauncher.openDownloadedFile(WebViewActivity.this.context, downloadUri, null);
            }
        }
    }
    
    /**
     * Runs on every finished page load: it records the URL for the bridge checks, cancels the
     * pending timeout and, unless the bottom bar is disabled, shows or updates the back and
     * forward bar once there is history.
     */
    protected void onPageEnd(WebView view, String url)
    {
        currentUrl = url;
        
        handler2.removeCallbacksAndMessages(null); // clear all messages
        if (mWebView != null) {
            mWebView.onPageFinished();
        }
        
        if (hideBottomBar) {
            return;
        }
        
        if (view.canGoBack() || view.canGoForward()) {
            if (bottomBar == null) {
                bottomBar = new BottomBar();
            }
            
            bottomBar.a();
        }
    }
    
    /**
     * Wraps the video view in a BlockingFrameLayout on the window's decor view. A second request
     * while one is shown is refused at once through its own callback, so only one custom view
     * exists at a time.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback)
    {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        
        // 全屏显示-start
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        customViewContainer = new BlockingFrameLayout(WebViewActivity.this);
        customViewContainer.addView(view, MATCH_PARAMS);
        decor.addView(customViewContainer, MATCH_PARAMS);
        // 全屏显示-end
        
        resetOrientation();
        
        customView = view;
        customViewCallback = callback;
    }
    
    /**
     * Each page start schedules its own timeout; onPageEnd clears all pending ones.
     */
    private void onPageStart(WebView view, String url)
    {
        scheduleTimeout(url);
    }
    
    /**
     * Checked in order: redirect prefix, token request, PDF link, then any URI that IntentLauncher
     * accepts. Returning true stops the WebView's own navigation.
     */
    private boolean handleSpecialUrl(@NonNull Uri uri)
    {
        // for redirect URL, just parse the result
        if (redirectUrl != null && uri.toString().startsWith(redirectUrl)) {
            returnQueryResult(uri);
            return true;
        }
        
        // hand the access token to the page as a message event
        if (TextUtils.equals(uri.toString(), "govmo://token")) {
            // The request is consumed even when refused, so the token URL never loads as a page.
            if (mWebView == null || !isTokenOrigin(mWebView.getUrl())) {
                return true;
            }
            
            String accessToken = "";
            
            if (UserManager.getInstance().hasAccount()) {
                accessToken = AccountStore.getAccessToken(
                    context, UserManager.getInstance().getAccount(),
                    UserManager.getInstance().getUid()
                );
            }
            
            try {
                // The inner message is serialised into the string field "data", giving
                // {"data":"{\"type\":\"access_token\",\"value\":...,\"language\":...}"}, and pages
                // parse event.data themselves. With no account the value is the empty string.
                JSONObject message = new JSONObject();
                message.put("type", "access_token");
                message.put("value", accessToken);
                message.put("language", LanguageHelper.getLanguage(PaasGlobalManager.getContext()));
                
                JSONObject payload = new JSONObject();
                payload.put("data", message.toString());
                
                // The constructor form is tried first; if MessageEvent cannot be constructed, the
                // script falls back to createEvent with initMessageEvent. Either way the event is
                // dispatched on document, not window.
                String script = "(function () {" +
                                "var event;" +
                                "var data = " + payload.toString() + ";" +
                                "try {" +
                                "event = new MessageEvent('message', data);" +
                                "} catch (e) {" +
                                "event = document.createEvent('MessageEvent');" +
                                "event.initMessageEvent('message', true, true, data.data, data.origin, data.lastEventId, data.source);" +
                                "}" +
                                "document.dispatchEvent(event);" +
                                "})();";
                
                mWebView.loadUrl("javascript:" + script);
            } catch (Exception e) {
            }
            
            return true;
        }
        
        // for PDF. list 中直接開啟pdf問題用
        if ("pdf".equalsIgnoreCase(DateUtils.getExtension(uri.toString()))) {
            // The extension check ignores case, so "report.PDF" also loads directly in this
            // WebView instead of through the other handlers.
            mWebView.loadUrl(uri.toString());
            return true;
        }
        
        // open all uri scheme
        if (IntentLauncher.handleUri(this, uri)) {
            return true;
        }
        
        return false;
    }
    
    private void returnQueryResult(@NonNull Uri uri)
    {
        HashMap<String, String> hashMap = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(name);
            hashMap.put(name, value);
        }
        
        Intent intent = new Intent();
        intent.putExtra("data", hashMap);
        
        setResult(RESULT_OK, intent);
        finish();
    }
    
    /**
     * A missing "#" is added and whitespace is trimmed, so " ff0000 " becomes "#ff0000". Colours
     * Color.parseColor rejects are ignored and leave the toolbar unchanged.
     */
    private void setToolbarColor(String color)
    {
        String eval = color.trim();
        try {
            eval = eval.startsWith("#") ? eval : "#" + eval;
            int rgb = Color.parseColor(eval);
            mToolbar.setBackgroundColor(rgb);
        } catch (Exception e) {
        }
    }
    
    /**
     * Same parsing as setToolbarColor; the status bar colour is applied only from API 21.
     */
    private void setStatusBarColor2(String color)
    {
        String eval = color.trim();
        try {
            eval = eval.startsWith("#") ? eval : "#" + eval;
            int rgb = Color.parseColor(eval);
            
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(rgb);
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * Only session cookies are removed, and persistent cookies stay. The pre-21 path syncs through
     * CookieSyncManager, newer ones flush.
     */
    protected void clearCookies()
    {
        CookieManager cookieManager = CookieManager.getInstance();
        
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookie();
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.removeSessionCookies(null);
            cookieManager.flush();
        }
    }
    
    /**
     * A fixed title blocks every later change; a null title shows as empty text.
     */
    private void setTitleText(String title)
    {
        if (fixedTitle) {
            return;
        }
        
        mTitleView.setText(title != null ? title : "");
    }
    
    /**
     * Back and forward arrows for page history, created only when history first exists and then
     * refreshed on every page end.
     */
    class BottomBar implements View.OnClickListener, Serializable
    {
        
        public View bar;
        public AppCompatImageView arrowLeftView;
        public AppCompatImageView arrowRightView;
        
        public BottomBar()
        {
            bar = findViewById(R.id.bottom_bar);
            arrowLeftView = bar.findViewById(R.id.arrow_left);
            arrowRightView = bar.findViewById(R.id.arrow_right);
            
            arrowLeftView.setOnClickListener(this);
            arrowRightView.setOnClickListener(this);
            bar.setVisibility(View.VISIBLE);
        }
        
        /**
         * Greys out and disables an arrow when there is no history in that direction, using alpha
         * 0.4 for back and 0.3 for forward.
         */
        public void a()
        {
            if (mWebView == null) return;
            
            if (mWebView.canGoBack()) {
                arrowLeftView.setAlpha(1.0f);
                arrowLeftView.setClickable(true);
            } else {
                arrowLeftView.setAlpha(0.4f);
                arrowLeftView.setClickable(false);
            }
            
            if (mWebView.canGoForward()) {
                arrowRightView.setAlpha(1.0f);
                arrowRightView.setClickable(true);
            } else {
                arrowRightView.setAlpha(0.3f);
                arrowRightView.setClickable(false);
            }
        }
        
        @Override
        public void onClick(View view)
        {
            switch (view.getId()) {
                case R.id.arrow_left:
                    goBack();
                    break;
                
                case R.id.arrow_right:
                    goForward();
                    break;
                
                default:
                    break;
            }
        }
    }
    
    private BottomBar bottomBar;
    
    /**
     * Shows the bar for any value below 100 and hides it at 100 or more, so a reload after
     * completion shows it again.
     */
    private void updateProgress(final int progressPercent)
    {
        if (mProgressBar == null) return;
        
        mProgressBar.setProgress(progressPercent);
        if (progressPercent < 100 && mProgressBar.getVisibility() != View.VISIBLE) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else if (progressPercent >= 100) {
            mProgressBar.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected String getPageName()
    {
        return "WebView";
    }
    
    /**
     * Bridge calls arrive off the UI thread, so each one is posted to it. The plugin runs only if
     * WebBridgeHub allows it for the current page URL.
     */
    @Override
    public void invokePlugin(final String name, final String modalName)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                if (!WebBridgeHub.getInstance().isAllowed(currentUrl, modalName)) {
                    return;
                }
                
                WebBridgeHub.getInstance().invokePlugin(WebViewActivity.this, name, modalName);
            }
        });
    }
    
    /**
     * Forwarded to WebBridgeHub on the UI thread, with no isAllowed check here.
     */
    @Override
    public void callPlugin(final String name, final String data)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                WebBridgeHub.getInstance().invokeMethod(WebViewActivity.this, name, data);
            }
        });
    }
    
    @Override
    public void startPlugin(final String name)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                WebBridgeHub.getInstance().startPlugin(WebViewActivity.this, name);
            }
        });
    }
    
    /**
     * navigateTo, openModule, openUrl and openWithData all check WebBridgeHub.isAllowed against
     * currentUrl before WebNavigator acts.
     */
    @Override
    public void navigateTo(final String uri)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                if (!WebBridgeHub.getInstance().isAllowed(currentUrl, uri)) {
                    return;
                }
                
                WebNavigator.getInstance().openPage((Activity) WebViewActivity.this, uri);
            }
        });
    }
    
    @Override
    public void openModule(final String uri)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                if (!WebBridgeHub.getInstance().isAllowed(currentUrl, uri)) {
                    return;
                }
                
                WebNavigator.getInstance().openModule(WebViewActivity.this, uri);
            }
        });
    }
    
    @Override
    public void openUrl(final String uri)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                if (!WebBridgeHub.getInstance().isAllowed(currentUrl, uri)) {
                    return;
                }
                
                WebNavigator.getInstance().openUrl(uri);
            }
        });
    }
    
    /**
     * Ends the activity with {code=token} in the "data" extra, the same result shape as
     * returnQueryResult.
     */
    @Override
    public void returnCode(final String token)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                // return the code to the calling activity
                HashMap<String, String> data = new HashMap<>();
                data.put("code", token);
                
                Intent intent = new Intent();
                intent.putExtra("data", data);
                
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
    
    /**
     * Passes currentUrl to WebBridgeHub instead of the data argument.
     */
    @Override
    public void notifyPlugin(final String name, final Object data)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                WebBridgeHub.getInstance().notifyPlugin(WebViewActivity.this, name, currentUrl);
            }
        });
    }
    
    @Override
    public void openWithData(final String name, final Object data)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                if (!WebBridgeHub.getInstance().isAllowed(currentUrl, name)) {
                    return;
                }
                
                WebNavigator.getInstance().openWithData(WebViewActivity.this, name, data);
            }
        });
    }
    
    @Override
    public void share(final String name, final ScriptParams message)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                String title = mWebView.getTitle();
                if (TextUtils.isEmpty(title) && currentUrl != null) {
                    Uri uri = Uri.parse(currentUrl);
                    title = uri.getHost();
                }
                
                WebShareHandler.getInstance().share(WebViewActivity.this, title, currentUrl, name, message);
            }
        });
    }
    
    /**
     * Copies the bridge parameters into a fresh map and, with the "accountTypes" list, asks
     * AppIntentBuilder to open the app.
     */
    @Override
    public void openApp(String appId, ScriptParams params)
    {
        List<Object> list = params.getList("accountTypes");
        HashMap<String, Object> map = new HashMap<>();
        if (params.getParams() != null) {
            map.putAll(params.getParams());
        }
        AppIntentBuilder.openWebWithAuth(this, appId, map, list, 0);
    }
    
    @Override
    public void openQrCode(final String url)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                QrCodeHandler.open(WebViewActivity.this, url);
            }
        });
    }
    
    /**
     * Rationale outcomes are forwarded to WebBridgeHub as result or request codes.
     */
    @Override
    public void onRationaleAccepted(final int code)
    {
        WebBridgeHub.getInstance().sendResultCode(code);
    }
    
    @Override
    public void onRationaleDenied(final int code)
    {
        WebBridgeHub.getInstance().sendRequestCode(code);
    }
    
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms)
    {
    }
    
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms)
    {
    }
    
    /**
     * Lets WebBridgeHub run its page-ready work on the UI thread once the page's bridge is up.
     */
    @Override
    public void onBridgeReady()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                WebBridgeHub.getInstance().onPageReady(WebViewActivity.this);
            }
        });
    }
    
    /**
     * Public entry for plugins to push events into the page; the post to the main thread and the
     * null check let it be called from any thread, even after the WebView is destroyed.
     */
    public void sendEvent(final String eventName, final Object data)
    {
        this.postToMainThread(new Runnable() {
            @Override
            public void run()
            {
                if (WebViewActivity.this.mWebView != null) {
                    WebViewActivity.this.mWebView.send(eventName, data);
                }
            }
        });
    }
    
    /**
     * Posted on RxBus with the URL and an isTimeout flag so that other listeners can react to slow
     * pages.
     */
    private void sendTimeoutEvent(final String url)
    {
        HashMap<String, Object> map = new HashMap<>();
        map.put("url", url);
        map.put("isTimeout", true);
        
        RxBus.getDefault().post(new AppEvent(EventCode.WEBVIEW_TIMEOUT, map));
    }
    
    /**
     * Checks the flag both before posting and inside the runnable, so a restore that already ran
     * does not reset brightness twice. -1 is passed to BrightnessUtils to undo the change.
     */
    @Override
    public void restoreBrightness()
    {
        if (brightnessChanged) {
            runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    if (brightnessChanged) {
                        BrightnessUtils.setScreenBrightness(WebViewActivity.this, -1);
                        brightnessChanged = false;
                    }
                }
            });
        }
    }
    
    /**
     * Maps a fraction to the 0 to 255 scale by truncation: 0.5 gives 127 and 1.0 gives 255. The
     * flag is set only if BrightnessUtils reports success.
     */
    @Override
    public void setBrightness(final float percent)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                int b = new Float(percent * 255.0F).intValue();
                if (BrightnessUtils.setScreenBrightness(WebViewActivity.this, b)) {
                    brightnessChanged = true;
                }
            }
        });
        
    }
}
