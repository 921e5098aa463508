/*
 * Launch screen that asks for start-up permissions and, once they are granted, starts the app's
 * initialisation and then decides where to go. Ad items reach the shared propagandaItems list from
 * two paths, both through the synchronized cacheSplashItems. One is a background fetch of the
 * splash list, which also writes a cache file and preloads images. The other is a read of that
 * cache file started through triggerLoadCached. navigateNext copies the list under the same lock
 * and opens the ad page, the guide or the home page.
 */
package com.alibaba.yihutong;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.yihutong.common.AppContextHolder;
import com.alibaba.yihutong.common.BaseActivity;
import com.alibaba.yihutong.common.ServiceProvider;
import com.alibaba.yihutong.common.h5plugin.dictionary.DictionaryManager;
import com.alibaba.yihutong.common.nav.RouterUtils;
import com.alibaba.yihutong.common.net.HttpClient;
import com.alibaba.yihutong.common.net.JsonUtils;
import com.alibaba.yihutong.common.net.UserCenterClient;
import com.alibaba.yihutong.common.net.login.model.ResultContainer;
import com.alibaba.yihutong.common.net.startPage.model.SplashResult;
import com.alibaba.yihutong.common.net.startPage.request.WelcomeReq;
import com.alibaba.yihutong.common.push.MpaasBindManager;
import com.alibaba.yihutong.common.repository.kv.KVStorageService;
import com.alibaba.yihutong.common.utils.AuthTokenManager;
import com.alibaba.yihutong.common.utils.BackgroundExecutor;
import com.alibaba.yihutong.common.utils.ImageViewKt;
import com.alibaba.yihutong.common.utils.MogovFileHelperKt;
import com.alibaba.yihutong.common.utils.MogovWebviewManagerKt;
import com.alibaba.yihutong.common.utils.MpaasManagerKt;
import com.alibaba.yihutong.common.utils.PermissionUtilsKt;
import com.alibaba.yihutong.common.utils.ServiceLocator;
import com.alibaba.yihutong.common.whitelist.WhiteListManager;
import com.mpaas.mas.adapter.api.MPLogger;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import java8.util.stream.StreamSupport;

import kotlin.Unit;

import com.alibaba.yihutong.common.utils.SharedPrefsUtil;

import app.filetransfer.UserCenterManager;

@Route(path = "/yihutong/app/SplashActivity")
public class SplashActivity extends BaseActivity {

    /**
     * Extra key under which navigateNext hands the ad items to PropagandaActivity.
     */
    public static final String PARAM_LIST = "param_list";
    /**
     * Written from background threads and read on the main thread, so every access holds this
     * object's lock. It stays null until an item list has been cached.
     */
    private List<SplashResult.Item> propagandaItems;
    private boolean showSplash = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MPLogger.reportLaunchTime(this);

        // A start with routeStartPage set skips the task checks below and goes straight to the
        // permission request.
        if (getIntent() != null && getIntent().getBooleanExtra("routeStartPage", false)) {
            requestPermissions();
        } else {
            // When brought to the front of an existing task, or started while another activity is
            // the task root, this instance closes at once without asking for permissions.
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                finish();
                return;
            }

            if (!isTaskRoot()) {
                finish();
                return;
            }

            requestPermissions();

