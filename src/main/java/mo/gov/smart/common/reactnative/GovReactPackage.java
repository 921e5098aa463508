/*
 * Lists the app's own native modules for React Native. It is used by both BundleUtils and
 * BaseReactActivity, alongside MainReactPackage. React Native calls createNativeModules once for
 * each context it builds, so each engine gets its own module instances bound to that context. The
 * package adds no view managers.
 */
package mo.gov.smart.common.reactnative;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.teldalin.jiayonglib.module.CameraModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mo.gov.smart.common.react.module.AccountModule;
import mo.gov.smart.common.react.module.AppModule;
import mo.gov.smart.common.react.module.AuthModule;
import mo.gov.smart.common.react.module.EventModule;
import mo.gov.smart.common.react.module.FacialModule;
import mo.gov.smart.common.react.module.MobileModule;
import mo.gov.smart.common.react.module.PaymentModule;
import mo.gov.smart.common.react.module.PickerModule;
import mo.gov.smart.common.react.module.ProfileModule;

/**
 * The app's modules that the React apps' JS calls.
 */
public class GovReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A fresh list and fresh modules are made on every call, so no module instance is shared
        // between engines.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new AccountModule(reactContext));
        modules.add(new AppModule(reactContext));
        modules.add(new AuthModule(reactContext));
        // CameraModule comes from an outside library, but it is installed like the app's own
        // modules.
        modules.add(new CameraModule(reactContext));
        modules.add(new EventModule(reactContext));
        modules.add(new FacialModule(reactContext));
        modules.add(new MobileModule(reactContext));
        modules.add(new PaymentModule(reactContext));
        modules.add(new PickerModule(reactContext));
        modules.add(new ProfileModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // No custom native views are added, so JS can use only the views of the core package.
        return Collections.emptyList();
    }
}
