/*
 * Runs continuous location through an AMap client and relays each fix to an inner listener, while
 * keeping counters and a trail of positions for one log entry written at the end. onStart builds
 * the client options and checks a power-consumption gate before starting the client.
 * onLocationChanged routes each callback to null, error or success handling. A successful fix
 * notifies the listener on the callback thread, while its trail entry, cache record and last-known
 * save run as a task on a pooled executor. onDestroy caches the last fix, tears down the client
 * and prints the summary.
 */
package com.alipay.mobilelbs.biz.core;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobilelbs.biz.cache.CacheManager;
import com.alipay.mobilelbs.biz.core.log.LBSLogManager;
import com.alipay.mobilelbs.biz.core.model.LBSContinueResultParam;
import com.alipay.mobilelbs.biz.core.model.LBSLocationResult;
import com.alipay.mobilelbs.biz.core.util.LBSLogUtil;
import com.alipay.mobilelbs.biz.util.LBSSwitchConfig;
import com.alipay.mobilelbs.biz.util.LBSUtil;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 
 * 连续定位的实现类
 *
 */
public class LBSContinueLocation implements AMapLocationListener {
	
	
	private static final String TAG = "LBSContinueLocation";

	private LBSLocationInnerListener mLocationListener;
	/** 是否成功过 */
	private boolean mSucceed;
	/**
	 * This is the last failure code, set to -1 for a null callback or zero coordinates. It goes
	 * into the log only if no fix ever succeeded.
	 */
	private int mErrorCode;
	private Context mContext;
	private ThreadPoolExecutor mThreadPoolExecutor;
	private boolean isNeedAddress;
	
	/**
	 * This accumulates counts, start and end times, and the trail for the log printed in
	 * onDestroy.
	 */
	private LBSContinueResultParam mResultParam;
	
	private long mCacheRecordIntervalTime ;// 记录定位cache的时间间隔
	/**
	 * This starts at construction time, so the first cache record happens only after a full
	 * interval has passed.
	 */
	private long mLastCacheTime;// 上次缓存定位结果的时间
	
	/**
	 * Each entry has the form "lat~lon~accuracy|", one per callback; failures are recorded as
	 * "0.0~0.0~0.0|".
	 */
	private ArrayList<String> mResultList;
	private LBSLocation mLastLocation;
	private AMapLocationClient mLocationClient;
	private LBSContinueLocationParam mLocationParam;
	
	/**
	 * locationParam must be non-null, because its bizType and isH5 are copied into the result
	 * param right away.
	 */
	public LBSContinueLocation(LBSLocationInnerListener listener, LBSContinueLocationParam locationParam) {
		mContext = LauncherApplicationAgent.getInstance().getApplicationContext();
		this.mLocationListener = listener;
		this.mLocationParam = locationParam;
		mSucceed = false;
		mResultList = new ArrayList<String>();
        mResultParam = new LBSContinueResultParam();
        mResultParam.mBizType = mLocationParam.bizType;
        mResultParam.isH5=mLocationParam.isH5;
        mLastCacheTime = System.currentTimeMillis();
        mCacheRecordIntervalTime = LBSSwitchConfig.getConfigOfContinueLocationRecordIntervalTime();
        LoggerFactory.getTraceLogger().info(TAG,"mCacheRecordIntervalTime="+mCacheRecordIntervalTime);
        initThreadPoolExecutor();
	}

	/**
	 * Errors are logged and swallowed, so onDestroy still goes on to write its logs. If a call
	 * throws, mLocationClient keeps its reference.
	 */
	private void destroyAMapLocationClient(){
		try{
			mLocationClient.stopLocation();
			mLocationClient.unRegisterLocationListener(this);
			mLocationClient.onDestroy();
			mLocationClient = null;
		}catch(Throwable t){
			LoggerFactory.getTraceLogger().error(TAG,"destroyAMapLocationClient, t.msg="+t);
		}
	}
	
