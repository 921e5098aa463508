/*
 * Bridges a React Native screen to native Android actions: opening web pages, scanning QR codes,
 * launching or registering React bundles, switching tabs, opening files or activities, and
 * checking app state. Most methods check their input and the current activity, then either answer
 * a Promise at once or start an activity for a result. Requests that wait for a result (in-app web
 * page, scan, data access) keep their Callback in the shared mCallback field. onActivityResult
 * later matches the request code and answers that callback. openReact likewise stores the app name
 * and parameters, so onRequestPermissionsResult can finish the launch after the storage permission
 * is granted.
 */
package mo.gov.smart.common.react.module;

import android.Manifest;
import android.accounts.Account;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import android.text.TextUtils;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import mo.gov.safp.portal.R;
import lib.common.base.permission.PermissionChecker;
import mo.gov.smart.common.account.manager.UserManager;
import mo.gov.smart.common.appdata.builder.AppIntentBuilder;
import mo.gov.smart.common.appdata.domain.AppVersionInfo;
import com.alibaba.yihutong.common.utils.MoGovActivityManager;
import com.alibaba.yihutong.common.PaasGlobalManager;
import mo.gov.smart.common.component.qrcode.QrCodeHandler;
import com.alibaba.yihutong.common.h5plugin.scancode.CustomScanActivity;
import mo.gov.smart.common.component.webview.WebViewActivity;
import mo.gov.smart.common.data.repository.AppInfoRepository;
import mo.gov.smart.common.sync.manager.AppSyncManager;
import mo.gov.smart.common.display.mode.AppModeManager;
import mo.gov.smart.common.message.firebase.FirebaseMessageHelper;
import mo.gov.smart.common.react.activity.CustomReactActivity;
import mo.gov.smart.common.react.ali.AliReactInfo;
import mo.gov.smart.common.react.ali.AliReactInfoStore;
import mo.gov.smart.common.sdk.AccessDataActivity;
import mo.gov.smart.common.setting.activity.WeatherActivity;
import mo.gov.smart.common.simple.activity.SimpleProfileActivity;
import mo.gov.smart.common.util.DialogUtils;
import com.alibaba.yihutong.common.utils.IntentUtils;
import mo.gov.smart.common.util.ToastUtils;
import mo.gov.smart.common.activity.IntentLauncher;

/**
 * Registered as a module named by MODULE_NAME and as an ActivityEventListener, so activity results
 * and permission results come back to this single instance. Its pending-request fields are plain
 * instance state shared by every bridge call.
 */
public final class EventModule extends BaseReactModule implements ActivityEventListener {
    /** The reference to this Module. */
    static final String MODULE_NAME = "EventModule";
    /**
     * Public event name; nothing in this class sends it.
     */
    public static final String EVENT_WEBVIEW_TIMEOUT = "WebviewTimeout";

    /**
     * Request code for the in-app web page started by openURL, matched again in onActivityResult
     * to answer mCallback.
     */
    public static final int WEBVIEW_CODE = 101;
    /**
     * Key holding a JS array of account types; openURL passes it on as a list, while launchReact
     * and registerReact join it with ";".
     */
    static final String REQ_KEY_ACCOUNT_TYPES = "accountTypes";
    private static final String WEBVIEW_DATA_KEY_URL = "url";

    /**
     * The one pending callback for openURL, scanCode and accessData. A new request replaces any
     * earlier one that has not been answered yet, and onActivityResult sets it back to null once
     * it has replied.
     */
    private Callback mCallback;

    /**
     * App name saved by openReact, so onRequestPermissionsResult can launch it after the
     * permission dialog.
     */
    private String mReactApp;
    /**
     * Parameters saved with mReactApp, or null when openReact got no map.
     */
    private HashMap<String, Object> mReactParameters = null;

    /**
     * Keys that jump reads from its parameter map: the class to open, an optional package, and a
     * flag code.
     */
    private static final String JUMP_DATA_KEY_CLASSNAME = "class_name";
    private static final String JUMP_DATA_KEY_PACKAGENAME = "package_name";
    private static final String JUMP_DATA_KEY_ACTIVITY_FLAG = "activity_flag";
    /**
     * Flag codes for injectIntentActivityFlag, compared case-insensitively; any other value falls
     * back to a new task.
     */
    private static final String ACTIVITY_FLAG_NEW_TASK = "0";
    private static final String ACTIVITY_FLAG_SINGLETON = "1";
    private static final String ACTIVITY_FLAG_CLEAR_TOP = "2";

