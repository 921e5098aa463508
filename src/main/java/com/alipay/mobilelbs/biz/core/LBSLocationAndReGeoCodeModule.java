/*
 * Serves one request for a position plus its reverse-geocoded address, choosing per request
 * between cached data and fresh lookups. startLocation reads the cache first and answers at once
 * when both a cached location and a cached address exist. Otherwise the request rule picks a
 * branch that may start a timeout tracker, a one-shot location module and then a reverse-geocode
 * module, each reporting back through inner listeners built here. All branches share mResultParam,
 * which gathers timings, modes and success flags for the log, and mTimeOutTracker, whose firing
 * stops late callbacks to the caller. Results and failures reach the caller's listeners through
 * LBSUtil on the request's callback handler.
 */
package com.alipay.mobilelbs.biz.core;

import android.content.Context;
import android.os.Looper;

import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.common.lbs.LBSLocationErrorResult;
import com.alipay.mobile.common.lbs.LBSLocationRequest;
import com.alipay.mobile.common.lbs.LBSRequestRule;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.OnLBSLocationListener;
import com.alipay.mobile.framework.service.OnLBSLocationNewListener;
import com.alipay.mobile.framework.service.OnReGeocodeListener;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.map.model.geocode.ReGeocodeResult;
import com.alipay.mobilelbs.biz.cache.CacheManager;
import com.alipay.mobilelbs.biz.core.log.LBSLogManager;
import com.alipay.mobilelbs.biz.core.model.LBSOnceResultParam;
import com.alipay.mobilelbs.biz.model.LBSModel;
import com.alipay.mobilelbs.biz.util.LBSSwitchConfig;
import com.alipay.mobilelbs.biz.util.LBSUtil;
import com.alipay.mobilelbs.biz.util.TimeOutTracker;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class LBSLocationAndReGeoCodeModule {
    private static final String TAG = "LBSLocationAndReGeoCodeModule";

    /**
     * Taken from the launcher agent when the instance is built; only getLastKnownLocation uses it,
     * to pass to LBSUtil.checkAMapCache.
     */
    private Context                         mContext    =  LauncherApplicationAgent.getInstance().getApplicationContext();

    /**
     * Caller-supplied listener; it may be null. Whether the reGeocode listener is null decides
     * what the caller gets once the address arrives: the address itself, or the location with
     * address fields filled in.
     */
    private OnLBSLocationListener           mOnLBSLocationListener;
    /**
     * Inner listeners are created by initInnerOnLBSLocationListener and innerOnReGeocodeListener.
     * They sit between the lookup modules and the caller so mResultParam can be filled before
     * anything is forwarded.
     */
    private OnLBSLocationNewListener        mInnerOnLBSLocationListener;
    private OnReGeocodeListener             mOnReGeocodeListener;
    private OnReGeocodeListener             mInnerOnReGeocodeListener;
    private LBSLocationRequest              mLocationRequest;

    /**
     * Caller-supplied start time in milliseconds; every interval here is
     * System.currentTimeMillis() minus this value.
     */
    private long                            mStartTime;
    /**
     * The same instance is handed to LBSOnceLocationModule and LBSReGeocodeModule, so their writes
     * and the writes here end up in one log record.
     */
    private LBSOnceResultParam              mResultParam;
    /**
     * Stays null until startTimeoutTracker runs; while it is null, isLocationTimeout reports false
     * and callbacks are never suppressed.
     */
    private TimeOutTracker                  mTimeOutTracker;
    /**
     * Location mode kept from the location step: "cache" in the cache branch, otherwise whatever
     * mResultParam held. It is written back into mResultParam when the reverse geocode succeeds or
     * fails.
     */
    private String                          mLocationMode;


    public LBSLocationAndReGeoCodeModule(LBSLocationRequest locationRequest,
                                         OnLBSLocationListener lbsLocationListener,
                                         OnReGeocodeListener reGeocodeListener,
                                         long startTime) {
        this.mOnLBSLocationListener            = lbsLocationListener;
        this.mOnReGeocodeListener              = reGeocodeListener;
        this.mStartTime                        = startTime;
        this.mLocationRequest                  = locationRequest;
        // Must run after the fields above, because initLBSOnceResultParam reads mLocationRequest
        // and mOnLBSLocationListener.
        mResultParam                           = initLBSOnceResultParam();
    }

    /**
     * Answers from the already-read cache only, with no lookup and no log. A null location becomes
     * a cache-null failure; otherwise the location is delivered with a null address.
     */
    private void commonWay(LBSLocation cacheLBSLocation) {
        if (cacheLBSLocation == null) {
            LBSUtil.onLocationAndReGeoFailed(
                    mLocationRequest.getmCallBackHandler(),
                    mOnLBSLocationListener,
                    mOnReGeocodeListener,
                    LBSUtil.initLBSLocationErrorResult(LBSUtil.LOCATION_ERROR_CODE_CACHE_NULL),
                    null);
        } else {
            LBSUtil.onLocationAndReGeoUpdate(
                    mLocationRequest.getmCallBackHandler(),
                    mOnLBSLocationListener,
                    mOnReGeocodeListener,
                    cacheLBSLocation,
                    null);
        }
    }

    /**
     * Returns true only when both cached parts are present, treating the call as a full cache hit.
     * Example: start at 1000 ms and now 1030 ms gives 30 ms for both the locating and total
     * intervals.
     */
    private boolean getLocationAndReGeoFromCache(LBSLocation cacheLocation, ReGeocodeResult cacheReGeocodeResult) {
        if (cacheLocation == null || cacheReGeocodeResult == null) {
            return false;
        } else {
            mResultParam.mLocatingInterval          = System.currentTimeMillis() - mStartTime;
            mResultParam.mTotalInterval             = mResultParam.mLocatingInterval;
            mResultParam.mLBSLocation               = cacheLocation;
            mResultParam.mLocationMode              = "cache";
            mResultParam.mReGeoCodeMode             = "regeo_cache";
            mResultParam.isLocationSuccess          = "T";
            mResultParam.mSdkFlag                   = "T";
            mResultParam.mReGeoCodeSuccess          = "T";
            mResultParam.mReGeoCodeAdcode           = cacheReGeocodeResult.getAdcode();
            LBSUtil.onLocationAndReGeoUpdate(
                    mLocationRequest.getmCallBackHandler(),
                    mOnLBSLocationListener,
                    mOnReGeocodeListener,
                    cacheLocation,
                    cacheReGeocodeResult);

            // A cache hit is logged when the rule's low nibble is 2 (for example 34 & 0xf = 2) or
            // the biz type is on the special whitelist; otherwise it is not logged.
            if (2 == (mResultParam.mRequestRule & 0xf)) {
                LBSLogManager.printLog(mResultParam.initLocationLog());
            } else if (LBSSwitchConfig.isInCONFIG_KEY_SPECIAL_LOCATE_WHITELIST_BIZTYPE(mLocationRequest.getBizType())) {
                LBSLogManager.printLog(mResultParam.initLocationLog());
           }

            return true;
        }
    }

    private void initInnerOnLBSLocationListener() {
        mInnerOnLBSLocationListener = new OnLBSLocationNewListener() {
            @Override
            public void onLocationUpdate(LBSLocation lbsLocation) {
                // Timeout is rechecked on every callback. After the tracker has fired, the caller
                // is not notified here, but the location is still stored and the reverse geocode
                // still starts.
                mResultParam.mTimeOut           = isLocationTimeout();
                if (mOnReGeocodeListener != null && !mResultParam.mTimeOut) {
                    LBSUtil.onLocationUpdate(mLocationRequest.getmCallBackHandler(), mOnLBSLocationListener, lbsLocation);
                }
                mResultParam.mLBSLocation       = lbsLocation;
                LoggerFactory.getTraceLogger().info(TAG, "onLocationUpdate, isCompensation=" + mResultParam.isCompensation + ",isH5=" + mResultParam.isH5 + ",serviceType=" + mResultParam.mServiceType + ",amap_errorCode=" + mResultParam.mErrorCode );
                // Saved because onReGeocoded and the exception listener later restore
                // mResultParam.mLocationMode from this field.
                mLocationMode                   = mResultParam.mLocationMode;
                startReGeocode();
            }

            @Override
            public void onLocationFailed(LBSLocationErrorResult lbsLocationErrorResult) {
                mResultParam.mServiceType   = "2";
                mResultParam.mTimeOut       = isLocationTimeout();
                // The failure is forwarded only before a timeout; printLog runs in both cases,
                // subject to its own rule check.
                if (!mResultParam.mTimeOut) {
                    LBSUtil.onLocationFailed(
                            mLocationRequest.getmCallBackHandler(),
                            mOnLBSLocationListener,
                            lbsLocationErrorResult);
                }
                printLog();
            }

            @Override
            public void onLocationFailed(int errorCode) {

            }
        };
    }

    private LBSOnceResultParam initLBSOnceResultParam() {
        LBSOnceResultParam lbsOnceResultParam           = new LBSOnceResultParam();
        lbsOnceResultParam.mServiceType                 = "2";
        lbsOnceResultParam.mBizType                     = mLocationRequest.getBizType();
        lbsOnceResultParam.mTimeoutValue                = mLocationRequest.getTimeOut();
        lbsOnceResultParam.mCacheTimeValue              = mLocationRequest.getCacheTimeInterval();
        lbsOnceResultParam.mReGeoCodeLevel              = mLocationRequest.getReGeoLevel();
        lbsOnceResultParam.mReGeoCodeMode               = mLocationRequest.isNeedAddress() ? "rpc" : "";
        // True when the module is constructed on the main looper's thread.
        lbsOnceResultParam.mRequestInMainThread         = (Thread.currentThread() == (Looper.getMainLooper()).getThread());
        lbsOnceResultParam.mRequestRule                 = mLocationRequest.getRequestRule();
        // A rule of 0 counts as unset and is replaced with the full-lookup rule, so
        // startLocation's switch never sees 0 from the request.
        if (lbsOnceResultParam.mRequestRule == 0) {
            lbsOnceResultParam.mRequestRule             = LBSRequestRule.locationRpcAndReGeoRpc();
        }
        if (mOnLBSLocationListener != null) {
            // Only computed when a location listener exists. A listener class name containing
            // "H5Location" is passed to LBSUtil.isH5 along with the extras.
            lbsOnceResultParam.isH5                         = LBSUtil.isH5(mLocationRequest.getExtraInfo(), mOnLBSLocationListener.getClass().getName().contains("H5Location"));
        }
        LBSUtil.initPageUrlAndRequestSource(mLocationRequest, lbsOnceResultParam);
        return lbsOnceResultParam;
    }

    private LBSReGeocodeModule.ReGeocodeExceptionListener initReGeocodeExceptionListener() {
        return new LBSReGeocodeModule.ReGeocodeExceptionListener() {
            @Override
            public void reGeocodeExceptionCallBack() {
                mResultParam.mTimeOut       = isLocationTimeout();
                LoggerFactory.getTraceLogger().info(TAG, "reGeocodeExceptionCallBack, mOnLBSLocationListener=" + mOnLBSLocationListener + ",mOnReGeocodeListener=" + mOnReGeocodeListener);
                // Acts only when the caller gave a location listener but no reGeocode listener.
                // That caller then gets a LOCATION_SUCCESS_REGEOCODE_FAIL failure. When a
                // reGeocode listener is set, this callback only logs.
                if (mOnLBSLocationListener != null && mOnReGeocodeListener == null) {
                    // Marks the location as failed if the tracker has already fired, and as
                    // successful otherwise, even though the address is reported as failed.
                    mResultParam.isLocationSuccess      = mResultParam.mTimeOut ? "F" : "T";
                    mResultParam.mTotalInterval         = System.currentTimeMillis() - mStartTime;
                    mResultParam.mErrorCode             = String.valueOf(LBSUtil.LOCATION_SUCCESS_REGEOCODE_FAIL);
                    mResultParam.mLocationMode          = mLocationMode;
                    mResultParam.mReGeoCodeSuccess      = "F";
                    mResultParam.mServiceType           = "2";
                    mResultParam.mReGeoCodeMode         = "rpc";
                    printLog();
                    if (!mResultParam.mTimeOut) {
                        LBSUtil.onLocationFailed(
                                mLocationRequest.getmCallBackHandler(),
                                mOnLBSLocationListener,
                                LBSUtil.initLBSLocationErrorResult(LBSUtil.LOCATION_SUCCESS_REGEOCODE_FAIL));
                    }
                }
            }
        };
    }

    /**
     * Background refresh. It builds a fresh request that needs an address, keeps the cache
     * interval and biz type, uses a 60 s (60000 ms) timeout and the full-lookup rule, and attaches
     * a listener that only logs. It is run through a new module, so it passes the cache check
     * again; its null reGeocode listener means the result is only saved and logged.
     */
    private Runnable initRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                LBSLocationRequest lbsLocationRequest = new LBSLocationRequest();
                lbsLocationRequest.setNeedAddress(true);
                lbsLocationRequest.setCacheTimeInterval(mLocationRequest.getCacheTimeInterval());
                lbsLocationRequest.setTimeOut(TimeUnit.SECONDS.toMillis(60));
                lbsLocationRequest.setBizType(mLocationRequest.getBizType());
                lbsLocationRequest.setRequestRule(LBSRequestRule.locationRpcAndReGeoRpc());
                OnLBSLocationListener onLBSLocationListener = new OnLBSLocationListener() {
                    @Override
                    public void onLocationUpdate(LBSLocation lbsLocation) {
                        LoggerFactory.getTraceLogger().info(TAG, "lbs framework request, location=" + lbsLocation);
                    }

                    @Override
                    public void onLocationFailed(int i) {

                    }
                };
                LBSLocationAndReGeoCodeModule lbsLocationAndReGeoCodeModule = new LBSLocationAndReGeoCodeModule(lbsLocationRequest, onLBSLocationListener, null, System.currentTimeMillis());
                lbsLocationAndReGeoCodeModule.startLocation();
            }
        };
    }

    private void innerOnReGeocodeListener() {
        mInnerOnReGeocodeListener = new OnReGeocodeListener() {
            @Override
            public void onReGeocoded(ReGeocodeResult reGeocodeResult) {
                // Reads the location stored by the location step, so this listener must only fire
                // after a location has been set in mResultParam.
                LBSLocation lbsLocation             = mResultParam.mLBSLocation;
                lbsLocation.setReGeocodeLevel(mResultParam.mReGeoCodeLevel);
                LBSUtil.fillLBSLocationWithRegeocodeResult(lbsLocation, reGeocodeResult);

                mResultParam.mTimeOut               = isLocationTimeout();
                mResultParam.mSdkFlag               = "T";
                mResultParam.mServiceType           = "2";
                mResultParam.mLocationMode          = mLocationMode;
                mResultParam.mTotalInterval         = System.currentTimeMillis() - mStartTime;
                mResultParam.isLocationSuccess      = mResultParam.mTimeOut ? "F" : "T";
                printLog();

                // With a reGeocode listener the caller gets the address result. Otherwise the
                // location listener gets the location, which now carries the address fields filled
                // in above.
                if (!mResultParam.mTimeOut) {
                    if (mOnReGeocodeListener != null) {
                        LBSUtil.onReGeocoded(mLocationRequest.getmCallBackHandler(), mOnReGeocodeListener, reGeocodeResult);
                    } else {
                        LBSUtil.onLocationUpdate(
                                mLocationRequest.getmCallBackHandler(),
                                mOnLBSLocationListener,
                                lbsLocation);
                    }
                }
                // 保存最新的位置
                LBSLocationManager.getInstance().saveLastKnownLocationWithOnce(lbsLocation, false, true);
            }
        };
    }

    /**
     * The string passed to hasTimeOutExecuted names this call site for the tracker.
     */
    private boolean isLocationTimeout() {
        if (mTimeOutTracker == null) {
            return false;
        }
        return mTimeOutTracker.hasTimeOutExecuted("LBSLocationAndReGeoCodeModule,isLocationTimeout");
    }

    /**
     * Whitelisted biz types go through specialWay, which re-reads the cache with a 365-day window.
     * Other biz types answer from the location already read.
     */
    private void locationCacheAndReGeoCache(LBSLocation lbsLocation) {
        if (LBSSwitchConfig.isInCONFIG_KEY_SPECIAL_LOCATE_WHITELIST_BIZTYPE(mLocationRequest.getBizType())) {
            specialWay();
        } else {
            commonWay(lbsLocation);
        }
    }

    /**
     * Cached location followed by a fresh reverse geocode; a null cached location fails at once
     * with the cache-null code.
     */
    private void locationCacheAndReGeoRpc(LBSLocation lbsLocation) {
        if (lbsLocation == null) {
            LBSUtil.onLocationAndReGeoFailed(
                    mLocationRequest.getmCallBackHandler(),
                    mOnLBSLocationListener,
                    mOnReGeocodeListener,
                    LBSUtil.initLBSLocationErrorResult(LBSUtil.LOCATION_ERROR_CODE_CACHE_NULL),
                    null);
        } else {
            // With a reGeocode listener, the caller gets the cached location right away. Without
            // one, nothing is delivered until the address step, so the timeout tracker is started
            // to bound that wait.
            if (mOnReGeocodeListener != null) {
                LBSUtil.onLocationUpdate(
                        mLocationRequest.getmCallBackHandler(),
                        mOnLBSLocationListener,
                        lbsLocation);
            } else {
                startTimeoutTracker();
            }
            mLocationMode               = "cache";
            mResultParam.mLBSLocation   = lbsLocation;
            // Reported as "T" when the cached location carries the wifi-compensation flag, and "F"
            // otherwise.
            mResultParam.isCompensation = lbsLocation.isWifiCompensation() ? "T" : "F";
            LoggerFactory.getTraceLogger().info(TAG, "onLocationUpdate, isCompensation=" + mResultParam.isCompensation + ",isH5=" + mResultParam.isH5 + ",serviceType=" + mResultParam.mServiceType + ",amap_errorCode=" + mResultParam.mErrorCode);
            startReGeocode();
        }
    }

    /**
     * When reached from startLocation, both cached parts were not present together. So a non-null
     * location arrives here with a null address, and the caller is answered with the location
     * alone. A null location falls back to full lookups.
     */
    private void locationRpcAndReGeocodeCache(LBSLocation cacheLocation, ReGeocodeResult cacheReGeoCodeResult) {
        if (cacheLocation == null)  {
            locationRpcAndReGeocodeRpc();
        } else {
           mResultParam.mLocatingInterval          = System.currentTimeMillis() - mStartTime;
           mResultParam.mTotalInterval             = mResultParam.mLocatingInterval;
           mResultParam.mLocationMode              = "cache";
           mResultParam.mReGeoCodeMode             = "regeo_cache";
           mResultParam.isLocationSuccess          = "T";
           mResultParam.mSdkFlag                   = "T";
           LBSUtil.onLocationAndReGeoUpdate(
                   mLocationRequest.getmCallBackHandler(),
                   mOnLBSLocationListener,
                   mOnReGeocodeListener,
                   cacheLocation,
                   cacheReGeoCodeResult);
           printLog();
        }
    }

    private void locationRpcAndReGeocodeRpc() {
        // The tracker starts first so the timeout counts from the start of the lookup. The inner
        // listener must exist before it is handed to LBSOnceLocationModule.
        startTimeoutTracker();
        initInnerOnLBSLocationListener();
        LBSOnceLocationModule lbsOnceLocationInterface = new LBSOnceLocationModule(mLocationRequest, mInnerOnLBSLocationListener, mResultParam, mStartTime);
        lbsOnceLocationInterface.setFromInner(true);
        lbsOnceLocationInterface.startLocation();
    }

    /**
     * Logs only when the rule's low nibble is 2; rules with a low nibble of 1 are not logged here.
     */
    private void printLog() {
        if (2 == (mResultParam.mRequestRule & 0xf)) {
            LBSLogManager.printLog(mResultParam.initLocationLog());
        }
    }

    private void specialWay() {
        // The window is 365 days (31,536,000,000 ms), so nearly any stored location and address is
        // accepted.
        LBSModel lbsModel = CacheManager.getInstance().getLBSLocationAndReGeocodeFromCache(TimeUnit.DAYS.toMillis(365), mLocationRequest.getReGeoLevel());
        LBSLocation cacheLocation = lbsModel.getmLBSLocation();
        ReGeocodeResult cacheReGeoCodeResult = lbsModel.getmReGeocodeResult();
        if (cacheLocation != null && cacheReGeoCodeResult != null) {
            // On a hit, a background refresh is scheduled and the caller is answered from the
            // cache without waiting for it.
            startLocationAndReGeoInThread();
            LBSUtil.onLocationAndReGeoUpdate(
                    mLocationRequest.getmCallBackHandler(),
                    mOnLBSLocationListener,
                    mOnReGeocodeListener,
                    cacheLocation,
                    cacheReGeoCodeResult);
        } else {
            // On a miss, the rule is rewritten to full lookups in both the shared request and the
            // result param, so later log checks see the new rule.
            mLocationRequest.setRequestRule(LBSRequestRule.locationRpcAndReGeoRpc());
            mResultParam.mRequestRule = LBSRequestRule.locationRpcAndReGeoRpc();
            locationRpcAndReGeocodeRpc();
        }
    }

    private void startLocationAndReGeoInThread() {
        TaskScheduleService mTask      = (TaskScheduleService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
        // The refresh runs on the task service's NORMAL executor, not on the caller's thread.
        Executor mExecutor                  =  mTask.acquireExecutor(TaskScheduleService.ScheduleType.NORMAL);
        mExecutor.execute(initRunnable());
    }

    private void startReGeocode() {
        // A new inner listener is built on each call. The exception listener is attached before
        // doReGeocode so a failure during the call is still reported.
        innerOnReGeocodeListener();
        LBSReGeocodeModule lbsReGeocodeModule = new LBSReGeocodeModule(mInnerOnReGeocodeListener, mLocationRequest, mResultParam, mStartTime, true);
        lbsReGeocodeModule.setmReGeocodeErrorListener(initReGeocodeExceptionListener());
        lbsReGeocodeModule.doReGeocode();
    }

    /**
     * 启动超时追踪
     */
    private void startTimeoutTracker() {
        // Built with the caller's location listener, callback handler, biz type and request
        // timeout. Once it has fired, isLocationTimeout returns true and every later caller
        // callback in this class is skipped.
        mTimeOutTracker = new TimeOutTracker(mOnLBSLocationListener,
                mLocationRequest.getmCallBackHandler(),
                mResultParam.mBizType,
                mLocationRequest.getTimeOut());
        mTimeOutTracker.start();
    }

    public LBSLocation getLastKnownLocation() {
        Map<String, Object> extraInfo = mLocationRequest.getExtraInfo();
        // A present extra key triggers LBSUtil.checkAMapCache only when its value equals "true".
        // When the key is absent, the check always runs. The cache is read afterwards in both
        // cases.
        if (extraInfo != null && extraInfo.containsKey("needAmapLastKnownLocation")) {
            // 手动设置控制是否获取高德缓存
            if ("true".equals((String)extraInfo.get("needAmapLastKnownLocation"))) {
                LBSUtil.checkAMapCache(mContext);
            }
        } else {
            // 默认获取高德缓存
            LBSUtil.checkAMapCache(mContext);
        }
        // Uses the request's own cache interval. The address is only logged; the method returns
        // just the location, which may be null.
        LBSModel lbsModel = CacheManager.getInstance().getLBSLocationAndReGeocodeFromCache(
                mLocationRequest.getCacheTimeInterval(), mLocationRequest.getReGeoLevel());
        LBSLocation cacheLocation = lbsModel.getmLBSLocation();
        ReGeocodeResult requestReGeoCodeResult = lbsModel.getmReGeocodeResult();
        if (cacheLocation != null) {
            LoggerFactory.getTraceLogger().info(TAG, "getLastKnownLocation, lat=" + cacheLocation.getLatitude() + ",lon=" + cacheLocation.getLongitude() + ",locationTime=" + cacheLocation.getLocationtime());
        }
        if (requestReGeoCodeResult != null) {
            LoggerFactory.getTraceLogger().info(TAG, "getLastKnownLocation, adcode=" + requestReGeoCodeResult.getAdcode());
        }
        return cacheLocation;
    }

    public void startLocation() {
        LBSModel lbsModel                           = CacheManager.getInstance().getLBSLocationAndReGeocodeFromCache(mLocationRequest.getCacheTimeInterval(), mLocationRequest.getReGeoLevel());
        LBSLocation cacheLocation                   = lbsModel.getmLBSLocation();
        ReGeocodeResult cacheReGeoCodeResult        = lbsModel.getmReGeocodeResult();

        // Cache flags are set before any delivery, so every branch below hands out objects already
        // marked as cached.
        if (cacheLocation != null) {
            cacheLocation.setCache(true);
        }
        if (cacheReGeoCodeResult != null) {
            cacheReGeoCodeResult.setFromCache(true);
        }

        // A full cache hit ends the request here; every branch below therefore has at least one
        // cached part missing.
        if (getLocationAndReGeoFromCache(cacheLocation, cacheReGeoCodeResult)) {
            return;
        }
        // low nibble: 1 = location from cache, 2 = location by rpc; high nibble: same for regeocode
        switch (mResultParam.mRequestRule & 0xff) {
            // 34 = 0x22: low and high nibbles both 2. Example: rule 0x122 masks to 0x22 and also
            // lands here.
            case 34:
                locationRpcAndReGeocodeRpc();
                break;

            // 18 = 0x12: low nibble 2, high nibble 1.
            case 18:
                locationRpcAndReGeocodeCache(cacheLocation, cacheReGeoCodeResult);
                break;

            // 33 = 0x21: low nibble 1, high nibble 2.
            case 33:
                locationCacheAndReGeoRpc(cacheLocation);
                break;

            // 17 = 0x11: both nibbles 1.
            case 17:
                locationCacheAndReGeoCache(cacheLocation);
                break;

            default:
                // Any other masked value falls back to full lookups.
                locationRpcAndReGeocodeRpc();
                break;
        }
    }
}