	private AMapLocationClientOption getAMapLocationClientOption() {
		AMapLocationClientOption locationOption = new AMapLocationClientOption();
		// This setter is static on AMapLocationClientOption, so it sets the protocol globally
		// rather than on this option object alone.
		AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);
		locationOption.setMockEnable(false);
		locationOption.setOnceLocation(false);
		locationOption.setWifiActiveScan(false);

		locationOption.setSensorEnable(mLocationParam.isNeedSpeed);// 是否需要速度
		locationOption.setInterval(getInterval());
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// Address lookup is turned off only when isH5 is exactly "T".
		isNeedAddress = !TextUtils.equals(mLocationParam.isH5, "T");
		locationOption.setNeedAddress(isNeedAddress);
		LoggerFactory.getTraceLogger().info(TAG, "getAMapLocationClientOption, isNeedAddress=" + isNeedAddress);
		return locationOption;
	}
	
	/**
	 * The configured interval for the bizType takes priority. A value of -1 means the caller's
	 * interval is used, and a caller value of 0 becomes 2000 ms. For example, config -1 with param
	 * 0 gives 2000, while config 5000 gives 5000 whatever the param is.
	 */
	private long getInterval() {
		long interval = LBSSwitchConfig.getContinueIntervalTime(mLocationParam.bizType);
		if (interval == -1) {// 从商家传入获取的
			interval = mLocationParam.interval;
			if (interval == 0) {// 商家没传
				interval = 2000;
			}
		}

		return interval;
	}
	
	/**
	 *从list里面获取字符串
	 * @return String >>> lat~lon~accuracy|lat~lon~accuracy|....| 
	 */
	private String initLocationListStr(){
		
		// Returns null for an empty trail; otherwise it joins at most the last 300 entries. For
		// example, 350 entries start from index 50. Every entry ends in '|', so the final
		// character can always be deleted.
		if(mResultList == null || mResultList.isEmpty()){
			return null;
		}
		
		StringBuilder builder = new StringBuilder();
		int realLastIndex = mResultList.size();
		// 超过300则进行截取
		int beginIndex = realLastIndex > 300 ? realLastIndex - 300 : 0;
		
		for (; beginIndex < realLastIndex; beginIndex++) {
			builder.append(mResultList.get(beginIndex));
		}
		//解决最后多一个|的情况
		builder.deleteCharAt(builder.length() - 1);
		
		return builder.toString();
	}
	
	private void initThreadPoolExecutor(){
		mThreadPoolExecutor = ((TaskScheduleService) LauncherApplicationAgent.getInstance()
	            .getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName()))
	            .acquireExecutor(TaskScheduleService.ScheduleType.NORMAL);
	}
	
	/**
	 * A fix at 0,0 counts as an error, not a success. It records a trail entry, sets mErrorCode to
	 * -1 and returns true, so the listener gets no callback for that fix.
	 */
	private boolean isLatAndLonEqualsZero(final LBSLocation location) {
		if (location.getLatitude() == 0 && location.getLongitude() == 0) {
			mResultParam.mErrorAccount++;
			LoggerFactory.getTraceLogger().info(TAG, "isLatAndLonEqualsZero, location=" + location);

			if (mResultList != null) {
				mResultList.add(location.getLatitude() + "~" + location.getLongitude() + "~" + location.getAccuracy()
						+ "|");
			}
			mErrorCode = -1;
			return true;
		}

		return false;
	}
	
	/**
	 * Returns true at most once per interval and moves the timestamp when it does. For example,
	 * with an interval of 30000 and the last record at t=0, a fix at 20000 returns false, and a
	 * fix at 31000 returns true and sets the timestamp to 31000.
	 */
	private boolean isTimeToRecordLocationToCache(){
		
		long currentTime = System.currentTimeMillis();
		if(currentTime - mLastCacheTime >= mCacheRecordIntervalTime){
			mLastCacheTime = currentTime;
			return true;
		}
		
		return false;
	}
	
	/**
	 * A null callback counts as a failure with code -1 and is reported to the listener.
	 */
	private void onAMapLocationIsNull(){
		LoggerFactory.getTraceLogger().info(TAG, "onAMapLocationIsNull, start");
		mErrorCode = -1;
		mResultParam.mFailCount++;
		if (mResultList != null) {
			mResultList.add("0.0~0.0~0.0|");
		}
		LBSLocationResult locationResult = new LBSLocationResult();
		locationResult.errorCode = -1;
		mLocationListener.onLocationFailed(locationResult);
	}
	
	 /**
     * 回调接口方法，定位成功的回调
     *
     * @param aMapLocation
     */
    private void onAMapLocationSuccess(AMapLocation aMapLocation, final boolean needRecord) {
        LoggerFactory.getTraceLogger().info(TAG, "onAMapLocationSuccess, start");

        final LBSLocation location = LBSUtil.convertLocation(mContext, aMapLocation, 0);

        LoggerFactory.getTraceLogger().info(TAG,
                "onAMapLocationSuccess, lat=" + location.getLatitude() + ",lon=" + location.getLongitude() + ",speed="
                 + location.getSpeed()+ ", accuracy=" + location.getAccuracy());

        if (isLatAndLonEqualsZero(location)) {
            return;
        }

        onAMapLocationSuccessWithCorrectValue(location, needRecord);
    }

    /**
     * The listener is notified right away, while the pooled task may run before or after that, so
     * mLastLocation and the trail can lag behind the callback.
     */
    private void onAMapLocationSuccessWithCorrectValue(final LBSLocation location, final boolean needRecord) {

        mSucceed = true;
        mResultParam.mSucCount++;
        // Without an executor, the trail entry, cache record, last-known save and mLastLocation
        // update are all skipped, but the counts and the listener callback still happen.
        if (mThreadPoolExecutor != null) {
            mThreadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {

                    if (null != location) {

                        mLastLocation = location;

                        if (mResultList != null) {
                            mResultList.add(location.getLatitude() + "~" + location.getLongitude() + "~"
                                    + location.getAccuracy() + "|");
                        }

                        // needRecord is the result of the interval gate that was evaluated in
                        // onLocationChanged.
                        if (needRecord) {
                            CacheManager.getInstance().addLBSLocationToCache(location);
                        }

                        LBSLocationManager.getInstance().saveLastKnownLocationWithContinue(location, false);

                        LoggerFactory.getTraceLogger().info(TAG, "onAMapLocationSuccessWithCorrectValue, Latitude=" + location.getLatitude() + ",Longitude="
                                + location.getLongitude() + ",Accuracy=" + location.getAccuracy() + ",Speed="+location.getSpeed());
                    }
                }
            });
        }

        if (mLocationListener != null) {
            LoggerFactory.getTraceLogger().info(TAG, "onAMapLocationSuccessWithCorrectValue, mListener: " + mLocationListener);

            LBSLocationResult locationResult = new LBSLocationResult();
            locationResult.errorCode = 0;
            locationResult.location = location;
            mLocationListener.onLocationUpdate(locationResult);
        }

    }

	/**
	 * 回调定位失败的方法
	 * @param errorCode
	 */
    public void onAMapLocationError(int errorCode) {
        // This counts a failure, adds a placeholder trail entry and keeps the code for the summary
        // log.
        mResultParam.mFailCount++;

        if (mResultList != null) {
            mResultList.add("0.0~0.0~0.0|");
        }
        mErrorCode = errorCode;

        if (mLocationListener != null) {
            LoggerFactory.getTraceLogger().info(TAG,
                    "onAMapLocationError, ErrorCode: "
                            + mErrorCode + ", mListener: " + mLocationListener);

            LBSLocationResult locationResult = new LBSLocationResult();
            locationResult.errorCode = mErrorCode;
            mLocationListener.onLocationFailed(locationResult);
        }
    }
	
	/**
	 * This does nothing when the client is null, that is, before onStart or after an earlier
	 * onDestroy has completed. The order is: cache the last fix, destroy the client, stamp the end
	 * time, record power use, then print the summary.
	 */
	public void onDestroy() {
		if (mLocationClient == null) {
			LoggerFactory.getTraceLogger().info(TAG, "onDestroy, mLocationClient == null");
			return;
		}
		//记录最后一次连续定位结果到cache里面
		CacheManager.getInstance().addLBSLocationToCache(mLastLocation);

		LoggerFactory.getTraceLogger().info(TAG, "onDestroy, start");
        destroyAMapLocationClient();
		mResultParam.mEndTime = System.currentTimeMillis();
        LBSLocationInnerListener mSystemListener = mLocationListener;
        LBSContinueResultParam resultParam = mResultParam;
        LBSContinueLocationParam continueParam = mLocationParam;
        
        LBSLogUtil.notePowerConsume(mSystemListener, false, false,  
        		Math.abs(resultParam.mEndTime - resultParam.mStartTime), 
        		-1, continueParam.bizType, true, continueParam.isNeedSpeed, continueParam.isH5, null);
		
		// The error code is reported only if no fix ever succeeded.
		mResultParam.mErrorCode = mSucceed ? "" : String.valueOf(mErrorCode);
		mResultParam.isLocationSuccess = mSucceed ? "T" : "F";
		String locationListStr = initLocationListStr();
		mResultParam.mLocationListStr = locationListStr;
		LBSLogManager.printLog(mResultParam.initLocationLog());
	}
	
	 /**
     * 回调行为
     * @param aMapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        LoggerFactory.getTraceLogger().info(TAG, "onLocationChanged, aMapLocation=" + aMapLocation);
		
		// Each callback increments exactly one of mFailCount, mErrorAccount or mSucCount, so the
		// total equals their sum.
		mResultParam.mTotalCount++;
        if (aMapLocation == null) {
            onAMapLocationIsNull();
        } else {

            if (aMapLocation.getErrorCode() == 0) {
               
                // The gate is evaluated before the zero-coordinate check, so a rejected 0,0 fix
                // still uses up the current cache slot.
                onAMapLocationSuccess(aMapLocation,isTimeToRecordLocationToCache());
                
            } else {
                onAMapLocationError(aMapLocation.getErrorCode());
            }
        }

    }
	
    /**
     * If the power gate refuses, LBSRefusedByPowerException is thrown after the client has been
     * created but before it is started. onDestroy will still tear that client down, because the
     * reference is non-null.
     */
    public void onStart() {
		mResultParam.mStartTime = System.currentTimeMillis();

        mLocationClient = new AMapLocationClient(mContext);
        mLocationClient.setLocationListener(this);
        AMapLocationClientOption locationOption = getAMapLocationClientOption();
        mLocationClient.setLocationOption(locationOption);

        boolean isOK = LBSLogUtil.notePowerConsume(mLocationListener, true, false, 
            -1, -1, mLocationParam.bizType, true, mLocationParam.isNeedSpeed, mLocationParam.isH5, locationOption);

        if (!isOK) {
            LBSLocationManager.LBSRefusedByPowerException ex = new LBSLocationManager.LBSRefusedByPowerException();
            throw ex;
        }

        mLocationClient.startLocation();
    }
    
    /**
     * 连续定位参数封装
     * 
     *
     */
	public static class LBSContinueLocationParam{
		
		/**
		 * This interval, in milliseconds, is used only when the configuration returns -1; a value
		 * of 0 becomes 2000.
		 */
		public long interval;
		public float minDistance;
		public String bizType;
		/**
		 * A value of "T" disables address lookup, and the value is also passed into the power and
		 * result logs.
		 */
		public String isH5;
		/**
		 * When true, the sensor is enabled in the client options so the fix can include speed.
		 */
		public boolean isNeedSpeed;
	}
}
