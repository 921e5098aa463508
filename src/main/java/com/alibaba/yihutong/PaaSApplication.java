package com.alibaba.yihutong;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.alibaba.yihutong.bizcommon.plugin.StatusBarJsPlugin;
import com.alibaba.yihutong.bizcommon.plugin.ToPayJsPlugin;
import com.alibaba.yihutong.bizcommon.plugin.ValidSignatureJsPlugin;
import com.alibaba.yihutong.bizcommon.plugin.VideoJsPlugin;
import com.alibaba.yihutong.common.ServiceProvider;
import com.alibaba.yihutong.common.container.H5ResourceType;
import com.alibaba.yihutong.common.events.AppBackgroundEvent;
import com.alibaba.yihutong.common.events.AppForegroundEvent;
import com.alibaba.yihutong.common.file.PathManager;
import com.alibaba.yihutong.common.h5plugin.CustomH5JSApiPermissionProvider;
import com.alibaba.yihutong.common.h5plugin.basic.BasicJsPlugin;
import com.alibaba.yihutong.common.h5plugin.bright.BrightJsPlugin;
import com.alibaba.yihutong.common.h5plugin.calendar.CalendarJsPlugin;
import com.alibaba.yihutong.common.h5plugin.choosefile.ChooseFileJsPlugin;
import com.alibaba.yihutong.common.h5plugin.clearToken.ClearTokenJsPlugin;
import com.alibaba.yihutong.common.h5plugin.closePage.ClosePagePlugin;
import com.alibaba.yihutong.common.h5plugin.data.DataStoragePlugin;
import com.alibaba.yihutong.common.h5plugin.dictionary.DictionaryJsPlugin;
import com.alibaba.yihutong.common.h5plugin.dictionary.DictionaryManager;
import com.alibaba.yihutong.common.h5plugin.download.DownloadJsPlugin;
import com.alibaba.yihutong.common.h5plugin.download.DownloadTypeJsPlugin;
import com.alibaba.yihutong.common.h5plugin.download.JudgeFileIsDownloadedPlugin;
import com.alibaba.yihutong.common.h5plugin.email.EmailJsPlugin;
import com.alibaba.yihutong.common.h5plugin.event.EventSendJsPlugin;
import com.alibaba.yihutong.common.h5plugin.getAppInfo.GetAppInfoJsPlugin;
import com.alibaba.yihutong.common.h5plugin.getToken.GetPassCodeJsPlugin;
import com.alibaba.yihutong.common.h5plugin.getToken.GetTokenJsPlugin;
import com.alibaba.yihutong.common.h5plugin.govappbridge.GovAppBridge;
import com.alibaba.yihutong.common.h5plugin.gps.SystemGpsJsPlugin;
import com.alibaba.yihutong.common.h5plugin.intercept.H5TitleInterceptPlugin;
import com.alibaba.yihutong.common.h5plugin.internationalize.Language;
import com.alibaba.yihutong.common.h5plugin.internationalize.LanguageJsPlugin;
import com.alibaba.yihutong.common.h5plugin.internationalize.LanguageSPManager;
import com.alibaba.yihutong.common.h5plugin.internationalize.LanguageUtil;
import com.alibaba.yihutong.common.h5plugin.internationalize.SettingSPManager;
import com.alibaba.yihutong.common.h5plugin.ipc.TransmitPlugin;
import com.alibaba.yihutong.common.h5plugin.islogin.IsLoginJsPlugin;
import com.alibaba.yihutong.common.h5plugin.login.LoginJsPlugin;
import com.alibaba.yihutong.common.h5plugin.login.OpenLoginJsPlugin;
import com.alibaba.yihutong.common.h5plugin.mail.MacaoMailJsPlugin;
import com.alibaba.yihutong.common.h5plugin.media.MediaJsPlugin;
import com.alibaba.yihutong.common.h5plugin.openIntent.OpenIntentJsPlugin;
import com.alibaba.yihutong.common.h5plugin.openPage.OpenPagePlugin;
import com.alibaba.yihutong.common.h5plugin.openPdf.PreviewPdfJsPlugin;
import com.alibaba.yihutong.common.h5plugin.openfile.OpenFileJsPlugin;
import com.alibaba.yihutong.common.h5plugin.pass.PassJsPlugin;
import com.alibaba.yihutong.common.h5plugin.permission.AppPermissionJsPlugin;
import com.alibaba.yihutong.common.h5plugin.phone.PhoneJsPlugin;
import com.alibaba.yihutong.common.h5plugin.previewpicture.PreviewPictureJsPlugin;
import com.alibaba.yihutong.common.h5plugin.requestAuth.FaceDetectJsPlugin;
import com.alibaba.yihutong.common.h5plugin.requestIdentity.RequestIdentityJsPlugin;
import com.alibaba.yihutong.common.h5plugin.requestProfile.RequestProfileJsPlugin;
import com.alibaba.yihutong.common.h5plugin.rsa.RsaJsPlugin;
import com.alibaba.yihutong.common.h5plugin.scancode.ScanCodeJsPlugin;
import com.alibaba.yihutong.common.h5plugin.screen.ScreenshotPlugin;
import com.alibaba.yihutong.common.h5plugin.share.ShareJsPlugin;
import com.alibaba.yihutong.common.h5plugin.shortcut.CancelScanJsPlugin;
import com.alibaba.yihutong.common.h5plugin.shortcut.ShortcutPlugin;
import com.alibaba.yihutong.common.h5plugin.white.WhiteListPlugin;
import com.alibaba.yihutong.common.manager.EventManager;
import com.alibaba.yihutong.common.manager.H5PluginManagerKt;
import com.alibaba.yihutong.common.nav.NotificationParam;
import com.alibaba.yihutong.common.nav.RouterService;
import com.alibaba.yihutong.common.nav.VersionInfo;
import com.alibaba.yihutong.common.rpc.RpcJsPlugin;
import com.alibaba.yihutong.common.utils.ActivityController;
import com.alibaba.yihutong.common.utils.DarkModeUtil;
import com.alibaba.yihutong.common.utils.MoGovActivityManager;
import com.alibaba.yihutong.common.utils.LogHelper;
import com.alibaba.yihutong.common.utils.AppSettingsHolder;
import com.alibaba.yihutong.common.utils.PreferenceCache;
import com.alibaba.yihutong.common.utils.manager.NetworkLifecycleManager;
import com.alibaba.yihutong.common.web.AppCenterPresetProvider;
import com.alibaba.yihutong.common.web.UserAgentProvider;
import com.alibaba.yihutong.common.web.WebBridgeHolder;
import com.alibaba.yihutong.common.web.WebPluginRegistry;
import com.alibaba.yihutong.common.web.cache.MapResProvider;
import com.alibaba.yihutong.common.web.ErrorPageProvider;
import com.alibaba.yihutong.common.web.followup.FollowUp;
import com.alibaba.yihutong.common.web.followup.UrlFollowUpService;
import com.alibaba.yihutong.home.plugin.HomeTabJsPlugin;
import com.alipay.mobile.framework.quinoxless.IInitCallback;
import com.alipay.mobile.framework.quinoxless.QuinoxlessFramework;
import com.alipay.mobile.nebula.provider.H5AppCenterPresetProvider;
import com.alipay.mobile.nebula.provider.H5JSApiPermissionProvider;
import com.alipay.mobile.nebula.provider.H5PublicRsaProvider;
import com.alipay.mobile.nebula.provider.MPH5ErrorPageView;
import com.alipay.mobile.nebula.util.H5Utils;
import com.selvizo.pay.PayManager;
import com.mpaas.mas.adapter.api.MPLogger;
import com.mpaas.mps.adapter.api.MPPush;
import com.mpaas.nebula.adapter.api.MPNebula;

