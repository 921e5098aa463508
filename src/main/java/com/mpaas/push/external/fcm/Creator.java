/*
 * Creates the FCM push proxy only when Google Play services reports SUCCESS. Otherwise it
 * broadcasts the error code through EventTool and returns null. A successful check always yields
 * one FcmPushProxy shared across the process.
 */
package com.mpaas.push.external.fcm;

import android.content.Context;

import com.alipay.pushsdk.util.log.LogUtil;
import com.alipay.pushsdk.v2.IExternalPushProxy;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Entrance to create the proxy
 */
public class Creator {

    public static final String TAG = "fcm.Creator";

    public static IExternalPushProxy create(Context cxt) {
        LogUtil.d(TAG, "start creating proxy");
        int errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(cxt);
        if (errorCode != ConnectionResult.SUCCESS) {
            LogUtil.d(TAG, "unable to create with error " + errorCode);
            EventTool.postErrorEvent(cxt, errorCode);
            return null;
        }
        return internalCreateProxy(cxt);
    }

    public static IExternalPushProxy sProxy;

    /**
     * Synchronized lazy creation: the first Context wins, and later calls return the same proxy
     * whatever context they pass. This method does not check Play services availability.
     */
    public synchronized static IExternalPushProxy internalCreateProxy(Context cxt) {
        if (sProxy == null) {
            sProxy = new FcmPushProxy(cxt);
        }

        return sProxy;
    }
}