    public EventModule(ReactApplicationContext reactContext) {
        super(reactContext);

        // Without this registration, onActivityResult and onNewIntent would never be called, and
        // pending callbacks would never be answered.
        reactContext.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @Override
    public void onActivityResult(Activity activity, final int requestCode, int resultCode, Intent intent) {
        // Request code 2633 comes from launchPage("QRCode"). The scan text goes straight to
        // QrCodeHandler and no callback is involved, so this branch runs even when mCallback is
        // null.
        if (requestCode == 2633) {
            final String scanResult = CustomScanActivity.getScanText(intent);

            Activity scanActivity = getCurrentActivity();
            if (!TextUtils.isEmpty(scanResult) && scanActivity != null) {
                QrCodeHandler.open(scanActivity, scanResult);
            }
            return;
        } else if (requestCode == 2732) {    // 授權
            if (resultCode == Activity.RESULT_OK) {
                String code = AccessDataActivity.getAccessData(intent);
                processAccessData(true, code);
            } else {
                processAccessData(false, null);
            }
            return;
        }

        // From here on, only the web page (101) and scan (2632) results are handled, and only when
        // a callback is waiting. Other request codes are ignored and leave mCallback as it is.
        if (mCallback == null || !(requestCode == WEBVIEW_CODE || requestCode == 2632))
            return;

        // Any result other than RESULT_OK, such as the user backing out, is reported through
        // invokeCancel, and the pending callback is dropped.
        if (resultCode != Activity.RESULT_OK) {
            this.responseHelper.invokeCancel(mCallback);
            mCallback = null;
            return;
        }

        // The web page may return a serializable map under "data". With no intent or no map, an
        // empty response is sent. Otherwise the map is converted to a native map and sent under
        // "data", both when "isTimeout" is present and when it is not, and mCallback is cleared
        // either way.
        if (requestCode == WEBVIEW_CODE) {
            HashMap<String, Object> resultData = null;
            if (intent != null)
                resultData = (HashMap<String, Object>) intent.getSerializableExtra("data");

            this.responseHelper.cleanResponse();
            if (resultData == null) {
                this.responseHelper.invokeResponse(mCallback);
            } else {
                this.responseHelper.putMap("data", Arguments.makeNativeMap(resultData));
                if (resultData.containsKey("isTimeout")) {
                    this.responseHelper.invokeResponse(mCallback);
                    mCallback = null;
                    return;
                }
                this.responseHelper.invokeResponse(mCallback);
            }
        } else if (requestCode == 2632) {
            // An empty or missing scan text is reported as the error "no data". Otherwise the text
            // is sent under "result".
            final String scanResult = CustomScanActivity.getScanText(intent);
            if (TextUtils.isEmpty(scanResult)) {
                this.responseHelper.invokeError(mCallback, "no data");
            } else {
                this.responseHelper.cleanResponse();
                this.responseHelper.putString("result", scanResult);
                this.responseHelper.invokeResponse(mCallback);
            }
        }
        // Clearing the callback here stops a later result from answering the same JS callback
        // twice.
        mCallback = null;
    }

    /**
     * Required by ActivityEventListener; new intents have no effect here.
     */
    @Override
    public void onNewIntent(Intent intent) {
    }

    /**
     * Answers the callback stored by accessData. If result is false or code is empty, the error
     * "Fail" is sent; otherwise the code is sent under "code". This method leaves mCallback as it
     * is.
     */
    private void processAccessData(boolean result, String code) {
        if (mCallback == null)
            return;

        responseHelper.cleanResponse();
        if (!result || TextUtils.isEmpty(code)) {
            responseHelper.invokeError(mCallback, "Fail");
        } else {
            responseHelper.putString("code", code);
            responseHelper.invokeResponse(mCallback);
        }
    }

    @ReactMethod
    public void openURL(ReadableMap map, Callback callback) {
        // A missing map, a missing "url" key or an empty url all give the same error, "url is
        // empty".
        if (map == null || !map.hasKey(WEBVIEW_DATA_KEY_URL)) {
            this.responseHelper.invokeError(callback, "url is empty");
            return;
        }

        String url = map.getString(WEBVIEW_DATA_KEY_URL);
        if (TextUtils.isEmpty(url)) {
            this.responseHelper.invokeError(callback, "url is empty");
            return;
        }

        // 添加記錄
        FirebaseMessageHelper.recordUrl(url);

        // The URL is recorded before this check, so it is recorded even when no activity is
        // available to open it.
        Activity activity = this.getCurrentActivity();
        if (activity == null) {
            this.responseHelper.invokeError(callback, "Activity doesn't exist");
            return;
        }

        // 第三方連結
        if (IntentUtils.isThirdPartyUrl(url)) {
            // Third-party URLs go to IntentLauncher, and the method returns before the callback is
            // stored or answered.
            IntentLauncher.handleUri(activity, Uri.parse(url));
            return;
        }

        // 瀏覽器打開鏈接
        if (map.hasKey("openMode") && "browser".equals(map.getString("openMode"))) {
            // With openMode "browser", the link opens outside the app, and the callback gets an
            // empty success reply at once because no result will come back.
            IntentUtils.openWebLink(activity, url);
            this.responseHelper.cleanResponse();
            this.responseHelper.invokeResponse(callback);
            return;
        }

        // 內部打開頁面前保存回調函數
        mCallback = callback;

        // 應用內網頁
        ArrayList<Object> array = null;
        // Example: accountTypes ["A","B"] becomes the list [A, B]. The whole map, including url
        // and openMode, is also passed as options, and the result comes back through
        // onActivityResult with WEBVIEW_CODE.
        if (map.hasKey(REQ_KEY_ACCOUNT_TYPES)) {
            ReadableArray ra = map.getArray(REQ_KEY_ACCOUNT_TYPES);
            if (ra != null) {
                array = ra.toArrayList();
            }
        }
        AppIntentBuilder.openWebWithAuth(activity, url, map.toHashMap(), array, WEBVIEW_CODE);
    }

    @ReactMethod
    public void scanCode(Callback callback) {
        // Stores the callback, then opens the scanner with request code 2632. onActivityResult
        // sends the scanned text or "no data".
        Activity activity = this.getCurrentActivity();
        if (activity == null) {
            this.responseHelper.invokeError(callback, "Activity doesn't exist");
            return;
        }

        // 打開頁面前保存回調函數
        mCallback = callback;
        CustomScanActivity.start(activity, 2632);
    }

    @ReactMethod
    public void callPhone(String tel, Promise promise) {
        try {
            // Dials with the module context. A missing dialer app shows up as
            // ActivityNotFoundException and rejects the promise.
            IntentUtils.dial(mContext, tel);
            promise.resolve("Call");
        } catch (android.content.ActivityNotFoundException ex) {
            ex.printStackTrace();
            promise.reject(ex);
        }
    }

    @ReactMethod
    public void checkReact(String appName, Promise promise) {
        // Resolves with the string "true" when the name is found, first in AppInfoRepository and
        // then in AliReactInfoStore. Otherwise it rejects with code "404" and message "false", so
        // JS gets strings, not booleans.
        AppVersionInfo appInfo = AppInfoRepository.findById(appName);
        if (appInfo != null) {
            promise.resolve("true");
            return;
        }

        AliReactInfo reactInfo = AliReactInfoStore.findByAppName(appName);
        if (reactInfo != null) {
            promise.resolve("true");
            return;
        }

        promise.reject("404", "false");
    }

    @ReactMethod
    public void checkEmergencyMessage(Promise promise) {
        // Resolves or rejects the same way as checkReact, based only on AppSyncManager's flag.
        boolean ret = AppSyncManager.getInstance().hasEmergencyMessage();
        if (ret) {
            promise.resolve("true");
        } else {
            promise.reject("404", "false");
        }
    }

    @ReactMethod
    public void openEmergencyMessage(Promise promise) {
        // The promise is resolved before WeatherActivity starts. If there is no current activity,
        // the promise is still resolved but nothing opens.
        boolean ret = AppSyncManager.getInstance().hasEmergencyMessage();
        if (ret) {
            promise.resolve("true");

            Activity current = this.getCurrentActivity();
            if (current != null) {
                WeatherActivity.start(current);
            }
        } else {
            promise.reject("404", "false");
        }
    }

    @ReactMethod
    public void checkSwitchAccount(Promise promise) {
        // Reports UserManager's switch-account flag with the same "true" or 404/"false"
        // convention.
        boolean switchAccount = UserManager.getInstance().isSwitchAccount();
        if (switchAccount) {
            promise.resolve("true");
        } else {
            promise.reject("404", "false");
        }
    }

    @ReactMethod
    public void openAccountMenu(Promise promise) {
        // Works only when the current activity is a CustomReactActivity. The reply follows
        // whatever setAccountPanelVisible returns, so any other activity gives a 404 rejection.
        Activity current = this.getCurrentActivity();
        boolean ret = false;
        if (current != null && current instanceof CustomReactActivity) {
            ret = ((CustomReactActivity)current).setAccountPanelVisible(true);
        }

        if (ret) {
            promise.resolve("true");
        } else {
            promise.reject("404", "false");
        }
    }

    @ReactMethod
    public void closeAccountMenu(Promise promise) {
        // Mirror of openAccountMenu, asking CustomReactActivity to hide the panel instead.
        Activity current = this.getCurrentActivity();
        boolean ret = false;
        if (current != null && current instanceof CustomReactActivity) {
            ret = ((CustomReactActivity)current).setAccountPanelVisible(false);
        }

        if (ret) {
            promise.resolve("true");
        } else {
            promise.reject("404", "false");
        }
    }

    @ReactMethod
    public void startReact(ReadableMap map, Promise promise) {
        // Shares processMetaReact with registerMetaReact; start=true opens the app instead of
        // saving it.
        processMetaReact(map, promise, true);
    }

    @ReactMethod
    public void processQrCode(String result) {
        // No promise is involved: with no current activity the scan text is silently dropped;
        // otherwise QrCodeHandler handles it.
        Activity current = this.getCurrentActivity();
        if (current == null)
            return;

        QrCodeHandler.open(current, result);
    }

    @ReactMethod
    public void launchPage(String pageName, Promise promise) {
        if (TextUtils.isEmpty(pageName)) {
            promise.reject("404", "PageName is null");
            return;
        }

        Activity current = this.getCurrentActivity();
        if (current == null) {
            promise.reject("404", "Activity doesn't exist");
            return;
        }

        boolean success = false;

        // "QRCode" opens the scanner with 2633, so the scan result goes to QrCodeHandler, not to
        // this promise. "Profile" needs a repository entry with id "profile". Any other name is
        // passed to openAppByIdWithOptions, and its boolean result decides the reply.
        if (TextUtils.equals(pageName, "QRCode")) {
            CustomScanActivity.start(current, 2633);
            success = true;
        } else if (TextUtils.equals(pageName, "Profile")) {
            AppVersionInfo info = AppInfoRepository.findById("profile");
            if (info != null) {
                AppIntentBuilder.openApp(current, info);
                success = true;
            } else {
                // Rejects and returns at once, so the common success/failure reply below is not
                // reached on this path.
                promise.reject("404", "Open fail");
                return;
            }
        } else {
            success = AppIntentBuilder.openAppByIdWithOptions(current, pageName, null);
        }

        if (success)
            promise.resolve("Open success");
        else
            promise.reject("404", "Open fail");
    }

    @ReactMethod
    public void closeWebview() {
        // Uses the top activity tracked by MoGovActivityManager instead of getCurrentActivity, and
        // finishes it only when it is a WebViewActivity; otherwise nothing happens.
        Activity current = MoGovActivityManager.Companion.getINSTANCE().getTopActivity();
        if (current == null)
            return;

        if (current instanceof WebViewActivity)
            current.finish();
    }

    @ReactMethod
    public void closeReact() {
        // Finishes the current activity only when it is a CustomReactActivity.
        Activity current = this.getCurrentActivity();
        if (current == null)
            return;

        if (current instanceof CustomReactActivity)
            current.finish();
    }

    @ReactMethod
    public void openReact(String appName, ReadableMap map) {
        if (TextUtils.isEmpty(appName))
            return;

        Activity activity = this.getCurrentActivity();
        if (activity == null)
            return;

        // Saved before the permission check, so the launch can resume from
        // onRequestPermissionsResult with request code 1002 if write storage access must first be
        // requested.
        mReactApp = appName;
        mReactParameters = map != null ? map.toHashMap() : null;

        String SDPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // When checkPermissions returns false, this call ends here; loadReactApp then runs only
        // from onRequestPermissionsResult.
        if (!checkPermissions(activity, 1002, SDPermission)) {
            return;
        }

        // 已有權限
        this.loadReactApp(appName, mReactParameters);
    }

    /**
     * Prefers the AppInfoRepository entry and routes to it with the parameters. Otherwise
     * AliReactInfoStore launches by name, and the parameters are not passed on in that case.
     */
    private void loadReactApp(String appName, HashMap<String, Object> parameters) {
        Activity activity = this.getCurrentActivity();
        if (activity == null || TextUtils.isEmpty(appName))
            return;

        AppVersionInfo appInfo = AppInfoRepository.findById(appName);
        if (appInfo != null) {
            AppIntentBuilder.routeApp(activity, appInfo, parameters);
        } else {
            AliReactInfoStore.launch(activity, appName);
        }
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // On denial, if the rationale will not be shown again (for example, after the user chose
        // not to be asked), a dialog points to the settings. Otherwise a toast reports the missing
        // storage permission. This branch does not check the request code.
        if (!PermissionChecker.isAllGranted(grantResults)) {
            Activity activity = getCurrentActivity();

            boolean showInFuture = false;
            if (activity != null) {
                showInFuture = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (!showInFuture) {
                    DialogUtils.showPermissionSettings(activity, activity.getString(R.string.permission_message, activity.getString(R.string.permission_storage)), 1002);
                    return true;
                }
            }

            ToastUtils.show(mContext, R.string.react_error_permission_storage);
            return true;
        }

        // Only request code 1002, from openReact, resumes a launch, using the name and parameters
        // saved there. The method always returns true.
        if (requestCode == 1002) {
            this.loadReactApp(mReactApp, mReactParameters);
        }
        return true;
    }

    @ReactMethod
    public void launchReact(ReadableMap map, Promise promise) {
        // Requires appName and a current activity, and then also componentName, bundleName and
        // andBundleUrl. Optional keys fall back to "", 0 or false.
        if (map == null || !map.hasKey("appName")) {
            promise.reject("404", "Call failed：The parameter appName is required. ");
            return;
        }

        Activity activity = this.getCurrentActivity();
        if (activity == null) {
            promise.reject("404", "Activity doesn't exist.");
            return;
        }

        String appName = map.getString("appName");

        if (map == null
                || !map.hasKey("appName")
                || !map.hasKey("componentName")
                || !map.hasKey("bundleName")
                || !map.hasKey("andBundleUrl")
                ) {
            promise.reject("404", "Call failed：The parameter of [appName、componentName、bundleName、bundleUrl] is required. ");
            return;
        }

        String componentName = map.getString("componentName");
        String bundleName = map.getString("bundleName");
        String bundleUrl = map.getString("andBundleUrl");

        String displayName = "";
        if (map.hasKey("displayName"))
            displayName = map.getString("displayName");

        String versionName = "";
        if (map.hasKey("versionName"))
            versionName = map.getString("versionName");

        int versionCode = 0;
        if (map.hasKey("versionCode"))
            versionCode = map.getInt("versionCode");

        boolean needAuth = false;
        if (map.hasKey("needAuth"))
            needAuth = map.getBoolean("needAuth");

        boolean needMobile = false;
        if (map.hasKey("needMobile"))
            needMobile = map.getBoolean("needMobile");

        ReadableMap initialProperties = null;
        if (map.hasKey("initProps"))
            initialProperties = map.getMap("initProps");

        String accountType = "";
        // Example: accountTypes ["A","B"] becomes "A;B"; an empty array gives "".
        if (map.hasKey(REQ_KEY_ACCOUNT_TYPES)) {
            ReadableArray array = map.getArray(REQ_KEY_ACCOUNT_TYPES);
            if (array != null) {
                ArrayList<String> list = new ArrayList<>();
                for (Object obj: array.toArrayList()) {
                    list.add(obj.toString());
                }
                accountType = TextUtils.join(";", list);
            }
        }

        AliReactInfo info = new AliReactInfo();
        info.setAppName(appName);
        info.setComponentName(componentName);
        info.setBundleName(bundleName);
        // The bundle URL comes from "andBundleUrl" and is trimmed; a null value is stored as "".
        info.setBundleUrl(bundleUrl != null ? bundleUrl.trim() : "");
        info.setDisplayName(displayName);
        info.setVersionName(versionName);
        info.setVersionCode(versionCode);
        info.setNeedAuth(needAuth);
        info.setNeedMobile(needMobile);
        info.setAuthTypes(accountType);
        // initProps is stored as a JSON string made by Gson from the map; without it,
        // initialProperties is not set.
        if (initialProperties != null) {
            info.setInitialProperties(new Gson().toJson(initialProperties.toHashMap()));
        }

        // Launches directly from the built AliReactInfo. The promise resolves with "Done" once
        // launch returns.
        AliReactInfoStore.launch(activity, info);

        promise.resolve("Done");
    }

    @ReactMethod
    public void registerReact(ReadableMap map, Promise promise) {
        // Reads and checks the map exactly as launchReact does, including the need for a current
        // activity, but stores the info with AliReactInfoStore.register instead of launching it.
        if (map == null || !map.hasKey("appName")) {
            promise.reject("404", "Call failed：The parameter appName is required. ");
            return;
        }

        Activity activity = this.getCurrentActivity();
        if (activity == null) {
            promise.reject("404", "Activity doesn't exist.");
            return;
        }

        String appName = map.getString("appName");

        if (map == null
                || !map.hasKey("appName")
                || !map.hasKey("componentName")
                || !map.hasKey("bundleName")
                || !map.hasKey("andBundleUrl")
                ) {
            promise.reject("404", "Call failed：The parameter of [appName、componentName、bundleName、bundleUrl] is required. ");
            return;
        }

        String componentName = map.getString("componentName");
        String bundleName = map.getString("bundleName");
        String bundleUrl = map.getString("andBundleUrl");

        String displayName = "";
        if (map.hasKey("displayName"))
            displayName = map.getString("displayName");

        String versionName = "";
        if (map.hasKey("versionName"))
            versionName = map.getString("versionName");

        int versionCode = 0;
        if (map.hasKey("versionCode"))
            versionCode = map.getInt("versionCode");

        boolean needAuth = false;
        if (map.hasKey("needAuth"))
            needAuth = map.getBoolean("needAuth");

        boolean needMobile = false;
        if (map.hasKey("needMobile"))
            needMobile = map.getBoolean("needMobile");

        ReadableMap initialProperties = null;
        if (map.hasKey("initProps"))
            initialProperties = map.getMap("initProps");

        String accountType = "";
        if (map.hasKey(REQ_KEY_ACCOUNT_TYPES)) {
            ReadableArray array = map.getArray(REQ_KEY_ACCOUNT_TYPES);
            if (array != null) {
                ArrayList<String> list = new ArrayList<>();
                for (Object obj: array.toArrayList()) {
                    list.add(obj.toString());
                }
                accountType = TextUtils.join(";", list);
            }
        }

        AliReactInfo info = new AliReactInfo();
        info.setAppName(appName);
        info.setComponentName(componentName);
        info.setBundleName(bundleName);
        info.setBundleUrl(bundleUrl != null ? bundleUrl.trim() : "");
        info.setDisplayName(displayName);
        info.setVersionName(versionName);
        info.setVersionCode(versionCode);
        info.setNeedAuth(needAuth);
        info.setNeedMobile(needMobile);
        info.setAuthTypes(accountType);
        if (initialProperties != null) {
            info.setInitialProperties(new Gson().toJson(initialProperties.toHashMap()));
        }

        AliReactInfoStore.register(info);

        promise.resolve("Done");
    }

    @ReactMethod
    public void removeReact(String appName, Promise promise) {
        // Resolves "Done" when the store reports it removed something; otherwise it rejects with
        // "Delete failed".
        boolean ret = AliReactInfoStore.remove(appName);
        if (ret)
            promise.resolve("Done");
        else
            promise.reject("404", "Delete failed");
    }

    @ReactMethod
    public void openFile(String fileUrl, String mimiType, Promise promise) {
        // Fails early on an empty path or a file that does not exist, before any URI is built.
        if (TextUtils.isEmpty(fileUrl)) {
            promise.reject("404", "FileUrl is null");
            return;
        }

        File file = new File(fileUrl);
        if (!file.exists()) {
            promise.reject("404", "File not found");
            return;
        }

        try {
            // The content URI uses the authority package name + ".fileProvider". If the file is
            // outside the provider's configured paths, FileProvider throws, and the catch below
            // rejects the promise.
            Uri uri = FileProvider.getUriForFile(
                    getReactApplicationContext(),
                    getReactApplicationContext().getPackageName() + ".fileProvider",
                    file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, TextUtils.isEmpty(mimiType) ?  "*/*" : mimiType);
            // NEW_TASK is needed because the activity is started from the application context. The
            // read grant lets the viewer open the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            getReactApplicationContext().startActivity(intent);

            promise.resolve("Open success");
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void accessData(ReadableMap paramMap, Callback callback) {
        // A missing or empty "apptoken" gives the same error before any activity is started.
        if (null == paramMap || !paramMap.hasKey("apptoken")) {
            this.responseHelper.invokeError(callback, "apptoken is empty");
            return;
        }

        String appToken = paramMap.getString("apptoken");
        if (TextUtils.isEmpty(appToken)) {
            this.responseHelper.invokeError(callback, "apptoken is empty");
            return;
        }

        Activity activity = this.getCurrentActivity();
        if (activity == null) {
            this.responseHelper.invokeError(callback, "Activity doesn't exist");
            return;
        }

        // The callback is answered by processAccessData once request 2732 returns through
        // onActivityResult.
        mCallback = callback;
        AccessDataActivity.start(activity, appToken, 2732);
    }

    @ReactMethod
    public void jump(ReadableMap paramMap, Promise promise) {
        if (null == paramMap || !paramMap.hasKey(JUMP_DATA_KEY_CLASSNAME)) {
            promise.reject("404", "class_name is empty");
            return;
        }

        String className = paramMap.getString(JUMP_DATA_KEY_CLASSNAME);
        try {
            Intent intent;
            // With a non-empty package_name, an explicit ComponentName is built without loading
            // the class. Otherwise class_name is loaded with Class.forName, so it must be a fully
            // qualified class visible to this app.
            if (paramMap.hasKey(JUMP_DATA_KEY_PACKAGENAME) && !TextUtils.isEmpty(paramMap.getString(JUMP_DATA_KEY_PACKAGENAME))) {
                intent = new Intent();
                ComponentName componentName = new ComponentName(paramMap.getString(JUMP_DATA_KEY_PACKAGENAME), className);
                intent.setComponent(componentName);
            } else {
                Class<?> cls = Class.forName(className);
                intent = new Intent(this.getReactApplicationContext(), cls);
            }

            // Always sets flags before startActivity; every branch there includes NEW_TASK, which
            // starting from the application context needs.
            injectIntentActivityFlag(intent, paramMap);

            this.getReactApplicationContext().startActivity(intent);
            promise.resolve("Open success");
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
            promise.reject("404", "Class not found : " + className);
        } catch (ActivityNotFoundException ex) {
            promise.reject("404", "Activity not found: " + className);
        }
    }

    static void injectIntentActivityFlag(Intent intent, ReadableMap paramMap) {
        if (intent == null)
            return;

        // setFlags replaces any flags on the intent. Example: "1" gives NEW_TASK | SINGLE_TOP, "2"
        // gives NEW_TASK | CLEAR_TOP, and "5" or an empty value gives NEW_TASK only.
        if (paramMap.hasKey(JUMP_DATA_KEY_ACTIVITY_FLAG) && !TextUtils.isEmpty(paramMap.getString(JUMP_DATA_KEY_ACTIVITY_FLAG))) {
            String realCode = paramMap.getString(JUMP_DATA_KEY_ACTIVITY_FLAG);
            if (ACTIVITY_FLAG_NEW_TASK.equalsIgnoreCase(realCode)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else if (ACTIVITY_FLAG_SINGLETON.equalsIgnoreCase(realCode)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } else if (ACTIVITY_FLAG_CLEAR_TOP.equalsIgnoreCase(realCode)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else {
            // 默认在新任务中打开
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    @ReactMethod
    public void registerMetaReact(ReadableMap info, Promise promise) {
        // start=false saves the parsed info to AppInfoRepository instead of opening it.
        processMetaReact(info, promise, false);
    }

    private void processMetaReact(ReadableMap info, Promise promise, boolean start) {
        if (info == null
                || !info.hasKey("appName")
                ) {
            promise.reject("404", "Call failed：The parameter appName is required. ");
            return;
        }

        Activity activity = this.getCurrentActivity();
        if (activity == null) {
            promise.reject("404", "Activity doesn't exist.");
            return;
        }

        try {
            Gson gson = new Gson();
            // Converts the map to AppVersionInfo by a Gson round trip (map to JSON to object), so
            // JS keys must match the field names Gson maps to. Errors from openApp or saveAppInfo
            // are also caught below and reported as "Json parsing error".
            AppVersionInfo appInfo = gson.fromJson(gson.toJson(info.toHashMap()), AppVersionInfo.class);
            if (start) {
                AppIntentBuilder.openApp(activity, appInfo);
            } else {
                AppInfoRepository.saveAppInfo(appInfo);
            }
        } catch (Exception e) {
            promise.reject("404", "Json parsing error");
            return;
        }

        promise.resolve("Done");
    }

    @ReactMethod
    public void openAppTab(String index, ReadableMap extraData) {
        Activity current = this.getCurrentActivity();
        if (current == null)
            return;

        HashMap<String, Object> extras = null;
        if (extraData != null)
            extras = extraData.toHashMap();

        // In react tab mode, options carry the tab name, the optional "ReactEvent" string, and all
        // extras as JSON under react_tab_props. Example: index "Notice" with {ReactEvent:"x"}
        // opens "Notification" with react_tab_name "Notice" and react_tab_event "x". "Information"
        // opens nothing in this mode.
        if (AppModeManager.getInstance().isReactTabMode()) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("react_tab_name", index);
            if (extras != null) {
                String extra = (String) extras.get("ReactEvent");
                if (extra != null)
                    map.put("react_tab_event", extra);
                try {
                    // Props are optional, so a Gson failure leaves react_tab_props out and the tab
                    // still opens.
                    map.put("react_tab_props", new Gson().toJson(extras));
                } catch (Exception e) {
                    // Props are optional; ignore serialization failures.
                }
            }

            if (TextUtils.equals(index, "Service")) {
                AppIntentBuilder.openAppByIdWithOptions(current, "yihutong", map);
            } else if (TextUtils.equals(index, "Notice")) {
                AppIntentBuilder.openAppByIdWithOptions(current, "Notification", map);
            } else if (TextUtils.equals(index, "Progress")) {
                AppIntentBuilder.openAppByIdWithOptions(current, "yihutonggxaffairs", map);
            }
            return;
        }

        // Outside tab mode, the raw extras map goes to openAppByIdWithOptions. Unknown index
        // values do nothing, and no result is returned to JS.
        if (TextUtils.equals(index, "Information")) {
            AppIntentBuilder.openAppByIdWithOptions(current, "Information", extras);
        } else if (TextUtils.equals(index, "Service")) {
            AppIntentBuilder.openAppByIdWithOptions(current, "yihutong", extras);
        } else if (TextUtils.equals(index, "Notice")) {
            AppIntentBuilder.openAppByIdWithOptions(current, "Notification", extras);
        } else if (TextUtils.equals(index, "Progress")) {
            AppIntentBuilder.openAppByIdWithOptions(current, "yihutonggxaffairs", extras);
        }
    }

    @ReactMethod
    public void openProfilePage(Promise promise) {
        // Opens the profile with the global context and the logged-in account. With no account it
        // rejects with code "401".
        Account account = UserManager.getInstance().getAccount();
        if (account != null) {
            SimpleProfileActivity.start(PaasGlobalManager.getContext(), account, true);
            promise.resolve("true");
        } else {
            promise.reject("401", "Not login");
        }
    }
}
