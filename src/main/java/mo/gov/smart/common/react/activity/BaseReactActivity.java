/*
 * Runs one channel's React bundle inside React Native's ReactActivity. The application is not a
 * ReactApplication, so the inner delegate lazily builds a private ReactNativeHost whose bundle
 * asset name comes from getChannelName. lifecycleSubject publishes CREATE and DESTROY, so Rx
 * streams can be bound to the screen with bindUntilEvent. On destroy the host is cleared, dropping
 * this screen's engine. sendEvent reaches JS only once the host's React context exists.
 */
package mo.gov.smart.common.react.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.shell.MainReactPackage;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.Arrays;
import java.util.List;

import io.reactivex.subjects.BehaviorSubject;

import mo.gov.smart.common.reactnative.GovReactPackage;

/**
 * A React screen on React Native's own ReactActivity: it runs the bundle of its channel
 * ("<channel>.android.bundle" in the assets) with the app's modules, and sends events to JS.
 */
public abstract class BaseReactActivity extends ReactActivity {

    /**
     * A BehaviorSubject replays the latest event to late subscribers. Only CREATE and DESTROY are
     * ever pushed into it.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    /** The channel whose bundle this screen runs. */
    protected abstract String getChannelName();

    @Override
    protected BaseReactActivityDelegate createReactActivityDelegate() {
        // Supplying the custom delegate is what makes each screen use its own host rather than an
        // application-wide one.
        return new BaseReactActivityDelegate(this, getMainComponentName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is emitted after super.onCreate, so the React view already exists when subscribers
        // react to CREATE.
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        // Called after CREATE is published, so overrides can bind their streams until DESTROY.
        subscribeEvents();
    }

    @Override
    protected void onDestroy() {
        // DESTROY goes out before super.onDestroy, so bound streams are disposed while the React
        // instance is still alive.
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
        // ReactActivity returns the delegate's host here, and clear() destroys that host's
        // instance manager.
        getReactNativeHost().clear();
    }

    @CallSuper
    protected void subscribeEvents() {
    }

    public final <T> LifecycleTransformer<T> bindUntilEvent(ActivityEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    public void sendEvent(String eventName) {
        // The context stays null until JS has loaded, and until then the event is dropped
        // silently.
        ReactContext context = getReactInstanceManager().getCurrentReactContext();
        if (context != null) {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, Arguments.createMap());
        }
    }

    /**
     * The delegate's host: the application is no ReactApplication, so each screen's delegate
     * holds the host of its channel.
     */
    public class BaseReactActivityDelegate extends ReactActivityDelegate {

        /**
         * Created on first request and then reused for the delegate's lifetime.
         */
        private ReactNativeHost host;

        public BaseReactActivityDelegate(Activity activity, @Nullable String mainComponentName) {
            super(activity, mainComponentName);
        }

        @Override
        protected ReactNativeHost getReactNativeHost() {
            if (host == null) {
                // getApplicationContext resolves to the enclosing activity's method, because this
                // is an inner class.
                host = new ReactNativeHost((Application) getApplicationContext()) {
                    @Override
                    public boolean getUseDeveloperSupport() {
                        // With developer support off, the bundle is always read from the assets,
                        // not from a packager.
                        return false;
                    }

                    @Override
                    protected List<ReactPackage> getPackages() {
                        // These are the same two packages that BundleUtils installs, so JS finds
                        // the same modules on either path.
                        return Arrays.<ReactPackage>asList(new MainReactPackage(), new GovReactPackage());
                    }

                    @Override
                    protected String getBundleAssetName() {
                        // getChannelName is asked only when the host needs the bundle; for channel
                        // "news" the asset is "news.android.bundle".
                        return getChannelName() + ".android.bundle";
                    }
                };
            }
            return host;
        }
    }
}
