/*
 * Hosts a React Native screen for an AliReactInfo looked up by app name. initData resolves the
 * info from saved state or the intent, asks for storage permission with request code 1002, then
 * either downloads the bundle through fetchInfo or loads the local one. A finished download stores
 * the new info, sets recreating and recreates the activity, so the next initData reads the saved
 * Recreate flag and loads directly. forceReload marks a load that must not trigger another
 * download: a ReactException then ends in an error screen instead of a fetch, which breaks a
 * fetch, recreate, fail cycle. Denied permission leads to a settings dialog, and onResume retries
 * after the user returns.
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

import com.facebook.react.ReactRootView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import lib.common.base.permission.PermissionChecker;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import mo.gov.safp.portal.R;
import mo.gov.smart.common.account.manager.UserManager;
import mo.gov.smart.common.data.sync.AppSyncService;
import mo.gov.smart.common.reactnative.util.ReactInfoUtils;
import mo.gov.smart.common.react.ali.AliReactInfo;
import mo.gov.smart.common.react.ali.AliReactInfoStore;
import mo.gov.smart.common.react.exception.ReactException;

public class AliReactActivity extends CustomReactActivity {

    /**
     * Set only when a download finishes, just before recreate; onSaveInstanceState stores it as
     * Recreate for the next instance.
     */
    private boolean recreating;

    /**
     * True when the current load follows a download or an explicit reload; a ReactException then
     * shows an error instead of fetching again.
     */
    private boolean forceReload;

    /**
     * Set when the user leaves for the app settings screen; onResume reads it once and clears it.
     */
    private boolean permissionSettingsOpened;

    private AliReactInfo reactInfo;

    private String title2;

    /**
     * Does nothing while React content is available. With storage permission and an info, an
     * existing bundle is reloaded with forceReload set; otherwise the bundle is downloaded.
     * Missing permission or a missing info leads to the permission dialog.
     */
    private void retryLoad() {
        if (!isReactAvailable()) {
            if (PermissionChecker.hasPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                    && reactInfo != null) {
                if (ReactInfoUtils.isBundleAvailable(reactInfo)) {
                    reloadInfo(reactInfo);
                } else {
                    fetchInfo(reactInfo);
                }
            } else {
                showStoragePermissionDialog();
            }
        }
    }

    /**
     * Returns true only when the account menu layout attached the view, in which case the caller
     * skips the default attach. Requires an info that asks for the account menu and an account
     * user.
     */
    private boolean updateAccountPanel() {
        if (reactInfo == null) {
            return false;
        }

        if (!reactInfo.isShowAccountMenu() || !UserManager.getInstance().isAccountUser()) {
            return false;
        }

        return attachToLayout(reactInfo.getAccountMenuTopMargin());
    }

    /**
     * 顯示儲存權限對話框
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
                            // Opens this app's system details page so the user can grant storage;
                            // the flag makes onResume retry on return.
                            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                            startActivity(intent);
                            permissionSettingsOpened = true;
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Without storage permission nothing can load, so declining or
                            // dismissing closes the screen.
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
            // When the system may still show a rationale, no dialog appears and the plain load
            // error is shown.
            showLoadError((Throwable) null);
        }
    }

    /**
     * 強制重新加載
     */
    private void reloadInfo(final @Nullable AliReactInfo reactInfo) {
        // forceReload is set first, so a failed load of this bundle ends in an error rather than a
        // new download.
        forceReload = true;
        loadAliReactInfo(reactInfo);
    }

    /**
     * 加載訊息
     */
    private void loadInfo(final @Nullable AliReactInfo reactInfo) {
        fetchInfo(reactInfo);
    }

    /**
     * @return 啟動參數
     */
    @Override
    protected Bundle getLaunchOptions() {
        // Returns every intent extra, so the title and appName set by start travel together with
        // the nested react_launch_options bundle.
        Intent intent = getIntent();
        return intent != null ? intent.getExtras() : null;
    }

    @Override
    protected List<String> getAccountMenuItems() {
        return reactInfo != null ? reactInfo.getAuthTypeLabels() : null;
    }

    @Override
    public String getPageName2() {
        return reactInfo != null ? reactInfo.getComponentName() : "index";
    }

    /**
     * 處理加載錯誤
     */
    @Override
    public void handleException(final Exception exception) {
        // ReactException handling moves to the main thread. After a forced load the error is
        // shown; otherwise the bundle is downloaded and the activity recreated.
        if (exception instanceof ReactException) {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (forceReload) {
                        showLoadError(exception);
                    } else {
                        fetchInfo(reactInfo);
                    }
                }
            });
        } else {
            super.handleException(exception);
        }
    }

    /**
     * 檢查權限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 1002 is the request code used by checkAndRequest in initData.
        if (requestCode == 1002) {
            retryLoad();
        }
    }

    /**
     * 視圖展示
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Retries only when the user came back from the settings page; the flag is cleared on
        // every resume.
        if (permissionSettingsOpened) {
            retryLoad();
        }

        permissionSettingsOpened = false;
    }

    /**
     * 保存實例
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (reactInfo != null) {
            outState.putBoolean("Recreate", recreating);
        }
    }

    /**
     * 初始化界面
     */
    @Override
    protected void initLayout() {
        String title = getIntent().getStringExtra("title");
        // A missing or empty title extra becomes an empty toolbar title.
        title2 = TextUtils.isEmpty(title) ? "" : title;

        setContentView(R.layout.activity_base_react);

        setupToolbar(title2, true);
    }

    /**
     * 啟動
     */
    public static void start(@NonNull Context context, @NonNull AliReactInfo info) {
        // Puts title and appName as top-level extras, and the version, auth and mobile flags in
        // the react_launch_options bundle. NEW_TASK lets a non-activity context start the
        // activity.
        Intent intent = new Intent(context, AliReactActivity.class);
        intent.putExtra("title", info.getDisplayName());
        intent.putExtra("appName", info.getAppName());

        Bundle bundle = new Bundle();
        bundle.putString("appName", info.getAppName());
        bundle.putString("versionName", info.getVersionName());
        bundle.putInt("versionCode", info.getVersionCode());
        bundle.putBoolean("needAuth", info.isNeedAuth());
        bundle.putBoolean("needMobile", info.isNeedMobile());
        intent.putExtra("react_launch_options", bundle);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 獲取 bundle 訊息
     */
    private void fetchInfo(final @Nullable AliReactInfo reactInfo) {
        showLoading(context.getString(R.string.react_loading));

        // Bound until DESTROY, so callbacks stop once this instance is destroyed. The download
        // runs on the io scheduler, and results arrive on the main thread.
        AppSyncService.getInstance().downloadAliBundle(reactInfo)
                .compose(AliReactActivity.this.<AliReactInfo>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AliReactInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(AliReactInfo reactInfo) {
                        // Replaces the field with the emitted info; the parameter shadows the
                        // field.
                        AliReactActivity.this.reactInfo = reactInfo;
                    }

                    @Override
                    public void onError(Throwable error) {
                        dismissLoading();
                        showLoadError(error);
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                        // Checks the field updated by onNext; a download that finished without a
                        // usable bundle shows the error.
                        if (!ReactInfoUtils.isBundleAvailable(AliReactActivity.this.reactInfo)) {
                            showLoadError((Throwable) null);
                        } else {
                            // The flag is set before recreate so that the saved Recreate value
                            // sends the new instance straight to loading.
                            recreating = true;
                            recreate();
                        }
                    }
                });
    }

    /**
     * 讀取初始信息
     */
    @Override
    protected void initData(final Bundle savedInstanceState) {
        String appName = null;
        // Local variable shadowing the field; it only carries the saved flag into the decision
        // below.
        boolean recreating = false;

        if ((savedInstanceState != null)) {
            appName = savedInstanceState.getString("appName");
            recreating = savedInstanceState.getBoolean("Recreate", false);
        }

        if (TextUtils.isEmpty(appName)) {
            // Saved state takes precedence; the intent's appName is the fallback.
            appName = getIntent().getStringExtra("appName");
        }

        if (!TextUtils.isEmpty(appName)) {
            reactInfo = AliReactInfoStore.findByAppName(appName);
        }

        // Without an info there is nothing to load or download.
        if (reactInfo == null) {
            showLoadError((Throwable) null);
            return;
        }

        // When this returns false the method stops here, and loading resumes in
        // onRequestPermissionsResult with code 1002.
        if (!PermissionChecker.checkAndRequest(this, 1002, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            return;
        }

        // Example: on a first launch with no downloaded bundle, the flow goes to loadInfo and a
        // download. After that download has recreated the activity, recreating is true and the
        // bundle loads with forceReload true. A downloaded, available bundle on a fresh launch
        // loads with forceReload false, so a ReactException still triggers one download.
        if (!recreating && (!reactInfo.isDownloaded() || !ReactInfoUtils.isBundleAvailable(reactInfo))) {
            loadInfo(reactInfo);
        } else {
            forceReload = recreating;
            loadAliReactInfo(reactInfo);
        }
    }

    /**
     * @override 賬戶模式
     */
    @Override
    public void onAttachedToReactInstance(ReactRootView rootView) {
        // When the account panel attached the root view, the default attach is skipped.
        if (updateAccountPanel()) {
            return;
        }

        super.onAttachedToReactInstance(rootView);
    }
}
