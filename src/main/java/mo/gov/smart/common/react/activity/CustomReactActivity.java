/*
 * Base activity that hosts a React Native root view driven by one BundleUtils manager. A subclass
 * supplies the component name and account menu items, then calls one of the load methods. If the
 * manager is already ready, that method renders at once; otherwise it loads the bundle and renders
 * on the main thread from the load callback. Lifecycle, back, activity-result and permission
 * callbacks are forwarded to the manager, and app-wide RxBus events are relayed into React until
 * destroy. Failures surface in a single error dialog that offers retry or close.
 */
package mo.gov.smart.common.react.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.JSExceptionHandler;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mo.gov.safp.portal.R;
import mo.gov.smart.common.account.manager.UserManager;
import mo.gov.smart.common.activity.base.CustomActivity;
import mo.gov.smart.common.appdata.domain.AppVersionInfo;
import mo.gov.smart.common.component.event.AppEvent;
import mo.gov.smart.common.component.event.EventMessage;
import com.alibaba.yihutong.common.utils.LogUtil;
import mo.gov.smart.common.reactnative.BundleUtils;
import mo.gov.smart.common.reactnative.util.ReactInfoUtils;
import mo.gov.smart.common.react.ali.AliReactInfo;
import mo.gov.smart.common.react.exception.ReactException;
import mo.gov.smart.common.react.model.AssetBundle;
import mo.gov.smart.common.simple.activity.AccountMenu;
import mo.gov.smart.common.util.ToastUtils;
import lib.common.base.bus.RxBus;
import com.alibaba.yihutong.common.utils.MogovDeviceInfoKt;

public abstract class CustomReactActivity extends CustomActivity implements  DefaultHardwareBackBtnHandler, PermissionAwareActivity, JSExceptionHandler, ReactRootView.ReactRootViewEventListener {

    /**
     * One manager per activity; onDestroy ends its host lifecycle and clears it.
     */
    private BundleUtils reactManager = new BundleUtils();
    /**
     * Created lazily by loadReactView and reused on later loads; released and set to null in
     * onDestroy.
     */
    protected ReactRootView reactRootView;
    /**
     * Kept so showErrorDialog can tell whether a dialog is already on screen.
     */
    private AlertDialog errorDialog = null;
    /**
     * Set by each requestPermissions call, replacing the previous one, and invoked from
     * onRequestPermissionsResult.
     */
    private PermissionListener permissionListener;
    /**
     * Set only when attachToLayout finds body_frame; until then setAccountPanelVisible refuses to
     * act.
     */
    private boolean bodyAttached = false;
    /**
     * Built on the first updateAccountPanel call and reused afterwards.
     */
    private AccountMenu accountPanel = null;

    /**
     * Does nothing until the manager is ready, so a load callback or retry must call this again.
     * Registering this activity as the event listener is what later triggers
     * onAttachedToReactInstance. The trailing onHostResume passes this activity as the back-button
     * handler.
     */
    protected void loadReactView() {
        if(!reactManager.isReady()) {
            return;
        }
        if(null == reactRootView) {
            reactRootView = new ReactRootView(this);
            reactRootView.setEventListener(this);
        }

        reactManager.startReactApplication(reactRootView, getPageName2(), getLaunchOptions());
        reactManager.onHostResume(this, this);
    }

    /**
     * Default is an empty bundle; subclasses override this to pass initial props.
     */
    protected Bundle getLaunchOptions() {
        return new Bundle();
    }

    /**
     * 判斷 react 資料是否已經備妥
     */
    protected boolean isReactAvailable() {
        if(reactManager.isReady()) {
            return true;
        }
        return false;
    }

