// Stand-in for the mPaaS framework's older location proxy interface (the LBS proxy loads an implementation by name).
package com.alipay.mobile.framework.service;

import android.content.Context;

import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.common.lbs.LBSLocationListener;

public interface LBSLocationProxyInterface {
    LBSLocation getLastKnownLocation(Context context);

    boolean isEnable();

    void setEnable(boolean enable);

    void removeUpdates(Context context, LBSLocationListener listener);

    void removeUpdatesContinuous(Context context, LBSLocationListener listener);

    void doRequestLocationUpdates(Context context, boolean onceLocation, LBSLocationListener listener, long minTime,
                                  long timeOut, boolean needAddress, String bizType, boolean loopReturn, String behaviorId,
                                  boolean requestFromApp);

    void requestLocationUpdatesContinuous(Context context, boolean updateLocation, long minTime, float minDistance,
                                          LBSLocationListener listener, String bizType, boolean needSpeed, String h5Flag);

    void setSdkLocationFailedisFromAPP(boolean fromApp);
}
