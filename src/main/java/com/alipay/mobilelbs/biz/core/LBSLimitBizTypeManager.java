/*
 * Serves location and reverse-geocode requests for blacklisted bizTypes from CacheManager alone,
 * without starting a new fix. doWithBizTypeInBlackList chooses one of three cache readers,
 * depending on which listeners are present and whether an address is needed. Each reader delivers
 * a result or a failure to the listeners. It then fills an LBSOnceResultParam with timing, mode
 * and the LOCATION_BIZTYPE_IN_BLACKLIST error code, and prints it through LBSLogManager. startTime
 * is the caller's request start, and every reader measures its intervals from it.
 */
package com.alipay.mobilelbs.biz.core;

import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.common.lbs.LBSLocationRequest;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.service.OnLBSLocationListener;
import com.alipay.mobile.framework.service.OnReGeocodeListener;
import com.alipay.mobile.map.model.geocode.ReGeocodeResult;
import com.alipay.mobilelbs.biz.cache.CacheManager;
import com.alipay.mobilelbs.biz.core.log.LBSLogManager;
import com.alipay.mobilelbs.biz.core.model.LBSOnceResultParam;
import com.alipay.mobilelbs.biz.model.LBSModel;
import com.alipay.mobilelbs.biz.util.LBSUtil;

/**
 * 在黑名单内的bizType，消除定位和逆地理的差异,实现从缓存中读取数据
 *
 * 1.提供统一的日志记录
 * 2.提供统一的缓存读取操作
 * 3.调用者，符合定位仅从缓存读取回调，逆地理仅从缓存读取回调
 */
public class LBSLimitBizTypeManager {
    private final static String TAG = "LBSLimitBizTypeManager";

    /**
     * Checks run in order: with both listeners null, only a trace line is written, so no cache
     * read happens and no stats log is printed. Without a location listener, only a reverse
     * geocode is done. When an address is needed, location and reverse geocode come from the cache
     * together. Otherwise only the location is read, and any reGeocodeListener is ignored.
     */
    public static void doWithBizTypeInBlackList(LBSLocationRequest request,
            OnLBSLocationListener locationListener,
            OnReGeocodeListener reGeocodeListener, long startTime) {
        LoggerFactory.getTraceLogger().info(TAG, "doWithBizTypeInBlackList, start");
        if (locationListener == null && reGeocodeListener == null) {
            LoggerFactory.getTraceLogger().info(TAG, "doWithBizTypeInBlackList, locationListener & reGeocodeListener is null");
        } else if (locationListener == null) {
            getReGeocodeFromCache(request, reGeocodeListener, startTime);
        } else if (request.isNeedAddress()) {
            getLocationAndReGeocodeFromCache(request, locationListener, reGeocodeListener, startTime);
        } else {
            getLocationFromCache(request, locationListener, startTime);
        }
    }

    private static void getReGeocodeFromCache(LBSLocationRequest request,
            OnReGeocodeListener reGeocodeListener, long startTime) {
        // The flag is taken from the reverse-geocode listener, because this path runs only when
        // there is no location listener.
        String isH5 = isH5(reGeocodeListener);
        // The request must carry a location; if it doesn't, getLatitude throws before any listener
        // is called.
        ReGeocodeResult reGeocodeFromCache = CacheManager.getInstance().getReGeocodeFromCache(
                request.getLocation().getLatitude(), request.getLocation().getLongitude(),
                request.getReGeoLevel());
        if (reGeocodeListener != null) {
            // A cache miss delivers null to onReGeocoded instead of taking a separate failure
            // path.
            reGeocodeListener.onReGeocoded(reGeocodeFromCache);
        }

        LoggerFactory.getTraceLogger().info(TAG, "getReGeocodeFromCache, result="
                + reGeocodeFromCache + ",isH5=" + isH5);

        LBSOnceResultParam resultParam = new LBSOnceResultParam();
        resultParam.isH5 = isH5;
        resultParam.mSdkFlag = "T";
        resultParam.mLocationMode = "";
        resultParam.mServiceType = "3";
        resultParam.isLocationSuccess = "T";
        resultParam.mBizType = request.getBizType();
        resultParam.mLBSLocation = request.getLocation();
        resultParam.mReGeoCodeMode = "regeo_cache";
        resultParam.mReGeoCodeLevel = request.getReGeoLevel();
        resultParam.mErrorCode = String.valueOf(LBSUtil.LOCATION_BIZTYPE_IN_BLACKLIST);
        // Both intervals hold the same elapsed milliseconds; for example, startTime 1000 and a
        // current time of 1250 give 250.
        resultParam.mTotalInterval = resultParam.mLocatingInterval = (System
                .currentTimeMillis() - startTime);
        resultParam.mCacheTimeValue = request.getCacheTimeInterval();
        resultParam.mTimeoutValue = request.getTimeOut();
        // On a miss, mReGeoCodeSuccess keeps its default and no adcode is logged.
        if(reGeocodeFromCache != null){
            resultParam.mReGeoCodeSuccess = "T";
            resultParam.mReGeoCodeAdcode = reGeocodeFromCache.getAdcode();
        }

        LBSLogManager.printLog(resultParam.initLocationLog());
    }

