// Stand-in for the mPaaS framework's location service callback.
package com.alipay.mobile.framework.service;

import com.alipay.mobile.common.lbs.LBSLocation;

public interface OnLBSLocationListener {
    void onLocationUpdate(LBSLocation location);

    void onLocationFailed(int errorCode);
}
