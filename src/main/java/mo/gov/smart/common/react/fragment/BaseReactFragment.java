/*
 * Abstract fragment that hosts a React Native root view and passes its lifecycle, back presses,
 * activity results and permission requests to a BundleUtils instance. loadReact loads the bundle
 * once, guarded by loadInProgress, then on the UI thread starts the app in R.id.react_view using
 * getModuleName and getLaunchProps. Load failures and JS exceptions go through handleException to
 * a lazily inflated error view whose button retries. RxBus app events are forwarded to the manager
 * and to overridable hooks until the view is destroyed, and checkHotUpdate shows a non-cancellable
 * prompt for forced upgrades that posts RELOAD_REACT on confirm.
 */
package mo.gov.smart.common.react.fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import butterknife.BindView;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.JSExceptionHandler;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import mo.gov.safp.portal.R;
import mo.gov.smart.common.appdata.domain.AppVersionInfo;
import mo.gov.smart.common.component.event.AppEvent;
import mo.gov.smart.common.component.event.EventCode;
import mo.gov.smart.common.data.repository.AppInfoRepository;
import com.alibaba.yihutong.common.utils.LogUtil;
import mo.gov.smart.common.fragment.base.BaseFragment;
import mo.gov.smart.common.reactnative.BundleUtils;
import mo.gov.smart.common.reactnative.util.ReactInfoUtils;
import mo.gov.smart.common.react.exception.ReactException;
import lib.common.base.bus.RxBus;