import app.config2.ConfigStore;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import liveness.LivenessEngine;

import k9.i;

import mo.gov.safp.debug.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.router.LoginRouterHandler;
import app.account.router.NativePageRouterHandler;
import app.account.router.NebulaPageRouterHandler;

import rsa.AppPublicRsaProvider;

import webview.AppH5ViewProvider;

import xcrash.ICrashCallback;
import xcrash.XCrash;

/**
 * Application entry point. Setup is split between attachBaseContext, which runs before any content
 * provider, and onCreate. Both run in every process of the app; only plugin registration is
 * limited to the main process.
 */
public class PaaSApplication extends Application {

    private static final String TAG = "PaaSApplication";

    private long startTime;
    private long createTime;
    private boolean mainProcess;

    /**
     * Returns the name of the current process.
     */
    private String getCurrentProcessName() {
        // Scans the running processes for this pid. If none matches, the result is "" and the
        // caller treats the process as non-main. If several match, the last one wins.
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }

    private void initFontInterceptor() {
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("Roboto-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
    }

    /**
     * reset resource configuration to defaults
     */
    private void resetConfiguration() {
        // setToDefaults clears fields such as locale and font scale. Resources then start from a
        // known baseline before the language is chosen.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    private void initLanguage() {
        // A pending language stored by LivenessEngine takes precedence over the saved one. It is
        // saved with follow-system switched off, then cleared so it applies only once. With
        // neither a pending nor a saved value, "zh-Hant" is stored.
        String language = LanguageSPManager.getInstance().getLanguage();
        String trackForeignInfo = LivenessEngine.getPendingLanguage(this);
        if (!TextUtils.isEmpty(trackForeignInfo)) {
            //需要同步一次
            LanguageSPManager.getInstance().setLanguage(trackForeignInfo);
            LanguageSPManager.getInstance().setFollowSystem(false);
            LivenessEngine.setPendingLanguage(this, "");
        } else if (TextUtils.isEmpty(language)) {
            LanguageSPManager.getInstance().setLanguage("zh-Hant");
        }

        // Below Android N, the language is pushed into the app's resources here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            LanguageUtil.changeAppLanguage(this, language);
        }
    }

