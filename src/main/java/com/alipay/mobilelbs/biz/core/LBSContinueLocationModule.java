/*
 * Runs a continuous location request for one caller. startLocation builds an inner listener and an
 * LBSContinueLocationParam from the request, then registers both with the shared
 * LBSLocationManager. stopLocation unregisters that same listener. Updates from the manager reach
 * the caller's listener through LBSUtil, on the request's callback handler, and a result without a
 * location is reported as a failure. startLocation must run before stopLocation, because the
 * listener field is set only there.
 */
package com.alipay.mobilelbs.biz.core;

import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.common.lbs.LBSLocationRequest;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.service.OnLBSLocationListener;
import com.alipay.mobilelbs.biz.core.model.LBSLocationResult;
import com.alipay.mobilelbs.biz.util.LBSUtil;
import com.amap.api.location.AMapLocation;

import java.util.Map;

public class LBSContinueLocationModule {
    private LBSLocationRequest mLocationRequest;
    private LBSLocationManager mLocationManager;
    private OnLBSLocationListener mOnLBSLocationListener;
    private LBSLocationInnerListener mLBSLocationListener;

    private final static String TAG = "LBSOnceLocationModule";

    public LBSContinueLocationModule(LBSLocationRequest request, OnLBSLocationListener listener) {
        mLocationRequest = request;
        mOnLBSLocationListener = listener;
        mLocationManager = LBSLocationManager.getInstance();
    }

    /**
     * Returns the Float stored under "MIN_DISTANCE" in the request extras, or 0 when the extras or
     * the key are absent. Any Throwable also gives 0, so a value of another type (for example a
     * Double 5.0, whose cast throws ClassCastException) is logged and becomes 0.
     */
    private float getMinDistance() {
        try {
            Map<String, Object> extras = mLocationRequest.getExtraInfo();
            if (extras == null) {
                return 0;
            } else {
                Float minDistanceObject = (Float) extras.get("MIN_DISTANCE");
                if (minDistanceObject == null) {
                    return 0;
                } else {
                    return minDistanceObject.floatValue();
                }
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "getMinDistance, error=" + e);
            return 0;
        }
    }

    /**
     * Bridges manager callbacks to the caller's listener, and reads the callback handler from the
     * request each time it is invoked.
     */
    private LBSLocationInnerListener initContinueLBSLocationListener() {
        return new LBSLocationInnerListener() {
            @Override
            public void onLocationUpdate(LBSLocationResult locationResult) {
                LBSLocation lbsLocation = null;
                if (locationResult != null) {
                    lbsLocation = locationResult.location;
                }

                // A null result, or a result whose location is null, is turned into a failure with
                // code -1 rather than being forwarded as an update.
                if (lbsLocation != null) {
                    LoggerFactory.getTraceLogger().info(TAG, "initContinueLBSLocationListener, location=" + lbsLocation.getLatitude() + "," + lbsLocation.getLongitude() + "," + lbsLocation.getAccuracy() + "," + lbsLocation.getSpeed());
                    LBSUtil.onLocationUpdate(mLocationRequest.getmCallBackHandler(), mOnLBSLocationListener, lbsLocation);
                } else {
                    LBSUtil.onLocationFailed(mLocationRequest.getmCallBackHandler(), mOnLBSLocationListener,
                            LBSUtil.initLBSLocationErrorResult(-1));
                }
            }

            @Override
            public void onLocationFailed(LBSLocationResult locationResult) {
                // 81 is used only when the failure result itself is null; otherwise the result's
                // own error code and AMap location are passed on.
                int tempErrorCode = 81;
                AMapLocation amap = null;

                if (locationResult != null) {
                    tempErrorCode = locationResult.errorCode;
                    amap = locationResult.amapLocation;
                }

                LoggerFactory.getTraceLogger().info(TAG, "initContinueLBSLocationListener,error code:" + tempErrorCode);
                LBSUtil.onLocationFailed(mLocationRequest.getmCallBackHandler(), mOnLBSLocationListener, LBSUtil.initLBSLocationErrorResult(amap, tempErrorCode));

            }
        };
    }

    public void startLocation() {
        LoggerFactory.getTraceLogger().info(TAG, "requestContinueLocation, bizType=" + mLocationRequest.getBizType() +
                ",callbackInterval=" + mLocationRequest.getCallbackInterval() + ", isHighAccuracy=" + mLocationRequest.isHighAccuracy());
        // Kept in a field so stopLocation can hand the same instance to the manager; calling
        // stopLocation first passes null.
        mLBSLocationListener = initContinueLBSLocationListener();
        LBSContinueLocation.LBSContinueLocationParam param = new LBSContinueLocation.LBSContinueLocationParam();
        param.interval = mLocationRequest.getCallbackInterval();
        param.bizType = mLocationRequest.getBizType();
        param.isNeedSpeed = mLocationRequest.isNeedSpeed();
        // The caller's listener must be non-null here, since its class name is read to help decide
        // the H5 flag.
        param.isH5 = LBSUtil.isH5(mLocationRequest.getExtraInfo(), mOnLBSLocationListener.getClass().getName().contains("H5Location"));
        param.minDistance = getMinDistance();
        mLocationManager.startContinueLocation(mLBSLocationListener, param);
    }

    public void stopLocation() {
        mLocationManager.stopContinueLocation(mLBSLocationListener);
    }
}