            // Drops any auth token stored under the cached user's euid. initUserSession stores a
            // new one after the token check reports a login.
            if (UserCenterManager.getInstance().isLoggedIn()) {
                AuthTokenManager.getInstance(this).remove(UserCenterManager.getInstance().getCachedUser().euid);
            }
        }
    }

    /**
     * Back presses are ignored while the splash decides where to go.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean fitSystemWindows() {
        return false;
    }

    /**
     * Runs once permissions are granted. It starts the debug route, the login check, the ad fetch
     * on BackgroundExecutor, the white, login and input list saves, face configuration and the
     * offline package update.
     */
    private void initApp() {
        ARouter.getInstance().build("/debug/initial").navigation();
        fetchRemoteConfig();
        registerLoginListener();
        DictionaryManager.INSTANCE.updateDictionary(null);
        startFetchAdImage();
        saveWhiteList();

        saveLoginList();

        saveInputList();

        WhiteListManager.INSTANCE.requestFaceConfig();

        MogovWebviewManagerKt.updateOfflinePackage(new SplashResultCallback(this));


    }

    /**
     * Accepts a result only when it succeeded and its first item exists with a non-empty pageUrl;
     * later items are not checked. For example, a successful list [null, item] is rejected, while
     * [itemWithUrl, null] passes.
     */
    private boolean hasValidSplashData(ResultContainer<SplashResult> resultContainer) {
        if (resultContainer != null && resultContainer.success) {
            SplashResult splashResult = resultContainer.data;
            boolean haveSplash = splashResult != null && splashResult.data != null && !splashResult.data.isEmpty() && splashResult.data.get(0) != null && !TextUtils.isEmpty(splashResult.data.get(0).pageUrl);
            return haveSplash;
        }
        return false;
    }

    private void registerLoginListener() {
        UserCenterManager.getInstance().checkTokenAsync(this::initUserSession);
    }

    /**
     * For a logged-in user with a cached profile, it sets the logging and push identity to the
     * unique id and opens the sync channel. It then fetches an auth token and, on success, stores
     * it under the user's euid. Exceptions are printed and swallowed so start-up goes on.
     */
    private void initUserSession(Boolean isLoggedIn) {
        try {


            if (isLoggedIn && UserCenterManager.getInstance().getCachedUser() != null && UserCenterManager.getInstance().getCachedUser() != null) {
                MPLogger.setUserId(UserCenterManager.getInstance().getUniqueId());
                MpaasManagerKt.initSyncChannel();
                MpaasBindManager.bind(UserCenterManager.getInstance().getUniqueId());
                ResultContainer response = HttpClient.getUserCenterClient().getAuthToken();
                if (response.success) {
                    AuthTokenManager tokenManager = AuthTokenManager.getInstance(this);
                    tokenManager.put(UserCenterManager.getInstance().getCachedUser().euid, response, 180);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the activity only weakly, so a slow request does not keep a closed splash screen in
     * memory. Once the reference is cleared, it skips the caching step.
     */
    private static class FetchAdRunnable implements Runnable {
        private final WeakReference<SplashActivity> activityRef;

        public FetchAdRunnable(SplashActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            try {
                UserCenterClient client = HttpClient.getUserCenterClient();
                WelcomeReq req = new WelcomeReq();
                req.osType = "0";
                req.version = "v5.8.1";
                ResultContainer<SplashResult> splashResult = client.bannerWelcomeGet(req);
                //调用接口后更新本地缓存的图片
                if (splashResult != null && splashResult.success) {
                    // 保存到文件
                    JSON.toJSONString(splashResult);
                    // Saved under the same file name that loadCachedSplash reads, so a later cache
                    // read sees this response.
                    MogovFileHelperKt.saveFileByMpaas(JSON.toJSONString(splashResult), "SplashAdCache.txt");

                    //更新图片至缓存
                    SplashResult adImageResult = splashResult.data;
                    if (adImageResult != null) {
                        // Preloads the image of every non-null item, not only the type "2" items
                        // the ad page shows.
                        for (SplashResult.Item item : adImageResult.data) {
                            if (item != null) {
                                ImageViewKt.preload(item.pageUrl);
                            }
                        }
                    }
                }

                // A successful response that fails the check, such as one whose first item has no
                // pageUrl, leaves propagandaItems as it was.
                SplashActivity activity = activityRef.get();
                if (activity != null && checkSplashResult(activity, splashResult)) {
                    cacheItems(activity, splashResult.data.data);
                }


            } catch (Exception e) {
                // Failures are only logged, and propagandaItems keeps whatever it held.
                ServiceProvider.getLoggerService().error("MogovSplash", "fetchAdImageFromRemote... exception: " + e.toString());
            }

        }
    }

    /**
     * Static helper through which FetchAdRunnable runs the validity check on the activity it
     * holds.
     */
    static boolean checkSplashResult(SplashActivity activity, ResultContainer<SplashResult> resultContainer) {
        return activity.hasValidSplashData(resultContainer);
    }

    private void startFetchAdImage() {
        BackgroundExecutor.getInstance().execute(new FetchAdRunnable(this));
    }


    private void saveInputList() {
        WhiteListManager.INSTANCE.getInputList(new Consumer<String>() {
            @Override
            public void accept(String input) {
                ServiceLocator.getService(KVStorageService.class).saveData("Input_List_Cache", input);
            }
        });
    }

    private void saveLoginList() {
        WhiteListManager.INSTANCE.getLoginList(new Consumer<String>() {
            @Override
            public void accept(String input) {
                ServiceLocator.getService(KVStorageService.class).saveData("Login_List_Cache", input);
            }
        });
    }

    /**
     * Unlike the login and input lists, an empty white list is not stored, so an earlier cached
     * value stays. The value goes through AuthTokenManager rather than the key-value service.
     */
    private void saveWhiteList() {
        WhiteListManager.INSTANCE.getWhiteList(new Consumer<String>() {
            @Override
            public void accept(String input) {
                try {
                    if (!TextUtils.isEmpty(input)) {
                        AuthTokenManager.getInstance(AppContextHolder.getContext())
                                .putString("White_List_Cache", input);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadCachedSplash(Boolean initApp) {
        String fileName = "SplashAdCache.txt";
        loadSplashAsync(fileName);
    }

    private void loadSplashAsync(String fileName) {
        // Reading and parsing run on the io scheduler and the result is handled on the main
        // thread. AutoDispose ties the subscription to the activity's lifecycle. Success and error
        // both lead to navigateNext, so a missing or broken cache still moves the app on.
        Observable.create((ObservableEmitter<String> emitter) -> {
            loadSplashCache(fileName, emitter);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::onCacheLoaded, this::onCacheError);
    }

    /**
     * Always emits one empty string at the end, whether or not valid items were found, because the
     * value only signals that loading is done. A read or parse exception goes to onCacheError
     * instead.
     */
    private void loadSplashCache(String fileName, ObservableEmitter<String> emitter) throws Throwable {
        String file = MogovFileHelperKt.readFileByMpaas(fileName);
        if (!TextUtils.isEmpty(file)) {
            ResultContainer<SplashResult> resultContainer = JsonUtils.fromJsonObject(file, SplashResult.class);
            if (hasValidSplashData(resultContainer)) {
                SplashResult adImageResult = resultContainer.data;
                List<SplashResult.Item> splashItems = adImageResult.data;
                if (splashItems != null && !splashItems.isEmpty()) {
                    cacheSplashItems(splashItems);
                }
            }
        }

        emitter.onNext("");
    }

    static void cacheItems(SplashActivity activity, List<SplashResult.Item> items) {
        activity.cacheSplashItems(items);
    }

    /**
     * Synchronized because the remote fetch and the cache read call it from different threads. It
     * replaces the list rather than appending, so the source that runs last decides what
     * navigateNext sees, and it does nothing once the activity is finishing. Only type "2" items
     * are kept: types ["1", "2", "2"] leave two items, and a list with none leaves an empty list.
     */
    private synchronized void cacheSplashItems(List<SplashResult.Item> splashItems) {
        if (isFinishing()) {
            return;
        }

        propagandaItems = new ArrayList<>();
        StreamSupport.stream(splashItems).filter(SplashActivity::isTypeTwo).forEach(this::addItem);
    }

    private void onCacheLoaded(String s) throws Throwable {
        navigateNext();
    }

    private static boolean isTypeTwo(SplashResult.Item item) {
        return TextUtils.equals(item.type, "2");
    }

    private void addItem(SplashResult.Item item) {
        propagandaItems.add(item);
    }

    private void onCacheError(Throwable throwable) throws Throwable {
        navigateNext();
    }

    private void navigateNext() {
        // Defaults to true when the flag was never stored, and it is not changed here.
        boolean isFirstOpen = SharedPrefsUtil.getPreferences().getBoolean("is_first_open_app", true);
        Intent intent = new Intent();
        ArrayList<SplashResult.Item> items;
        // Copies under the lock so a background cacheSplashItems cannot swap the list while it is
        // passed on.
        synchronized (this) {
            items = propagandaItems == null ? null : new ArrayList<>(propagandaItems);
        }
        // Ads take precedence over the guide, so with type "2" items the ad page opens even on a
        // first launch. Both of these branches call finish, while the home-page branch does not.
        if (items != null && !items.isEmpty()) {
            ServiceProvider.getLoggerService().debug("MogovSplash", "Enter PropagandaPage");
            intent.setClass(this, PropagandaActivity.class);
            intent.putExtra(PARAM_LIST, (Serializable) items);
            startActivity(intent);
            finish();
        } else if (isFirstOpen) {
            ServiceProvider.getLoggerService().debug("MogovSplash", "Enter GuideActivity");
            intent.setClass(this, GuideActivity.class);
            startActivity(intent);
            finish();
        } else {
            RouterUtils.routeToHomePage(this);
        }
    }

    /**
     * A grant runs initApp and a denial shows the closing dialog.
     */
    private void requestPermissions() {
        PermissionUtilsKt.requestXStartUpPermission(this, this::onPermissionDenied,
                this::onPermissionGranted);
    }

    private Unit onPermissionGranted() {
        initApp();
        return null;
    }

    private Unit onPermissionDenied() {
        showCloseDialog(true);
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MogovWebviewManagerKt.setTempCall(null);
    }

    /**
     * Public static entry that starts reading the cached splash list on the given activity, which
     * ends in navigateNext.
     */
    public static void triggerLoadCached(SplashActivity activity, Boolean initApp) {
        activity.loadCachedSplash(initApp);
    }
}