public abstract class BaseReactFragment extends BaseFragment implements DefaultHardwareBackBtnHandler,
        PermissionAwareActivity, JSExceptionHandler, ReactRootView.ReactRootViewEventListener {

    /**
     * Owns the React instance; every lifecycle, event and render call in this class goes through
     * it.
     */
    protected BundleUtils reactManager = new BundleUtils();
    private ReactRootView reactRootView;
    private PermissionListener permissionListener;
    protected AppVersionInfo appVersionInfo;
    /**
     * This class only ever sets it to true, in onResume, so checkHotUpdate waits for the first
     * resume.
     */
    protected boolean resumed = false;
    /**
     * Blocks a second prompt from checkHotUpdate until the user confirms the current one.
     */
    protected boolean updatePromptShown = false;
    /**
     * Stops overlapping loadReact calls; cleared by onLoaded, handleException and the
     * ReactException catch.
     */
    private boolean loadInProgress = false;
    /**
     * Inflated from the ViewStub on the first showErrorView and reused afterwards.
     */
    private View errorView;

    @BindView(R.id.loading)
    View loadingView;

    public BaseReactFragment(@LayoutRes int fragmentLayoutId) {
        super(fragmentLayoutId);
    }

    public BaseReactFragment() {
        super(R.layout.fragment_react);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        RxBus instance = RxBus.getInstance();
        // Events are handled on the main thread and the subscription ends at DESTROY_VIEW; event
        // types not listed in the switch are ignored.
        instance.toObservable(AppEvent.class).observeOn(AndroidSchedulers.mainThread()).compose(this.bindUntilEvent(FragmentEvent.DESTROY_VIEW)).doOnNext(new Consumer<AppEvent>() {

            @Override
            public void accept(AppEvent appEvent) throws Exception {
                switch (appEvent.getType()) {
                    case LOGIN:
                    case LOGOUT:
                        // Login changes update the manager before the subclass hook runs;
                        // CHANGED_AVATAR runs only the hook.
                        reactManager.onLoginStateChanged();
                        onAccountChanged();
                        break;
                    case MOBILE_REGISTER:
                    case MOBILE_UNREGISTER:
                        reactManager.onMobileRegisterChanged();
                        break;
                    case REACT_UPDATED:
                        onReactUpdated();
                        break;
                    case SWITCH_ACCOUNT:
                        onSwitchAccount();
                        break;
                    case CHANGED_AVATAR:
                        onAccountChanged();
                        break;
                }
            }
        }).subscribe();
    }

    @Override
    public void onAttachedToReactInstance(ReactRootView rrv) {
        LogUtil.debug(TAG, " onAttachedToReactInstance >>>> ");
    }

    @Override
    public void handleException(Exception exception) {
        // Clears loadInProgress so the error button's retry path can load again, and shows the
        // error view via runOnUiThread so any calling thread works.
        LogUtil.error(TAG, "react exception: ", exception);
        this.loadInProgress = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showErrorView();
            }
        });
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        // Only one listener is kept; a new request replaces any pending one.
        this.permissionListener = listener;
        requestPermissions(permissions, requestCode);
    }

    @Override
    public int checkPermission(String permission, int pid, int uid) {
        return activity.checkPermission(permission, pid, uid);
    }

    @Override
    public int checkSelfPermission(String permission) {
        return activity.checkSelfPermission(permission);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only once a React instance exists.
        if (reactManager.getReactInstanceManager() != null) {
            reactManager.getReactInstanceManager().onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The root view is released before the manager destroys the host.
        ReactInfoUtils.releaseRootView(reactRootView);
        reactRootView = null;
        reactManager.onHostDestroy(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        reactManager.onHostPause(getActivity());
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        activity.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The listener stays registered until it reports the result as handled by returning true.
        if (permissionListener != null && permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            permissionListener = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.debug(TAG, "onResume ----->>");
        resumed = true;
        // Passes this fragment as the back-button handler for the resumed host.
        reactManager.onHostResume(getActivity(), this);
    }

    public void setReactProperty(@Nullable String eventName, @Nullable Map<String, Object> jsModuleArgs) {
        reactManager.sendEvent(eventName, jsModuleArgs);
    }

    public void clearReact() {
        reactManager.clear();
    }

    /**
     * Returns early without an app id, which comes from the appVersionInfo stored by loadReact.
     * Prompts only for a remote-bundle app whose upgrade is forced and whose bundle is either not
     * downloaded or missing on disk.
     */
    public void checkHotUpdate() {
        String appId = getAppId();
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        if (!updatePromptShown && this.resumed) {
            final AppVersionInfo appVersionInfo = AppInfoRepository.findById(appId);
            if (appVersionInfo != null && appVersionInfo.isRemoteBundleApp()
                    && appVersionInfo.isForcedUpgrade() && (!appVersionInfo.isDownloaded() || !appVersionInfo.isBundleAvailable())) {
                showUpdatePrompt(appVersionInfo);
            }
        }
    }

    protected void hideLoadingView(boolean delay) {
        LogUtil.debug(TAG, "hideLoadingView >> " + delay);
        if (loadingView != null) {
            if (loadingView.getVisibility() == View.GONE) {
                return;
            }
            // The delayed hide runs 1500 ms later regardless of state, so a showLoadingView within
            // that window is hidden again.
            if (delay) {
                runDelayed(new Runnable() {

                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                    }
                }, 1500l);
            } else {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    protected void showErrorView() {
        dismissLoading();
        if (errorView == null) {
            // Inflating a ViewStub replaces it in the layout, so this must happen only once; the
            // cached errorView ensures that.
            errorView = ((ViewStub) findView(R.id.error_view_stub)).inflate();
            if (errorView != null) {
                errorView.findViewById(R.id.error_btn).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        hideErrorView();
                        reloadIfNeeded();
                    }
                });
            }
        }
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing while a load is running; a ready manager re-renders, otherwise
     * onLoadFailed(false) runs, which by default shows the error view again.
     */
    private void reloadIfNeeded() {
        if (!reactManager.isLoading()) {
            if (reactManager.isReady()) {
                loadReactView();
            } else {
                onLoadFailed(false);
            }
        }
    }

    protected void showLoadingView() {
        hideErrorView();
        if (loadingView != null) {
            if (loadingView.getVisibility() == View.VISIBLE) {
                return;
            }
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * appVersionInfo is stored only when the manager is not yet ready; when it is ready the
     * argument is ignored and the existing app is re-rendered.
     */
    protected void loadReact(@Nullable final AppVersionInfo appVersionInfo) {
        if (loadInProgress) {
            return;
        }
        if (!reactManager.isReady()) {
            this.appVersionInfo = appVersionInfo;
            loadInProgress = true;
            showLoadingView();
            try {
                reactManager.loadBundle(appVersionInfo, new BundleUtils.LoadCallback() {
                    @Override
                    public void onLoaded() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadReactView();
                                hideLoadingView(true);
                            }
                        });
                        // Cleared on the callback's thread, possibly before the posted render has
                        // run.
                        loadInProgress = false;
                    }
                }, this);
            } catch (ReactException e) {
                // handleException already clears the flag and shows the error view; dismissLoading
                // then hides the spinner at once.
                handleException(e);
                loadInProgress = false;
                dismissLoading();
            }
        } else {
            loadReactView();
        }
    }

    /**
     * No-op until the manager is ready; the root view is looked up and given this listener once,
     * then the app starts with the current module name and launch props.
     */
    protected void loadReactView() {
        if (!reactManager.isReady()) {
            return;
        }
        if (reactRootView == null) {
            reactRootView = (ReactRootView) findView(R.id.react_view);
            reactRootView.setEventListener(this);
        }
        reactManager.startReactApplication(reactRootView, getModuleName(), getLaunchProps());
        reactManager.onHostResume(getActivity(), this);
    }

    private void hideErrorView() {
        if (errorView == null) {
            return;
        }
        errorView.setVisibility(View.GONE);
    }

    protected void dismissLoading() {
        hideLoadingView(false);
    }

    protected void onLoadFailed(boolean isCheckHotUpdate) {
        showErrorView();
    }

    protected void onReactUpdated() {
        LogUtil.debug(TAG, "reactUpdated>>>");
    }

    protected void onAccountChanged() {
    }

    protected void onSwitchAccount() {
    }

    public void sendEvent(@Nullable String eventName) {
        setReactProperty(eventName, new HashMap<String, Object>());
    }

    /**
     * Falls back to the built-in message when the app gives none; the dialog cannot be cancelled
     * and has only a confirm button, which resets updatePromptShown and posts RELOAD_REACT with
     * the app name.
     */
    protected void showUpdatePrompt(@NonNull final AppVersionInfo info) {
        String updateTips = info.getActiveMessage();
        if (TextUtils.isEmpty(updateTips)) {
            updateTips = getString(R.string.react_hot_updates);
        }
        updatePromptShown = true;
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(R.string.tips)
                .setMessage(updateTips)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updatePromptShown = false;
                        RxBus.getInstance().post(new AppEvent(EventCode.RELOAD_REACT, info.getAppName()));
                    }
                })
                .show();
    }

    protected String getModuleName() {
        // Before any appVersionInfo is stored the module name defaults to "index".
        if (appVersionInfo == null) {
            return "index";
        }
        return appVersionInfo.getComponentName();
    }

    protected String getAppId() {
        return appVersionInfo == null ? "" : appVersionInfo.getAppName();
    }

    protected Bundle getLaunchProps() {
        // The fragment's own argument Bundle is passed as-is, or an empty Bundle when there are
        // none.
        Bundle bundle = getArguments();
        return bundle == null ? new Bundle() : bundle;
    }

    public boolean isReactReady() {
        return this.reactManager.isReady();
    }
}
