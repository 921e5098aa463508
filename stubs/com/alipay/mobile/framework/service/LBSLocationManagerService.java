// Stand-in for the mPaaS framework's location service interface. The stand-in framework registers no implementation
// (findServiceByInterface answers null; the LBS proxies check for that).
package com.alipay.mobile.framework.service;

import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.common.lbs.LBSLocationRequest;

public interface LBSLocationManagerService {
    /** Default cache age (ms) of a usable last location. */
    long LAST_LOCATION_CACHETIME = 30000L;

    void locationWithRequest(LBSLocationRequest request, OnLBSLocationListener listener);

    void stopLocation(OnLBSLocationListener listener);

    LBSLocation getLastKnownLocation(LBSLocationRequest request);
}