    private void initPush() {
        //init app push
        try {
            // A push init failure is logged and swallowed so start-up continues. The badge
            // activity is set either way.
            MPPush.init(getApplicationContext());
        } catch (Throwable e) {
            ServiceProvider.getLoggerService().error(TAG, e.toString());
        }
        MPPush.setBadgeActivityClassName(this, YihutongActivity.class.getName());
    }

    private void initCrashReporter(Context context) {
        // On every crash log written, onCrashLogged runs and clears the tracked activities.
        ICrashCallback crashHandler = (path, emergency) -> onCrashLogged(path, emergency);

        XCrash.InitParameters builder = new XCrash.InitParameters();
        builder.setLogDir(PathManager.getCrashDir(this));
        builder.setJavaCallback(crashHandler);
        // Installed from attachBaseContext with the base context, so crashes in the rest of
        // start-up, including onCreate, are captured.
        XCrash.init(context, builder);
    }

    /**
     * Tells H5 pages about the new language, then drops the cached dictionary so it is rebuilt for
     * that language. Only JSONObject.put can throw the JSONException caught below.
     */
    private static void notifyLanguageChanged(String languageCode) {
        try {
            JSONObject language = new JSONObject();
            language.put("language", languageCode);

            Language l = new Language();
            l.setLanguage(languageCode);

            H5PluginManagerKt.sendMessageToH5("onChangeLanguage", l, null);

            // clear dictionary manager
            DictionaryManager.INSTANCE.setDictionary(null);
            DictionaryManager.INSTANCE.updateDictionary(null);

        } catch (JSONException e) {
            ServiceProvider.getLoggerService().error(TAG, "observe language error, json exception: " + e.toString());
        }
    }

