/*
 * Hosts a React Native screen for an AppVersionInfo looked up by id or app name in
 * AppInfoRepository, with the same permission, download, recreate and forceReload flow as
 * AliReactActivity. initData picks a download or a direct load, fetchInfo downloads and recreates,
 * and handleException turns a ReactException into an error or a fresh download. Launch options
 * come from the nested react_launch_options bundle. On each resume after the first,
 * updateAccountPanel checks the parent app for a forced upgrade and shows a non-cancelable prompt
 * that recreates the activity. attachReactView decides where the root view goes, or forwards a
 * tab-open request to React as an event.
 */
package mo.gov.smart.common.react.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.ReactRootView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import lib.common.base.permission.PermissionChecker;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mo.gov.safp.portal.R;
import mo.gov.smart.common.account.manager.UserManager;
import mo.gov.smart.common.account.model.AppAuthLevel;
import mo.gov.smart.common.appdata.domain.AppVersionInfo;
import mo.gov.smart.common.data.repository.AppInfoRepository;
import mo.gov.smart.common.data.sync.AppSyncService;
import mo.gov.smart.common.reactnative.util.ReactInfoUtils;
import com.alibaba.yihutong.common.utils.LogUtil;
import mo.gov.smart.common.react.exception.ReactException;

/**
 * react 本地加載
 */
public class AppReactActivity extends CustomReactActivity {

    /** 狀態 */
    private boolean recreating;

    /**
     * Marks a load that follows a download or a reload; a ReactException then shows the error
     * instead of fetching again.
     */
    private boolean forceReload;

    /**
     * Set when the user leaves for the app settings screen; onResume reads it once and clears it.
     */
    private boolean permissionSettingsOpened;

    /**
     * Toolbar title taken from the title extra, empty when that extra is missing.
     */
    private String title3;

    /**
     * 應用版本信息
     */
    private AppVersionInfo appVersionInfo;

    /** 更新提示框是否顯示中 */
    private boolean updatePromptShowing;

    /** resumed 生命週期*/
    private boolean resumed = false;

