/*
 * Owns at most one ReactInstanceManager for a screen. Each loadBundle call destroys any previous
 * engine and builds a new one for the given file, with MainReactPackage and GovReactPackage. The
 * context is then created in the background. When the context is ready, the callback fires and
 * isReady turns true. The host must then attach a root view with startReactApplication and forward
 * its resume, pause, back and destroy calls. Events sent before the context is ready are dropped.
 */
package mo.gov.smart.common.reactnative;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import androidx.annotation.Nullable;

import com.facebook.react.ReactInstanceEventListener;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JSExceptionHandler;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.shell.MainReactPackage;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.yihutong.common.PaasGlobalManager;
import mo.gov.smart.common.account.manager.UserManager;
import mo.gov.smart.common.appdata.domain.AppVersionInfo;
import mo.gov.smart.common.react.ali.AliReactInfo;
import mo.gov.smart.common.react.exception.ReactException;
import mo.gov.smart.common.react.model.AssetBundle;
import mo.gov.smart.common.reactnative.util.ReactInfoUtils;

/**
 * The React engine of one screen: builds its ReactInstanceManager for a bundle (from the assets or a
 * downloaded file) with React Native's core package and the app's modules, starts the root view and
 * forwards the host's lifecycle and events to it.
 */
public class BundleUtils {

    public interface LoadCallback {
        void onLoaded();
    }

    /**
     * Null before the first load and after clear.
     */
    private ReactInstanceManager instanceManager;
    /**
     * Set only by the initialization listener, so it is non-null exactly while the engine is
     * usable.
     */
    private ReactContext reactContext;
    /**
     * True from the start of a load until the context is ready or clear is called.
     */
    private boolean loading;

    public boolean isLoading() {
        return loading;
    }

    public boolean isReady() {
        return reactContext != null;
    }

    @Nullable
    public ReactInstanceManager getReactInstanceManager() {
        return instanceManager;
    }

    /**
     * A null bundle fails here before any existing engine is cleared. Developer support comes from
     * the bundle itself, unlike the two downloaded-file overloads.
     */
    public void loadBundle(@Nullable AssetBundle bundle, LoadCallback callback, JSExceptionHandler handler) throws ReactException {
        if (bundle == null) {
            throw new ReactException("bundle is empty");
        }
        load(bundle.getBundleUrl(), bundle.isUseDeveloperSupport(), callback, handler);
    }

    public void loadBundle(@Nullable AliReactInfo info, LoadCallback callback, JSExceptionHandler handler) throws ReactException {
        // Throws on a missing info or a file that is not present. In that case the current engine
        // is left untouched.
        if (!ReactInfoUtils.isBundleAvailable(info)) {
            throw new ReactException("bundle not found");
        }
        load(info.getBundlePath(), false, callback, handler);
    }

    public void loadBundle(@Nullable AppVersionInfo info, LoadCallback callback, JSExceptionHandler handler) throws ReactException {
        if (!ReactInfoUtils.isBundleAvailable(info)) {
            throw new ReactException("bundle not found");
        }
        load(info.getBundlePath(), false, callback, handler);
    }

    private void load(String bundleFile, boolean developerSupport, final LoadCallback callback, JSExceptionHandler handler) {
        // The old engine is destroyed first, so two loads never leave two instances running.
        clear();
        // Set before the build, so isLoading is already true while the context is being created.
        loading = true;
        // setJSBundleFile reads an "assets://" path from the APK's assets, any other path from the disk.
        instanceManager = ReactInstanceManager.builder()
                .setApplication((Application) PaasGlobalManager.getContext().getApplicationContext())
                .setJSBundleFile(bundleFile)
                .addPackage(new MainReactPackage())
                .addPackage(new GovReactPackage())
                .setUseDeveloperSupport(developerSupport)
                .setInitialLifecycleState(LifecycleState.BEFORE_RESUME)
                .setJSExceptionHandler(handler)
                .build();
        // The listener is registered before creation starts, so the single initialization event
        // cannot be missed.
        instanceManager.addReactInstanceEventListener(new ReactInstanceEventListener() {
            @Override
            public void onReactContextInitialized(ReactContext context) {
                reactContext = context;
                loading = false;
                // The callback fires only after reactContext is set, so isReady and sendEvent
                // already work inside it.
                callback.onLoaded();
            }
        });
        // It returns at once; the JS bundle is read and run off the calling thread.
        instanceManager.createReactContextInBackground();
    }

    public void startReactApplication(ReactRootView rootView, String componentName, @Nullable Bundle launchOptions) {
        // It needs a prior load, because instanceManager is null until then.
        rootView.startReactApplication(instanceManager, componentName, launchOptions);
    }

    public void sendEvent(@Nullable String eventName, @Nullable Map<String, Object> params) {
        // Events sent before the context is ready, or with no name, are dropped without error.
        if (reactContext == null || eventName == null) {
            return;
        }
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, Arguments.makeNativeMap(params != null ? params : new HashMap<String, Object>()));
    }

    /** Tells JS of a login or logout (AccountModule's events). */
    public void onLoginStateChanged() {
        // The event name comes from the session at the moment of the call: "Login" while an
        // account exists, otherwise "Logout".
        sendEvent(UserManager.getInstance().hasAccount() ? "Login" : "Logout", null);
    }

    /** Tells JS that the phone was verified or the verification cancelled (MobileModule's events). */
    public void onMobileRegisterChanged() {
        // The event is "Verify" while a mobile token is held, otherwise "CancelVerify".
        sendEvent(UserManager.getInstance().hasMobileToken() ? "Verify" : "CancelVerify", null);
    }

    /**
     * Without a loaded engine this and the other forwarding methods do nothing, so the host may
     * call them at any time.
     */
    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler backHandler) {
        if (instanceManager != null) {
            instanceManager.onHostResume(activity, backHandler);
        }
    }

    public void onHostPause(Activity activity) {
        if (instanceManager != null) {
            instanceManager.onHostPause(activity);
        }
    }

    public void onHostDestroy(Activity activity) {
        if (instanceManager != null) {
            instanceManager.onHostDestroy(activity);
        }
    }

    public void onBackPressed() {
        if (instanceManager != null) {
            instanceManager.onBackPressed();
        }
    }

    /** Drops the engine, so that the next load builds a new one. */
    public void clear() {
        // destroy() releases the old engine's JS thread and modules before the references are
        // dropped.
        if (instanceManager != null) {
            instanceManager.destroy();
        }
        instanceManager = null;
        reactContext = null;
        loading = false;
    }
}
