/*
 * Performs a one-shot location fix through AMapLocationClient and turns its callback into an
 * LBSLocationResult handed to LBSLocationManager.notifyOnceListener. onStart builds the client
 * options from LBSOnceLocationParam, checks power consumption and starts the client, and
 * onLocationChanged then routes to a null, success or error branch. On an SDK error with
 * sdkLocationFailedisFromAPP set, it instead collects wifi, cell and corse data through
 * AlipayAuthenticator and reports that as a success. notifyLocationListener delivers the result
 * and calls setHasRemoved(true), which destroys the client so later callbacks are ignored.
 */
package com.alipay.mobilelbs.biz.core;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.common.lbs.amapservice.AlipayAuthenticator;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobilelbs.biz.core.log.LBSLogManager;
import com.alipay.mobilelbs.biz.core.model.LBSLocationResult;
import com.alipay.mobilelbs.biz.core.model.LBSOnceLocationWithGpsParam;
import com.alipay.mobilelbs.biz.core.util.LBSLogUtil;
import com.alipay.mobilelbs.biz.core.wrapper.LocationProxyWrapper;
import com.alipay.mobilelbs.biz.util.LBSSwitchConfig;
import com.alipay.mobilelbs.biz.util.LBSUtil;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class LBSOnceLocation implements AMapLocationListener {
    private static final String TAG = "LBSOnceLocation";
    private Context mContext;
    private boolean isLocationStart;
    private LBSLocationInnerListener mLocationListener;
    private LBSOnceLocationParam mLocationParam;
    /**
     * Set in onStart; costTimeStr and the follow-up request's consume time measure from it, so
     * before onStart they count from zero.
     */
    public long mStartTime;
    /**
     * Latest client callback; read by the result builders and the error paths, and cleared by
     * onDestroy.
     */
    private AMapLocation mAMapLocation;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption.AMapLocationMode mLocationMode;
    /**
     * Becomes true once a result has been delivered; onLocationChanged checks it first so late
     * callbacks are dropped.
     */
    private AtomicBoolean mHasRemoved;
    /**
     * Static, so shared by all instances; only an init callback with code 0 sets it true, and
     * every constructor resets it to false.
     */
    private static boolean mAlipayAuthenticatorinit;

    /**
     * locationMode 0, 1 and 2 select the AMap mode, and sdkLocationFailedisFromAPP is consumed
     * once by onAMapLocationError.
     */
    public static class LBSOnceLocationParam {
        public String bizType;
        public int locationMode;
        public long cacheTime;
        public long overTime;
        public boolean isNeedSpeed;
        public String isH5;
        public boolean isWifiscan;
        public boolean sdkLocationFailedisFromAPP;
    }

    public LBSOnceLocation(LBSLocationInnerListener locationListener, LBSOnceLocationParam locationParam) {
        mContext = LauncherApplicationAgent.getInstance().getApplicationContext();
        mLocationParam = locationParam;
        mLocationListener = locationListener;
        // Must come after mLocationParam is assigned, because getAMapLocationMode reads its
        // locationMode.
        mLocationMode = getAMapLocationMode();
        mAlipayAuthenticatorinit = false;
        mHasRemoved = new AtomicBoolean(false);
    }

    /**
     * Milliseconds since onStart as a string, used only in log lines.
     */
    private String costTimeStr() {
        return String.valueOf((System.currentTimeMillis() - mStartTime));
    }

    private AMapLocationClientOption getAMapLocationClientOption() {
        AMapLocationClientOption aMapLocationClientOption = new AMapLocationClientOption();
        // Called on the class rather than on this option object, so the protocol setting is not
        // scoped to this one request.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);
        aMapLocationClientOption.setOnceLocation(true);
        aMapLocationClientOption.setMockEnable(false);
        aMapLocationClientOption.setWifiActiveScan(false);
        aMapLocationClientOption.setNeedAddress(false);
        aMapLocationClientOption.setSensorEnable(mLocationParam.isNeedSpeed);
        aMapLocationClientOption.setOnceLocationLatest(mLocationParam.isWifiscan);
        // The cache lifetime is the larger of the configured default and the request's cacheTime.
        aMapLocationClientOption.setLastLocationLifeCycle(getDefaultAmapCacheAvailableSeconds(mLocationParam.cacheTime));
        aMapLocationClientOption.setLocationMode(mLocationMode);
        return aMapLocationClientOption;
    }

    private AMapLocationClientOption.AMapLocationMode getAMapLocationMode() {
        // Maps 0 to Hight_Accuracy and 1 to Device_Sensors; 2 and any other value map to
        // Battery_Saving.
        switch (mLocationParam.locationMode) {
            case 0:
                return AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;
            case 1:
                return AMapLocationClientOption.AMapLocationMode.Device_Sensors;
            case 2:
                return AMapLocationClientOption.AMapLocationMode.Battery_Saving;
            default:
                return AMapLocationClientOption.AMapLocationMode.Battery_Saving;
        }
    }

    private long getDefaultAmapCacheAvailableSeconds(long cacheTime) {
        long reValue = 30000;
        try {
            // If the config value fails to parse, the exception is caught before the assignment,
            // so the default of 30000 stays.
            String configValue =LBSSwitchConfig.crossapp_available_milliseconds();
            if (!TextUtils.isEmpty(configValue)) {
                LoggerFactory.getTraceLogger().info(TAG, "amap cross app available seconds Config:" + configValue);
                reValue = Long.parseLong(configValue);
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn(TAG, "amap cross app available getConfig error:" + e);
        }
        // Example: with no config, a cacheTime of 60000 gives 60000, and a cacheTime of 10000
        // gives 30000.
        if (cacheTime > reValue) {
            reValue = cacheTime;
        }
        return reValue;
    }

    private void getLocationFromGDApp() {
        LoggerFactory.getTraceLogger().info(TAG, "getLocationFromGDApp, SDKonLocation Error Start AmapAPP Location,mAlipayAuthenticatorinit=" + mAlipayAuthenticatorinit);
        // After a successful init the fetch runs at once; otherwise init runs with a callback that
        // fetches whatever the code is, and only code 0 marks init done, so a failed init is tried
        // again next time.
        if (mAlipayAuthenticatorinit) {
            getLocationValueFromGDApp();
        } else {
            AlipayAuthenticator.Instance().init(mContext, new AlipayAuthenticator.InitCallback() {
                @Override
                public void callback(int code) {
                    if (code == 0) {
                        mAlipayAuthenticatorinit = true;
                    }
                    getLocationValueFromGDApp();
                }
            });
        }
    }

    /**
     * The result is reported as a success only when getapplocation returned a location; a null
     * location means the failure was already reported there.
     */
    private void getLocationValueFromGDApp() {
        LoggerFactory.getTraceLogger().info(TAG, "getLocationValueFromGDApp,amapapp location success, cost time=" + costTimeStr() + "ms");
        LBSLocation oriLocation = getapplocation();
        if (oriLocation == null) {
            return;
        }
        LBSLocationResult result = initLocationResult(oriLocation, 0);
        LBSLocationManager.getInstance().notifyOnceListener(this, result, true);
    }

    /**
     * Calls AlipayAuthenticator.process three times, with type wifi, cell and corse, and stores
     * each result and key on an LBSLocation built around a new Location whose coordinates are left
     * at zero and flagged as coming from the app.
     */
    private LBSLocation getapplocation() {
        LBSLocation appLocation = null;
        try {
            Bundle params = new Bundle();
            params.putString("type", "wifi");
            Bundle result = AlipayAuthenticator.Instance().process(params);
            String wifindata = result.getString("result");
            String wifiKey = result.getString("key");
            Bundle celparams = new Bundle();
            celparams.putString("type", "cell");
            Bundle celresult = AlipayAuthenticator.Instance().process(celparams);
            String celldata = celresult.getString("result");
            String cellKey = celresult.getString("key");
            Bundle corseparams = new Bundle();
            corseparams.putString("type", "corse");
            Bundle corseresult = AlipayAuthenticator.Instance().process(corseparams);
            String corsedata = corseresult.getString("result");
            String corseKey = corseresult.getString("key");
            Location oriLocation = new Location("{'lon':0,'lat':0}");
            appLocation = new LBSLocation(oriLocation);
            appLocation.setIsGetAMapAPP(true);
            appLocation.setWifiLocation(wifindata);
            appLocation.setWifiLocationkey(wifiKey);
            appLocation.setCellInfo(celldata);
            appLocation.setCellInfokey(cellKey);
            appLocation.setCorseLocation(corsedata);
            appLocation.setCorseLocationkey(corseKey);
        } catch (Exception e) {
            appLocation = null;
            if (mLocationListener != null && mAMapLocation != null) {
                LoggerFactory.getTraceLogger().info(TAG, "getapplocation, ErrorCode:" + mAMapLocation.getErrorCode());
                LBSLocationResult result = new LBSLocationResult();
                result.errorCode = mAMapLocation.getErrorCode();
                LBSLocationManager.getInstance().notifyOnceListener(this, result, false);
            }
        }
        return appLocation;
    }

    /**
     * Bundles the last AMap callback, the converted location, the error code and the requested
     * locationMode into one result.
     */
    private LBSLocationResult initLocationResult(LBSLocation location, int errorCode) {
        LBSLocationResult locationResult = new LBSLocationResult();
        locationResult.amapLocation = mAMapLocation;
        locationResult.location = location;
        locationResult.errorCode = errorCode;
        locationResult.locationMode = mLocationParam.locationMode;
        return locationResult;
    }

    /**
     * Logs the request through LBSLogUtil.notePowerConsume, passing true in the mode flag for
     * locationMode 0 or 1; a false return makes onStart throw.
     */
    private boolean isConsumeAccept(AMapLocationClientOption option) {
        String tagname = mLocationListener.getClass().getName();
        return LBSLogUtil.notePowerConsume(tagname, true, true, mLocationParam.overTime, mLocationParam.cacheTime,
                mLocationParam.bizType,
                mLocationParam.locationMode == 0 || mLocationParam.locationMode == 1,
                mLocationParam.isNeedSpeed,
                mLocationParam.isH5,
                option);
    }

    /**
     * Returns true only after it has itself reported a -1 failure for a fix at exactly 0,0; null
     * returns false without reporting, so the caller continues.
     */
    private boolean isLatAndLonEqualsZero(LBSLocation location) {
        if (location == null) {
            LoggerFactory.getTraceLogger().info(TAG, "isLatAndLonEqualsZero, location = null");
            return false;
        } else {
            LoggerFactory.getTraceLogger().info(TAG, "isLatAndLonEqualsZero, lat=" + location.getLatitude() + ", Longitude=" + location.getLongitude() +
                    ",Accuracy=" + location.getAccuracy() + ",Speed=" + location.getSpeed() + "costtime=" + costTimeStr() + "ms");
        }
        // Example: latitude 0 and longitude 0 give a failure with code -1, while latitude 0 and
        // longitude 120 pass through.
        if (location.getLatitude() == 0 && location.getLongitude() == 0) {
            LBSLocationResult result = initLocationResult(null, -1);
            LBSLocationManager.getInstance().notifyOnceListener(this, result, false);
            return true;
        }

        return false;
    }

    private void onAMapLocationError() {
        LoggerFactory.getTraceLogger().info(TAG, "onAMapLocationError,ErrorCode= " + mAMapLocation.getErrorCode() + ",sdkLocationFailedisFromAPP=" + mLocationParam.sdkLocationFailedisFromAPP);
        // The flag is cleared before the fallback, so one param object falls back to the app at
        // most once; a later error reports the SDK code.
        if (mLocationParam.sdkLocationFailedisFromAPP) {
            mLocationParam.sdkLocationFailedisFromAPP = false;
            getLocationFromGDApp();
        } else {
            LoggerFactory.getTraceLogger().info(TAG, "onAMapLocationError,location failed, costtime=" + costTimeStr() + "ms");
            LBSLocationResult result = initLocationResult(null, mAMapLocation.getErrorCode());
            LBSLocationManager.getInstance().notifyOnceListener(this, result, false);
        }
    }

    /**
     * A null callback is reported as a failure with error code -1 and no location.
     */
    private void onAMapLocationIsNull() {
        LoggerFactory.getTraceLogger().info(TAG, "onAMapLocationIsNull, costtime=" + costTimeStr() + "ms");
        LBSLocationResult result = initLocationResult(null, -1);
        LBSLocationManager.getInstance().notifyOnceListener(this, result, false);
    }

    private void onAMapLocationSuccess() {
        final LBSLocation location = LBSUtil.convertLocation(mContext, mAMapLocation, 0);
        if (isLatAndLonEqualsZero(location)) {
            return;
        }
        onAMapLocationSuccessWithCorrectValue(location);
    }

    private void onAMapLocationSuccessWithCorrectValue(final LBSLocation location) {
        LoggerFactory.getTraceLogger().info(TAG, "onAMapLocationSuccessWithCorrectValue，mListener=" + mLocationListener.getClass().getName() + ",costtime=" + costTimeStr() + "ms");
        final String locationType = LBSLogUtil.getLocationType(mAMapLocation);
        LBSLocationResult result = initLocationResult(location, 0);
        // The listener is notified before the log-handler work is posted, so saving and any
        // follow-up request happen after delivery.
        LBSLocationManager.getInstance().notifyOnceListener(this, result, true);
        Handler logHdler = LBSLogManager.getmLogHandler();
        if (null == logHdler) {
            return;
        }

        // The work runs on the log handler; without a handler, the location is neither saved nor
        // followed up.
        logHdler.post(new Runnable() {

            public void run() {
                LBSLocationManager.getInstance().saveLastKnownLocationWithOnce(location, true, false);
                // Type "1" is only logged; for any other type, a bizType listed under
                // locate_with_wifi_and_gps starts a follow-up GPS request carrying the source fix.
                if ("1".equals(locationType)) {
                    LoggerFactory.getTraceLogger().info(TAG, "locationSuccess, bizType=" + mLocationParam.bizType);
                } else if (LBSSwitchConfig.isConfigContainsBizType(mLocationParam.bizType, "locate_with_wifi_and_gps")) {
                    LBSOnceLocationWithGpsParam param = new LBSOnceLocationWithGpsParam();
                    param.mBizType = mLocationParam.bizType;
                    param.isH5 = mLocationParam.isH5;
                    param.mCacheTime = mLocationParam.cacheTime;
                    param.mOverTime = mLocationParam.overTime;
                    param.mSourceLocateTime = System.currentTimeMillis();
                    // Example: mStartTime 1000 and a current time of 1800 give a source consume
                    // time of 800 ms.
                    param.mSourceLocateConsumeTime = param.mSourceLocateTime - mStartTime;
                    param.mSourceLongitude = location.getLongitude();
                    param.mSourceLatitude = location.getLatitude();
                    param.mSourceLocateType = locationType;
                    LBSOnceLocationWithGps locateRequest = new LBSOnceLocationWithGps(param, true);
                    locateRequest.onStart();
                }
            }
        });
    }

    private void startLocation() {
        // The proxy switch is read again on each start: 1 installs the proxy HttpClient, and any
        // other value removes it before the client starts.
        if (1 == LBSSwitchConfig.getSwitchValueFromConfig("locate_with_netproxy")) {//开关打开时设置代理HttpClient
            LocationProxyWrapper.create().setHttpClient();
        } else {
            LocationProxyWrapper.create().removeHttpClient();
        }
        mLocationClient.startLocation();
    }

    public String getLocationBizType() {
        return mLocationParam.bizType;
    }

    public LBSLocationInnerListener getmLocationListener() {
        return mLocationListener;
    }

    public boolean isLocationStart() {
        return isLocationStart;
    }

    /**
     * A null listener returns without teardown; otherwise, after the callback, setHasRemoved(true)
     * destroys the client and blocks further callbacks.
     */
    public void notifyLocationListener(LBSLocationResult result, boolean isSuccess) {
        if (mLocationListener == null) {
            LoggerFactory.getTraceLogger().info(TAG, "notifyLocationListener, mLocationListener is null");
            return;
        }

        if (isSuccess) {
            mLocationListener.onLocationUpdate(result);
        } else {
            mLocationListener.onLocationFailed(result);
        }
        setHasRemoved(true);
    }

    /**
     * Clears the started flag and releases the client, logging any error; mAMapLocation is cleared
     * so later result builders see null.
     */
    public void onDestroy() {
        isLocationStart = false;
        if (mLocationClient != null) {
            try {
                mLocationClient.unRegisterLocationListener(this);
                mLocationClient.onDestroy();
                mLocationClient = null;
            } catch (Throwable t) {
                LoggerFactory.getTraceLogger().error(TAG, "onDestroy, error:" + t);
            }
        }
        mAMapLocation = null;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        LoggerFactory.getTraceLogger().info(TAG, "onLocationChanged, aMapLocation=" + amapLocation);
        // Drops callbacks that arrive after a result has been delivered.
        if (mHasRemoved.get()) {
            LoggerFactory.getTraceLogger().info(TAG, "onLocationChanged, hasRemoved() is true");
            return;
        }
        mAMapLocation = amapLocation;
        // A null callback reports a -1 failure, error code 0 takes the success path, and any other
        // code takes the error path.
        if (mAMapLocation == null) {
            onAMapLocationIsNull();
        } else if (mAMapLocation.getErrorCode() == 0) {
            onAMapLocationSuccess();
        } else {
            onAMapLocationError();
        }
    }

    public void onStart() {
        LoggerFactory.getTraceLogger().info(TAG, "startLocation, begin");
        isLocationStart = true;
        mStartTime = System.currentTimeMillis();
        // The client is created and this listener registered before the power check; if the check
        // refuses, LBSRefusedByPowerException is thrown and the client is never started.
        AMapLocationClientOption aMapLocationClientOption = getAMapLocationClientOption();
        mLocationClient = new AMapLocationClient(mContext);
        mLocationClient.setLocationOption(aMapLocationClientOption);// 设置参数
        mLocationClient.setLocationListener(this);
        if (!isConsumeAccept(aMapLocationClientOption)) {
            throw new LBSLocationManager.LBSRefusedByPowerException();
        }
        startLocation();
    }

    /**
     * The flag is set only after onDestroy returns, so the client is released before
     * onLocationChanged starts ignoring callbacks.
     */
    public void setHasRemoved(boolean hasRemoved) {
        LoggerFactory.getTraceLogger().info(TAG, "setHasRemoved, hasRemoved=" + hasRemoved);
        try {
            this.onDestroy();
            mHasRemoved.set(hasRemoved);
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error(TAG, "setHasRemoved, error=" + t);
        }
    }
}