    /**
     * 顯示更新彈框
     */
    private void updateAccountPanel() {
        // onResume calls this before setting resumed, so the first resume never shows the prompt;
        // only later resumes run the check.
        if (!resumed) {
            return;
        }

        // Prevents a second prompt while one is already on screen.
        if (updatePromptShowing) {
            return;
        }

        // The parent is looked up from this info's own id, then its app name, both through
        // findById. When both are empty there is nothing to check.
        String parentAppID = appVersionInfo != null ? appVersionInfo.getId() : "";
        String parentAppName = appVersionInfo != null ? appVersionInfo.getAppName() : "";
        if (TextUtils.isEmpty(parentAppID) && TextUtils.isEmpty(parentAppName)) {
            return;
        }

        AppVersionInfo parent = null;
        if (!TextUtils.isEmpty(parentAppID)) {
            parent = AppInfoRepository.findById(parentAppID);
        }
        if (parent == null && !TextUtils.isEmpty(parentAppName)) {
            parent = AppInfoRepository.findById(parentAppName);
        }
        // The prompt appears only for a remote bundle app with a forced upgrade whose bundle is
        // not both downloaded and available. For example, downloaded true with bundle available
        // false still prompts.
        if (parent == null || !parent.isRemoteBundleApp() || !parent.isForcedUpgrade() || (parent.isDownloaded() && parent.isBundleAvailable())) {
            return;
        }

        // The parent's active message is used; when it is empty, the default hot update text is
        // shown.
        String hotUpdateMessage = parent.getActiveMessage();
        if (TextUtils.isEmpty(hotUpdateMessage)) {
            hotUpdateMessage = getString(R.string.react_hot_updates);
        }

        // The flag is cleared only by the confirm button, and setCancelable(false) keeps back from
        // dismissing the dialog, so the user must confirm.
        updatePromptShowing = true;
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.tips)
                .setMessage(hotUpdateMessage)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updatePromptShowing = false;
                        // Recreating reruns initData with the current saved state.
                        recreate();
                    }
                })
                .show();
    }

    /**
     * 獲取SD卡讀寫權限
     */
    private void requestStoragePermissionAndLoad() {
        // Does nothing while React content is available. With permission and an info, an existing
        // bundle is reloaded with forceReload set; otherwise the bundle is downloaded. Missing
        // permission or a missing info leads to the permission dialog.
        if (!isReactAvailable()) {
            if (PermissionChecker.hasPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                    && appVersionInfo != null) {
                if (ReactInfoUtils.isBundleAvailable(appVersionInfo)) {
                    reloadInfo(appVersionInfo);
                } else {
                    fetchInfo(appVersionInfo);
                }
            } else {
                showStoragePermissionDialog();
            }
        }
    }

    /**
     * 加載自定義view 選取
     */
    private boolean attachReactView() {
        // Returns true only when it placed reactRootView itself; false lets
        // onAttachedToReactInstance use the default attach.
        if (appVersionInfo == null) {
            return false;
        }

        Bundle bundle = getLaunchOptions();
        if (bundle != null) {
            // A non-empty react_tab_name in the launch options means a tab-open request. It is
            // sent as an event named by react_tab_event (default OpenAppTabEvent) carrying
            // react_tab_props; without props no event is sent. Both outcomes return false, so the
            // layout branches below are skipped and the default attach runs.
            String openTabName = bundle.getString("react_tab_name", "");
            if (!TextUtils.isEmpty(openTabName)) {
                LogUtil.log(logTag, "openTabName >> " + openTabName);
                String openTabProps = bundle.getString("react_tab_props");
                if (TextUtils.isEmpty(openTabProps)) {
                    return false;
                }
                Map<String, Object> eventProperties = new HashMap<>();
                eventProperties.put("react_tab_props", openTabProps);
                emitEvent(bundle.getString("react_tab_event", "OpenAppTabEvent"), eventProperties);
                return false;
            }
        }

        // Branches are tried in order: no navigation bar, left float button, right float button,
        // account menu. The first matching flag wins even if its frame lookup then fails.
        if (!appVersionInfo.shouldShowNavigationBar()) {
            // The root view fills body_frame; if that frame is missing, the method falls through
            // to return false.
            FrameLayout contentFrame = (FrameLayout) findViewById(R.id.body_frame);
            if (contentFrame != null) {
                contentFrame.addView(reactRootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return true;
            }

        } else if (appVersionInfo.shouldShowLeftFloatButton()) {
            // The toolbar is hidden, and the left float button, which calls close2, takes its
            // place.
            View toolbarView = findViewById(R.id.toolbar);
            if (toolbarView != null) {
                toolbarView.setVisibility(View.GONE);
            }
            View leftFloatBtnView = findViewById(R.id.left_float_btn);
            if (leftFloatBtnView != null) {
                leftFloatBtnView.setVisibility(View.VISIBLE);
                leftFloatBtnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        close2();
                    }
                });
            }
            FrameLayout contentFrame = (FrameLayout) findViewById(R.id.body_frame);
            if (contentFrame != null) {
                contentFrame.addView(reactRootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return true;
            }

        } else if (appVersionInfo.shouldShowRightFloatButton()) {
            // Same as the left case, but using the right float button.
            View toolbarView = findViewById(R.id.toolbar);
            if (toolbarView != null) {
                toolbarView.setVisibility(View.GONE);
            }
            View rightFloatBtnView = findViewById(R.id.right_float_btn);
            if (rightFloatBtnView != null) {
                rightFloatBtnView.setVisibility(View.VISIBLE);
                rightFloatBtnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        close2();
                    }
                });
            }
            FrameLayout contentFrame = (FrameLayout) findViewById(R.id.body_frame);
            if (contentFrame != null) {
                contentFrame.addView(reactRootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return true;
            }

        } else if (appVersionInfo.shouldShowAccountMenu() && UserManager.getInstance().isAccountUser()) {
            // The account menu applies only to account users; the result of attachToLayout is
            // returned as is.
            return attachToLayout(appVersionInfo.getAccountMenuTopMargin());
        }

        return false;
    }

    /**
     * 顯示SD讀取權限提示框
     */
    private void showStoragePermissionDialog() {
        // Never ask again selected, or device policy prohibits the app from having that permission.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The generic permission message is filled in with the storage permission name.
            String message = getString(R.string.permission_message, getString(R.string.permission_storage));
            new AlertDialog.Builder(this)
                    .setMessage(message)
                    .setPositiveButton(R.string.permission_authorize, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                            startActivity(intent);
                            // The flag makes onResume retry the load when the user returns from
                            // settings.
                            permissionSettingsOpened = true;
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining closes the screen, since nothing can load without storage.
                            finish();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    })
                    .show();

        } else {
            // When the system may still show a rationale, only the load error is shown.
            showLoadError((Throwable) null);
        }
    }

    /***
     * 獲取訪問加載數據
     */
    private void loadInfo(final @Nullable AppVersionInfo appVersionInfo) {
        fetchInfo(appVersionInfo);
    }

    @Override
    protected Bundle getLaunchOptions() {
        Intent intent = getIntent();
        // Only the nested react_launch_options bundle is returned, so attachReactView reads
        // react_tab_name from there rather than from the top-level extras.
        return intent != null ? intent.getBundleExtra("react_launch_options") : null;
    }

    @Override
    protected List<String> getAccountMenuItems() {
        // Null when no info was found.
        return appVersionInfo != null ? appVersionInfo.getTargetLabels() : null;
    }

    @Override
    public String getPageName2() {
        // Falls back to index when no info was found.
        return appVersionInfo != null ? appVersionInfo.getComponentName() : "index";
    }

    /**
     * Returns the app name, or an empty string when no info was found; it starts no loading.
     */
    public String retryLoad() {
        return appVersionInfo != null ? appVersionInfo.getAppName() : "";
    }

    /**
     * 處理react 加載異常
     */
    @Override
    public void handleException(final Exception exception) {
        // Handled on the main thread. After a forced load the error is shown; otherwise the bundle
        // is downloaded and the activity recreated.
        if (exception instanceof ReactException) {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (forceReload) {
                        showLoadError(exception);
                    } else {
                        fetchInfo(appVersionInfo);
                    }
                }
            });
        } else {
            super.handleException(exception);
        }
    }

    /**
     * 檢查是否獲取權限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 1002 matches the request made in initData.
        if (requestCode == 1002) {
            requestStoragePermissionAndLoad();
        }
    }

    /**
     * 恢復時檢查更新及權限
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Checked before resumed is set, so it only acts from the second resume onward.
        updateAccountPanel();

        resumed = true;

        if (permissionSettingsOpened) {
            requestStoragePermissionAndLoad();
        }

        permissionSettingsOpened = false;
    }

    /**
     * 保存數據
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the recreating flag is saved, and only when an info was resolved.
        if (appVersionInfo != null) {
            outState.putBoolean("Recreate", recreating);
        }
    }

    /**
     * 初始化布局
     */
    @Override
    protected void initLayout() {
        String title = getIntent().getStringExtra("title");
        // A missing or empty title extra becomes an empty toolbar title.
        title3 = TextUtils.isEmpty(title) ? "" : title;

        setContentView(R.layout.activity_base_react);

        setupToolbar(title3, true);
    }

    /**
     * 強制重新加載
     */
    private void reloadInfo(final @Nullable AppVersionInfo reactInfo) {
        // forceReload is set first, so a failed load ends in an error rather than another
        // download.
        forceReload = true;
        loadAppVersion(reactInfo);
    }

    /**
     * 加載組建
     */
    public static void start(@NonNull Context context, @NonNull AppVersionInfo reactInfo, Bundle param) {
        // Puts title, appID and appName as top-level extras; initData looks up by appID first and
        // falls back to appName.
        Intent intent = new Intent(context, AppReactActivity.class);
        intent.putExtra("title", reactInfo.getCurrentDisplayName());
        intent.putExtra("appID", reactInfo.getId());
        intent.putExtra("appName", reactInfo.getAppName());

        // The caller's bundle is used directly, so the keys below are added to it; a null param
        // gets a new bundle.
        Bundle bundle = param;
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("appName", reactInfo.getAppName());
        bundle.putString("versionName", reactInfo.getVersionName());
        bundle.putInt("versionCode", reactInfo.getVersionCode());
        // needAuth is derived from the target labels; needMobile is true when the auth levels
        // contain MOBILE.
        bundle.putBoolean("needAuth", AppAuthLevel.needAuth(reactInfo.getTargetLabels()));
        bundle.putBoolean("needMobile", reactInfo.getAuthLevels().contains(AppAuthLevel.MOBILE));
        intent.putExtra("react_launch_options", bundle);

        // NEW_TASK lets a non-activity context start the activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 獲取軟件的信息
     */
    private void fetchInfo(final AppVersionInfo originalReactInfo) {
        showLoading(context.getString(R.string.react_loading));

        // Bound until DESTROY. The download runs on the io scheduler, and results are delivered on
        // the main thread.
        AppSyncService.getInstance().downloadAppBundle(originalReactInfo)
                .compose(AppReactActivity.this.<AppVersionInfo>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AppVersionInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(AppVersionInfo reactInfo) {
                        // Replaces the field with the downloaded info.
                        AppReactActivity.this.appVersionInfo = reactInfo;
                    }

                    @Override
                    public void onError(Throwable error) {
                        dismissLoading();
                        showLoadError(error);
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                        // Checks the info set by onNext; a completed download without a usable
                        // bundle ends in the error.
                        if (!ReactInfoUtils.isBundleAvailable(appVersionInfo)) {
                            showLoadError((Throwable) null);
                        } else {
                            // The flag is set before recreate, so onSaveInstanceState can store
                            // Recreate as true and the new instance loads directly.
                            recreating = true;
                            recreate();
                        }
                    }
                });
    }

    /**
     * 讀取數據
     */
    @Override
    protected void initData(final Bundle savedInstanceState) {
        String appID = null;
        String appName = null;
        // Local flag shadowing the field; it carries the saved Recreate value into the decision
        // below.
        boolean recreating = false;

        if ((savedInstanceState != null)) {
            appID = savedInstanceState.getString("appID");
            appName = savedInstanceState.getString("appName");
            recreating = savedInstanceState.getBoolean("Recreate", false);
        }

        // Saved values take precedence; intent extras fill in whichever is empty.
        if (TextUtils.isEmpty(appID)) {
            appID = getIntent().getStringExtra("appID");
        }

        if (TextUtils.isEmpty(appName)) {
            appName = getIntent().getStringExtra("appName");
        }

        if (!TextUtils.isEmpty(appID)) {
            appVersionInfo = AppInfoRepository.findById(appID);
        }

        if (appVersionInfo == null && !TextUtils.isEmpty(appName)) {
            // The app name is tried with findById only when the id lookup returned nothing.
            appVersionInfo = AppInfoRepository.findById(appName);
        }

        // Without an info there is nothing to load or download.
        if (appVersionInfo == null) {
            showLoadError((Throwable) null);
            return;
        }

        // A false result stops here, and loading continues in onRequestPermissionsResult with code
        // 1002.
        if (!PermissionChecker.checkAndRequest(this, 1002, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            return;
        }

        // Example: a fresh launch with no downloaded bundle downloads it. After the download has
        // recreated the activity, recreating is true and the bundle loads with forceReload true. A
        // downloaded, available bundle on a fresh launch loads with forceReload false, so one
        // ReactException still allows a download.
        if (!recreating && (!appVersionInfo.isDownloaded() || !ReactInfoUtils.isBundleAvailable(appVersionInfo))) {
            loadInfo(appVersionInfo);
        } else {
            forceReload = recreating;
            loadAppVersion(appVersionInfo);
        }
    }

    @Override
    public void onAttachedToReactInstance(ReactRootView rootView) {
        // Skips the default attach when attachReactView placed the root view itself.
        if (attachReactView()) {
            return;
        }

        super.onAttachedToReactInstance(rootView);
    }
}
