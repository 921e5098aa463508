/*
 * Relays the H5 application's created and destroyed events, with their context and string argument
 * unchanged, to the shared H5MapAdapterManager.INSTANCE, adding no logic of its own.
 */
package com.alipay.mobile.commonbiz.map;

import android.content.Context;

import com.alipay.mobile.embedview.H5MapAdapterManager;
import com.alipay.mobile.nebula.provider.H5MapProvider;

public class H5MapProviderImpl implements H5MapProvider {
    @Override
    public void onH5ApplicationCreated(Context context, String s) {
        H5MapAdapterManager.INSTANCE.onH5ApplicationCreated(context, s);
    }

    @Override
    public void onH5ApplicationDestroyed(Context context, String s) {
        H5MapAdapterManager.INSTANCE.onH5ApplicationDestroyed(context, s);
    }
}
