/*
 * Adds null guards around the bundle checks of the two app-info types and around unmounting a root
 * view.
 */
package mo.gov.smart.common.reactnative.util;

import androidx.annotation.Nullable;

import com.facebook.react.ReactRootView;

import mo.gov.smart.common.appdata.domain.AppVersionInfo;
import mo.gov.smart.common.react.ali.AliReactInfo;

/**
 * Checks on a React app's downloaded bundle, and the release of a screen's root view.
 */
public final class ReactInfoUtils {

    private ReactInfoUtils() {
    }

    public static boolean isBundleAvailable(@Nullable AppVersionInfo info) {
        // A null info counts as no bundle, so callers need no separate null check.
        return info != null && info.isBundleAvailable();
    }

    public static boolean isBundleAvailable(@Nullable AliReactInfo info) {
        return info != null && info.isBundleAvailable();
    }

    public static void releaseRootView(@Nullable ReactRootView rootView) {
        if (rootView != null) {
            // This only detaches the JS app from the view; the engine behind it is left running.
            rootView.unmountReactApplication();
        }
    }
}