    /**
     * 將 React View 附加至已經存在的 Activity layout
     */
    protected boolean attachToLayout(int topMargin) {
        // 先隱藏 toolbar
        View toolbar = findViewById(R.id.toolbar);
        if(null != toolbar) {
            toolbar.setVisibility(View.GONE);
        }
        // topMargin is in dp, so 48 becomes 48dp in pixels via dp2px; 0 or a negative value leaves
        // the margin untouched. The cast assumes this panel sits in a ConstraintLayout.
        View accountPanel = findViewById(R.id.float_account_layout);
        if(null != accountPanel && topMargin > 0) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) accountPanel.getLayoutParams();
            lp.topMargin = MogovDeviceInfoKt.dp2px(topMargin);
            accountPanel.setLayoutParams(lp);
        }
        // Expects loadReactView to have created reactRootView first. Returns false when the layout
        // has no body_frame, in which case bodyAttached stays false.
        FrameLayout bodyFrame = findViewById(R.id.body_frame);
        if(null != bodyFrame) {
            bodyAttached = true;
            updateAccountPanel();

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            bodyFrame.addView(reactRootView, lp);

            return true;
        }

        return false;
    }

    @Override
    public void handleException(final Exception exception) {
        LogUtil.log(logTag, "react exception: ", exception);

        // The dialog is built on the main thread because this handler may be reached from React or
        // bundle-loading code on another thread.
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                showErrorDialog(exception.getMessage());
            }
        });
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // React calls this when JS does not consume back. It goes straight to the superclass
        // because this class's onBackPressed would hand the press back to React again.
        super.onBackPressed();
    }

    protected void showErrorDialog(String message) {
        // Repeated exceptions while a dialog is showing are dropped instead of stacking dialogs.
        if(null != errorDialog && errorDialog.isShowing()) {
            return;
        }
        errorDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_error)
                .setMessage(message)
                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        retryLoad();
                    }
                })
                .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        close2();
                    }
                }).create();
        errorDialog.show();
    }

    private void retryLoad() {
        // While a load is still running, its callback will render the page, so a retry does
        // nothing. If the bundle never became ready, the error dialog is shown again.
        if(reactManager.isLoading()) {
            return;
        }
        if(reactManager.isReady()) {
            loadReactView();
        }
        else {
            showErrorDialog(getString(R.string.react_unable_load_page));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarded only once the manager has an instance manager, so results that arrive before
        // loading are handled by the superclass alone.
        if (reactManager.getReactInstanceManager() != null) {
            reactManager.getReactInstanceManager().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {

        // When React is ready it gets the first chance at back; an unhandled press returns through
        // invokeDefaultOnBackPressed.
        if (reactManager.isReady()) {
            reactManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LogUtil.log(logTag,"-----React onDestroy-----");

        // The root view is released before the manager's host-destroy and clear.
        ReactInfoUtils.releaseRootView(reactRootView);
        reactRootView = null;

        reactManager.onHostDestroy(this);
        reactManager.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();

        LogUtil.log(logTag,"-----React onPause-----");

        reactManager.onHostPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionListener != null) {
            permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        LogUtil.log(logTag,"-----React onResume-----");

        reactManager.onHostResume(this, this);
    }

    @Override
    protected void subscribeEvents() {
        super.subscribeEvents();
        // Both subscriptions end on DESTROY through bindUntilEvent and deliver on the main thread.
        RxBus.getDefault().toObservable(AppEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doOnNext(new Consumer<AppEvent>() {
                    @Override
                    public void accept(AppEvent appEvent) throws Exception {
                        // Event types without a case here are ignored.
                        switch (appEvent.getType()) {
                            case LOGIN:
                            case LOGOUT:
                                reactManager.onLoginStateChanged();
                                updateAccountPanel();
                                break;

                            case MOBILE_REGISTER:
                            case MOBILE_UNREGISTER:
                                reactManager.onMobileRegisterChanged();
                                break;

                            case WEBVIEW_TIMEOUT:
                                // Expects the event data to be a HashMap; it is relayed to JS as
                                // "WebviewTimeout".
                                HashMap map = (HashMap) appEvent.getData();
                                reactManager.sendEvent("WebviewTimeout", map);
                                break;

                            case SWITCH_ACCOUNT:
                                // An account switch rebuilds the whole activity rather than
                                // refreshing parts of it.
                                recreate();
                                break;

                            case CHANGED_AVATAR:
                                updateAccountPanel();
                                break;

                        }
                    }
                })
                .subscribe();

        RxBus.getDefault().toObservable(EventMessage.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doOnNext(new Consumer<EventMessage>() {
                    @Override
                    public void accept(EventMessage eventMessage) throws Exception {
                        if (reactManager != null) {
                            // Each EventMessage is forwarded to React unchanged, as its name and
                            // params.
                            reactManager.sendEvent(eventMessage.getEventName(), eventMessage.getParams());
                        }
                    }
                })
                .subscribe();
    }

    /**
     * Read only once, when updateAccountPanel first builds the AccountMenu.
     */
    abstract  protected  List<String> getAccountMenuItems();

    /**
     * 更新 account panel
     */
    private void updateAccountPanel() {
        // A no-op for layouts without float_account_layout. Otherwise the panel shows the
        // logged-in or logged-out state according to UserManager.
        View item = findViewById(R.id.float_account_layout);
        if(null == item) {
            return;
        }
        if(null == accountPanel) {
            accountPanel = new AccountMenu(this, logTag, item, getAccountMenuItems());
        }
        if(UserManager.getInstance().isLoggedIn()) {
            accountPanel.showLoggedInState();
        }
        else {
            accountPanel.showLoggedOutState();
        }
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        this.permissionListener = listener;
        // Below Android M the listener is stored but no request is made, so it is not called back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, requestCode);
        }
    }

    /**
     * 加載 react assetBundle
     */
    protected void loadAssetBundle(@Nullable AssetBundle assetBundle) {
        // An already-ready manager is reused without reloading. The load callback posts to the
        // main thread before rendering and hiding the loading indicator. A ReactException thrown
        // synchronously goes to the error dialog instead.
        if(reactManager.isReady()) {
            loadReactView();
            return;
        }
        try {
            reactManager.loadBundle(assetBundle, new BundleUtils.LoadCallback() {
                @Override
                public void onLoaded() {
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            loadReactView();
                            dismissLoading();
                        }
                    });
                }
            }, this);
        }
        catch (ReactException ex) {
            handleException(ex);
            dismissLoading();
        }
    }

    /**
     * 更改 account panel 的顯示狀态
     */
    public boolean setAccountPanelVisible(final boolean visible) {
        // Returns false before attachToLayout has succeeded. Otherwise it runs on the UI thread,
        // so it can be called from any thread, and returns true even if the panel view is absent.
        if(!bodyAttached) {
            return false;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View item = findViewById(R.id.float_account_layout);
                if(null != item) {
                    item.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            }
        });

        return true;
    }

    /**
     * 加載 react assetBundle
     */
    protected void loadAliReactInfo(@Nullable AliReactInfo reactInfo) {
        // Same ready-check, load and render flow as loadAssetBundle, fed with an AliReactInfo.
        if(reactManager.isReady()) {
            loadReactView();
            return;
        }
        try {
            reactManager.loadBundle(reactInfo, new BundleUtils.LoadCallback() {
                @Override
                public void onLoaded() {
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            loadReactView();
                            dismissLoading();
                        }
                    });
                }
            }, this);
        }
        catch (ReactException ex) {
            handleException(ex);
            dismissLoading();
        }
    }

    /**
     * Component name that loadReactView hands to startReactApplication.
     */
    abstract public String getPageName2();

    /**
     * 加載 react assetBundle
     */
    protected void loadAppVersion(@Nullable AppVersionInfo info) {
        // Same ready-check, load and render flow as loadAssetBundle, fed with an AppVersionInfo.
        if(reactManager.isReady()) {
            loadReactView();
            return;
        }
        try {
            reactManager.loadBundle(info, new BundleUtils.LoadCallback() {
                @Override
                public void onLoaded() {
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            loadReactView();
                            dismissLoading();
                        }
                    });
                }
            }, this);
        }
        catch (ReactException ex) {
            handleException(ex);
            dismissLoading();
        }
    }

    @Override
    public void onAttachedToReactInstance(ReactRootView view) {
        // After a 750 ms delay, detaches the root view from its current parent, such as
        // body_frame, and makes it the entire content view. The null check covers the activity
        // being destroyed during the delay.
        postToMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if(null == reactRootView) {
                    return;
                }
                if(reactRootView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) reactRootView.getParent()).removeView(reactRootView);
                }
                setContentView(reactRootView);
            }
        }, 750L);
    }

    /**
     * 發送事件到 React
     */
    public void emitEvent(@Nullable String event, @Nullable Map<String, Object> message) {
        // Public pass-through so other code can push an event into JS through this activity's
        // manager.
        reactManager.sendEvent(event, message);
    }

    /**
     * 加包失敗
     */
    protected void showLoadError(Throwable ex) {
        // With an exception, the load-error prefix is followed by its message; with null, a
        // generic message is shown. Either way the activity then closes.
        ToastUtils.show(this, (null != ex) ? (this.getString(R.string.react_error_load_bundle) + ex.getMessage()) : getString(R.string.react_unable_load_page));
        finish();
    }
}