    /**
     * Clears every activity held by MoGovActivityManager once a crash log has been recorded. The
     * path and emergency arguments may be null.
     */
    private static void onCrashLogged(String path, String emergency) throws Exception {
        StringBuilder info = new StringBuilder();
        info.append("log path: ").append(null == path ? "(null)" : path)
                .append(", emergency: ").append(null == emergency ? "(null)" : emergency);

        MoGovActivityManager.Companion.getINSTANCE().clearActivity();
    }

    private void registerJsPlugins() {
        // The H5 bridge plugins exist only in the main process. Other processes return here
        // without registering any of them.
        if (!mainProcess) {
            return;
        }

        BrightJsPlugin.registerBrightPlugin();
        RsaJsPlugin.registerBrightPlugin();
        VideoJsPlugin.registerPlugin();
        ToPayJsPlugin.registerPlugin();
        ValidSignatureJsPlugin.registerPlugin();
        OpenLoginJsPlugin.registerPlugin();
        LanguageJsPlugin.registerLanguagePlugin();
        PhoneJsPlugin.registerPhoneCallPlugin();
        ChooseFileJsPlugin.registerChooseImagePlugin();
        PreviewPictureJsPlugin.registerPreviewPicturePlugin();
        GetAppInfoJsPlugin.registerPhoneCallPlugin();
        OpenPagePlugin.registerOpenActivityPlugin();
        DownloadJsPlugin.registerDownloadPlugin();
        DownloadTypeJsPlugin.registerDownloadPlugin();
        OpenFileJsPlugin.registerOpenFilePlugin();
        LoginJsPlugin.registerLoginPlugin();
        IsLoginJsPlugin.registerIsLoginPlugin();
        GetTokenJsPlugin.registerGetTokenPlugin();
        GetPassCodeJsPlugin.registerGetTokenPlugin();
        BasicJsPlugin.registerBasicPlugin();
        RequestProfileJsPlugin.registerRequestProfilePlugin();
        PreviewPdfJsPlugin.registerOpenPdfPlugin();
        DataStoragePlugin.registerDataPlugin();
        ScanCodeJsPlugin.registerScanCodePlugin();
        FaceDetectJsPlugin.registerRequestAuthPlugin();
        ClearTokenJsPlugin.registerClearTokenPlugin();
        ClosePagePlugin.registerCloseActivityPlugin();
        DictionaryJsPlugin.registerDictionaryPlugin();
        EventSendJsPlugin.registerEventSendPlugin();
        RequestIdentityJsPlugin.registerRequestIdentityJsPlugin();
        H5TitleInterceptPlugin.registerTitleInterceptPlugin();
        MacaoMailJsPlugin.registerMailPlugin();
        CalendarJsPlugin.registerJSCalendarPlugin();
        HomeTabJsPlugin.registerPlugin();
        MediaJsPlugin.registerMediaPlugin();
        AppPermissionJsPlugin.registerPermissionPlugin();
        WebPluginRegistry.registerPlugin();
        WebBridgeHolder.registerPlugin();
        SystemGpsJsPlugin.registerGpsPlugin();
        ShareJsPlugin.registerSharePlugin();
        JudgeFileIsDownloadedPlugin.registerPlugin();
        StatusBarJsPlugin.registerPlugin();
        TransmitPlugin.registerDataPlugin();
        EmailJsPlugin.registerEmailPlugin();
        ScreenshotPlugin.registerSreenshot();
        PassJsPlugin.registerPassPlugin();
        ShortcutPlugin.register();
        OpenIntentJsPlugin.registerPlugin();
        CancelScanJsPlugin.registerPlugin();
        WhiteListPlugin.registerPlugin();
        RpcJsPlugin.registerPlugin();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // 离线包的版本号
        VersionInfo.COMMON_APP_RESOURCE_VERSION = "0.0.0.48";
        VersionInfo.APP_OFFLINE_VERSION = "0.0.0.105";
        VersionInfo.BIZ_QUERY_OFFLINE_VERSION = "0.0.0.55";
        VersionInfo.BIZ_NOTIFY_OFFLINE_VERSION = "0.0.0.39"; //通知
        VersionInfo.BIZ_NOTIFY_OFFLINE_VERSION = "0.0.0.39";
        VersionInfo.BIZ_SERVICE_OFFLINE_VERSION = "0.0.0.30"; //服务
        VersionInfo.BIZ_HOME_OFFLINE_VERSION = "0.0.0.54";   //首页
        // MultiDex must be installed before code from secondary dex files is loaded, so it comes
        // first after the version constants.
        MultiDex.install(this);
        initCrashReporter(base);

        // Push is prepared here and initialised later in onCreate through initPush.
        MPPush.setup(this);
        ConfigStore.init(this);

        //init quinoxless framework
        QuinoxlessFramework.setup(this, new IInitCallback() {
            @Override
            public void onPostInit() {
                //set h5 provider
                H5Utils.setProvider(MPH5ErrorPageView.class.getName(), new ErrorPageProvider());
                registerJsPlugins();
                // The preset pipeline runs on its own thread so onPostInit returns without waiting
                // for it.
                startPresetPipeline();
                H5Utils.setProvider(H5AppCenterPresetProvider.class.getName(), new AppCenterPresetProvider());
                MPNebula.setCustomViewProvider(new AppH5ViewProvider());
                H5Utils.setProvider(H5PublicRsaProvider.class.getName(), new AppPublicRsaProvider());
                H5Utils.setProvider(H5JSApiPermissionProvider.class.getName(), new CustomH5JSApiPermissionProvider());

                MapResProvider.register();

                MPNebula.setUa(new UserAgentProvider());
            }
        });

        // Taken as the last step of attachBaseContext. Content providers are created between this
        // call and onCreate, so createTime - startTime is their start-up cost, e.g. 1700 - 1250 =
        // 450 ms.
        startTime = System.currentTimeMillis();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate() {
        // Any exception from this call is printed and start-up continues.
        try {
            com.alibaba.android.arouter.launcher.ARouter.init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Routers and follow-ups are added only when their services are available. Otherwise they
        // are skipped silently.
        RouterService routerService = ServiceProvider.getRouterService();
        if (routerService != null) {
            routerService.registerRouter(new NativePageRouterHandler());
            routerService.registerRouter(new NebulaPageRouterHandler());
            routerService.registerRouter(new LoginRouterHandler());
        }

        UrlFollowUpService urlFollowUpService = ServiceProvider.getFollowUpService();
        if (urlFollowUpService != null) {
            FollowUp followUp = new FollowUp.Builder().build();
            urlFollowUpService.addFollowUp(followUp);
        }

        // The main process is named after the package. Secondary processes are named
        // "package:suffix", so they compare false here. So does an empty name from
        // getCurrentProcessName.
        mainProcess = getApplicationContext().getPackageName().equals(getCurrentProcessName());

        createTime = System.currentTimeMillis();
        new StringBuilder().append("Content Provider Cost:").append(createTime - startTime).append("ms");
        super.onCreate();

        PreferenceCache.getInstance().getBoolean("enable_leak_canary", false);

        MPLogger.enableAutoLog();

        // init quinoxless framework
        QuinoxlessFramework.init();

        initPush();

        // Resets the configuration before the language and theme are applied below, so that those
        // settings are not wiped by it.
        resetConfiguration();

        initFontInterceptor();

        // register receiver after android 7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NetworkLifecycleManager.getInstance().registerNetworkReceiver();
        }

        // H5 pages are served from offline packages, whose versions are set in attachBaseContext.
        resource.H5ResourceSwitcher.getInstance().setResourceType(H5ResourceType.OFFLINE);

        initLanguage();

        // TRAD maps to "tradition" and SIMPLE to "easy". Any non-empty stored theme sets
        // GuideActivity.existThemeSetting, even one matching neither.
        String appTheme = AppSettingsHolder.instance.getAppTheme();
        if (!TextUtils.isEmpty(appTheme)) {
            if (TextUtils.equals(appTheme, GovAppBridge.AppTheme.TRAD.toString())) {
                SettingSPManager.INSTANCE.setTheme("tradition");
            } else if (TextUtils.equals(appTheme, GovAppBridge.AppTheme.SIMPLE.toString())) {
                SettingSPManager.INSTANCE.setTheme("easy");
            }
            GuideActivity.existThemeSetting = true;
        }

        DarkModeUtil.init(this);

        // With the environment literal "prod", the first comparison already holds, so the flag
        // passed is true.
        PayManager.INSTANCE.init(
                this,
                (TextUtils.equals("prod", "prod") ||
                        TextUtils.equals("prod", "pre") ||
                        TextUtils.equals("prod", "staging")));

        // Two lists are kept keyed by local class name. The live list runs from create to destroy,
        // the foreground list from resume to pause. List remove drops one entry, so two instances
        // of one class leave one name behind until the second ends.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Only FragmentActivity instances become the top activity, and only when created,
                // not when resumed.
                if (activity instanceof FragmentActivity) {
                    ActivityController.INSTANCE.setTopActivity((FragmentActivity) activity);
                }
                LogHelper.debug(TAG, "onActivityCreated:" + activity.getLocalClassName());
                NotificationParam.INSTANCE.getLiveActivityList().add(activity.getLocalClassName());
                MoGovActivityManager.Companion.getINSTANCE().addActivity(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogHelper.debug(TAG, "onActivityPaused:" + activity.getLocalClassName());
                NotificationParam.INSTANCE.getForegroundActivityList().remove(activity.getLocalClassName());
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                MoGovActivityManager.Companion.getINSTANCE().removeActivity(activity);
                LogHelper.debug(TAG, "onActivityDestroyed:" + activity.getLocalClassName());
                NotificationParam.INSTANCE.getLiveActivityList().remove(activity.getLocalClassName());
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogHelper.debug(TAG, "onActivityResumed:" + activity.getLocalClassName());
                NotificationParam.INSTANCE.getForegroundActivityList().add(activity.getLocalClassName());
            }
        });