    private static void getLocationAndReGeocodeFromCache(LBSLocationRequest request,
            OnLBSLocationListener locationListener, OnReGeocodeListener reGeocodeListener,
            long startTime) {
        // One cache call returns both parts, and each may be null on its own; the branch below
        // decides what is delivered.
        LBSModel lbsModel = CacheManager.getInstance().getLBSLocationAndReGeocodeFromCache(
                request.getCacheTimeInterval(), request.getReGeoLevel());
        LBSLocation location = lbsModel.getmLBSLocation();
        ReGeocodeResult reGeocodeResult = lbsModel.getmReGeocodeResult();

        LoggerFactory.getTraceLogger().info(TAG, "getLocationAndReGeocodeFromCache,location="
                + location + ",reGeocode=" + reGeocodeResult);

        LBSOnceResultParam resultParam = new LBSOnceResultParam();
        resultParam.mBizType = request.getBizType();
        resultParam.mTotalInterval = resultParam.mLocatingInterval = (System
                .currentTimeMillis() - startTime);
        resultParam.mLBSLocation = location;
        resultParam.mLocationMode = "cache";
        resultParam.isH5 = isH5(locationListener);
        resultParam.mServiceType = "2";
        resultParam.mReGeoCodeMode = "regeo_cache";
        resultParam.mReGeoCodeLevel = request.getReGeoLevel();
        resultParam.mErrorCode = String.valueOf(LBSUtil.LOCATION_BIZTYPE_IN_BLACKLIST);
        resultParam.mCacheTimeValue = request.getCacheTimeInterval();
        resultParam.mTimeoutValue = request.getTimeOut();
        // A cached reverse geocode is sent only together with a cached location; otherwise
        // the location alone is delivered if present, else a failure goes to the location
        // listener.
        if (reGeocodeResult != null && location != null) {
            if (locationListener != null)
                locationListener.onLocationUpdate(location);
            if (reGeocodeListener != null)
                reGeocodeListener.onReGeocoded(reGeocodeResult);
            resultParam.mSdkFlag = "T";
            resultParam.isLocationSuccess = "T";
            resultParam.mReGeoCodeSuccess = "T";
            resultParam.mReGeoCodeAdcode = reGeocodeResult.getAdcode();
        } else {
            // The reverse-geocode listener gets no callback anywhere in this else branch, even
            // when a location was found.
            if (location != null) {
                if (locationListener != null)
                    locationListener.onLocationUpdate(location);
                resultParam.mSdkFlag = "T";
                resultParam.isLocationSuccess = "T";
            } else if (locationListener != null) {
                // Failures go through LBSUtil with the request's callback handler, while successes
                // above call the listeners directly on the current thread.
                LBSUtil.onLocationFailed(request.getmCallBackHandler(), locationListener,
                        LBSUtil.initLBSLocationErrorResult(null, LBSUtil.LOCATION_BIZTYPE_IN_BLACKLIST));
            }
        }
        LBSLogManager.printLog(resultParam.initLocationLog());
    }

    private static void getLocationFromCache(LBSLocationRequest request,
            OnLBSLocationListener locationListener, long startTime) {
        LBSLocation location = CacheManager.getInstance().getLBSLocationFromCache(
                request.getCacheTimeInterval());

        LBSOnceResultParam resultParam = new LBSOnceResultParam();
        resultParam.mBizType = request.getBizType();
        resultParam.mTotalInterval = resultParam.mLocatingInterval = (System
                .currentTimeMillis() - startTime);
        resultParam.mLocationMode = "cache";
        // Set blank because this path never requests an address.
        resultParam.mReGeoCodeSuccess = "";
        resultParam.isH5 = isH5(locationListener);
        resultParam.mErrorCode = String.valueOf(LBSUtil.LOCATION_BIZTYPE_IN_BLACKLIST);
        resultParam.mCacheTimeValue = request.getCacheTimeInterval();
        resultParam.mTimeoutValue = request.getTimeOut();
        // mSdkFlag, isLocationSuccess and mLBSLocation are set only on a hit, so a miss logs them
        // at their defaults.
        if (location != null) {
            resultParam.isLocationSuccess = "T";
            resultParam.mLBSLocation = location;
            resultParam.mSdkFlag = "T";
            if (locationListener != null)
                locationListener.onLocationUpdate(location);
        } else {
            LoggerFactory.getTraceLogger().info(TAG, "location == null");
            if (locationListener != null) {
                LBSUtil.onLocationFailed(request.getmCallBackHandler(), locationListener,
                        LBSUtil.initLBSLocationErrorResult(null, LBSUtil.LOCATION_BIZTYPE_IN_BLACKLIST));
            }
        }
        LBSLogManager.printLog(resultParam.initLocationLog());
    }

    /**
     * Generic so that it accepts either listener type. It returns "T" only for a non-null listener
     * whose class name contains "H5Location"; null or any other class gives "F".
     */
    private static <T> String isH5(T listener) {
        String isH5 = "F";
        if (listener != null && listener.getClass().getName().contains("H5Location"))
            isH5 = "T";
        return isH5;
    }
}
