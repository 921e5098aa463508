// Stand-in for the mPaaS Nebula H5 container: H5Service, makes H5 pages for an activity.
// The framework's service registry hands out an instance of this class for the name
// "com.alipay.mobile.h5container.service.H5Service" (it has a public no-argument constructor).
package com.alipay.mobile.h5container.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5PageReadyListener;
import com.alipay.mobile.nebulacore.core.H5PageImpl;

public class H5Service {
    /** A page in an android.webkit.WebView for the activity; it starts loading the bundle's "url". */
    public H5Page createPage(Activity activity, H5Bundle bundle) {
        return new H5PageImpl(activity, bundle);
    }

    /** Makes the page on the main thread after the caller returns, then hands it to the listener. */
    public void createPageAsync(final Activity activity, final H5Bundle bundle, final H5PageReadyListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            H5Page page = createPage(activity, bundle);
            if (listener != null) {
                listener.getH5Page(page);
            }
        });
    }
}