        // Reports process-wide foreground and background, not per-activity changes.
        // ProcessLifecycleOwner delivers ON_STOP only after a short delay once the last activity
        // stops, so quick activity switches do not fire it.
        ApplicationLifecycleObserver.register();
        observeLanguageChanges();
        setRxJavaErrorHandler();
        i.a(this);
        ab.a_2.c().d(this, com.alibaba.yihutong.common.utils.ActivityScheduler.getInitParam(this));
    }

    private void observeLanguageChanges() {
        // Bound to ProcessLifecycleOwner, which lives as long as the process, so this observer is
        // never removed.
        EventManager.observe(ProcessLifecycleOwner.get(), "key_language", String.class, languageCode -> {
            PaaSApplication.notifyLanguageChanged(languageCode);
        });
    }

    private void startPresetPipeline() {
        Thread thread = new Thread(new PresetAmrPipeline());
        thread.start();
    }

    private void setRxJavaErrorHandler() {
        // Errors reaching this handler are only logged by message. Nothing is rethrown.
        io.reactivex.rxjava3.plugins.RxJavaPlugins.setErrorHandler(throwable -> {
            ServiceProvider.getLoggerService().error(TAG, "MyApplication setRxJavaErrorHandler " + throwable.getMessage());
        });
    }

    private static class ApplicationLifecycleObserver implements LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        private void onAppForeground(LifecycleOwner source) {
            LogHelper.log("app moved to foreground");
            EventManager.send(AppForegroundEvent.class, new AppForegroundEvent());
            ServiceProvider.getLoggerService().debug(TAG, "app moved to foreground");
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        private void onAppBackground() {
            EventManager.send(AppBackgroundEvent.class, new AppBackgroundEvent());
            ServiceProvider.getLoggerService().debug(TAG, "app moved to background");
        }

        public static void register() {
            ProcessLifecycleOwner.get().getLifecycle().addObserver(new ApplicationLifecycleObserver());
        }
    }
}
