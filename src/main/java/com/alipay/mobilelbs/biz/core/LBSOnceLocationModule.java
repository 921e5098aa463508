/*
 * Runs one location request for a caller and reports exactly one outcome per path to its listener.
 * The low four bits of the request rule choose between a cache-only answer and a cache-then-live
 * lookup; a failed live lookup can fall back to wifi, to wifi and GPS racing each other, or to a
 * resident-location lookup after wifi fails. Every path writes its outcome, timings and error
 * codes into the shared mResultParam, skips the caller callback if the timeout tracker has already
 * fired, and then logs through printLog. Successful live and wifi fixes go through a pool-thread
 * runnable that may rectify coordinates over RPC and caches them before calling back. When wifi
 * and GPS race, a lock-guarded flag decides which result reaches the caller.
 */
package com.alipay.mobilelbs.biz.core;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.common.lbs.LBSCommonUtil;
import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.common.lbs.LBSLocationRequest;
import com.alipay.mobile.common.lbs.LBSRequestRule;
import com.alipay.mobile.common.lbs.resident.ResidentParam;
import com.alipay.mobile.common.lbs.resident.ResidentResult;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.OnLBSLocationListener;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobilelbs.biz.cache.CacheManager;
import com.alipay.mobilelbs.biz.core.log.LBSLogManager;
import com.alipay.mobilelbs.biz.core.model.LBSLocationResult;
import com.alipay.mobilelbs.biz.core.model.LBSOnceLocationWithGpsParam;
import com.alipay.mobilelbs.biz.core.model.LBSOnceResultParam;
import com.alipay.mobilelbs.biz.fulllink.MPFullLinkWrapper;
import com.alipay.mobilelbs.biz.mpaas.MPLocationReportWrapper;
import com.alipay.mobilelbs.biz.permission.MPPermissionUtils;
import com.alipay.mobilelbs.biz.permission.PermissionUtils;
import com.alipay.mobilelbs.biz.util.LBSSwitchConfig;
import com.alipay.mobilelbs.biz.util.LBSUtil;
import com.alipay.mobilelbs.biz.util.TimeOutTracker;
import com.alipay.mobilelbs.rpc.locateoptimize.LocateOptimizeService;
import com.alipay.mobilelbs.rpc.locateoptimize.req.LocateOptimizeRequestPB;
import com.alipay.mobilelbs.rpc.locateoptimize.resp.LocateOptimizeResponsePB;

import java.util.Map;

/**
 * The Module For LBSOnceLocation.
 */
public class LBSOnceLocationModule {
	private static final String TAG = "LBSOnceLocationModule";
	/**
	 * Key in the request's extra info; a Boolean true there sets isWaitScanWifi, which is passed
	 * to the live request as isWifiscan.
	 */
	public static final String EXTRA_INFO_LOCATION_LATEST_KEY ="EXTRA_INFO_LOCATION_LATEST";
	
	/**
	 * Application context from LauncherApplicationAgent, used only when checking the AMap cache.
	 */
	private Context mContext;
    /** 上层传来的 */
	private LBSLocationRequest mLocationRequest;
	/**
	 * Caller's listener; every success or failure is posted to it through LBSUtil on the request's
	 * callback handler.
	 */
	private OnLBSLocationListener mOnLBSLocationListener;
	
	/**
	 * Shared outcome record written by every path before printLog logs it; when the constructor
	 * receives null, initParam builds it from the request.
	 */
	private LBSOnceResultParam mResultParam;
	/** manager */
	private LBSLocationManager mLocationManager;
	/** 缓存 */
	private CacheManager mCacheManager;
	/** 超时回调tracker */
	private TimeOutTracker mTimeOutTracker;
	/** listener */
	private LBSLocationInnerListener mLBSLocationListener;
	/** 时间 */
	private long mStartTime;
	
	/** 内部定位模式 */
	private boolean isFromInner;
	/**
	 * Computed once in initParam from the request's extra info.
	 */
	private boolean isWaitScanWifi;
	/**
	 * Rectification override read by isNeedOptimize: "" means decide from config, "T" forces it
	 * and "F" skips it. Compensation paths set "F", and a live success resets it to "".
	 */
	private String mOptimize;
	/**
	 * Live error code saved when a compensation path succeeds; onListenerCallBack copies it back
	 * into mErrorCode when isCompensation is "T".
	 */
	private String mAmapErrorCode;
	/**
	 * Guards compensationBackFlag so that getCompensationFlag reads and updates it as one step
	 * when wifi and GPS callbacks both arrive.
	 */
	private Object compensationLock = new Object();
	/** 0：尚无补偿回调；1：已有补偿成功回调；2：已有补偿失败回调 */
	private int compensationBackFlag = 0;
	
	/**
	 * 实例化time和listener
	 * 
	 * @param locationRequest
	 * @param listener
	 * @param time
	 */
	public LBSOnceLocationModule(LBSLocationRequest locationRequest, OnLBSLocationListener listener, long time) {
		// Passes a null result param, so initParam builds one from the request.
		this(locationRequest, listener, null, time);
	}

	/**
	 * 实例化request，listener，paramset
	 * 
	 * @param locationRequest
	 * @param listener
	 * @param resultParam
	 * @param time
	 */
	public LBSOnceLocationModule(LBSLocationRequest locationRequest, OnLBSLocationListener listener, LBSOnceResultParam resultParam, long time) {
	    // Fields are assigned before initParam runs, because initParam reads mLocationRequest and
	    // mOnLBSLocationListener.
	    mContext = LauncherApplicationAgent.getInstance().getApplicationContext();
	    mLocationManager = LBSLocationManager.getInstance();
		mCacheManager = CacheManager.getInstance();
		mLocationRequest = locationRequest;
		mOnLBSLocationListener = listener;
		mStartTime = time;
		mResultParam = resultParam;
		isFromInner = false;
		mOptimize = "";
		mAmapErrorCode = "";
		// Also computes isWaitScanWifi, including when the caller supplied its own result param.
		initParam();
	}

	/**
	 * 聚合定位的入口方法
	 * 
	 * 按请求规则返回缓存定位，或者缓存加定位请求
	 */
	public void startLocation() {
		// Only the low four bits pick the mode. For example, 0x11 gives 1 (cache only), and 0x12
		// gives 2 (cache then live); any other value also takes the cache-then-live path.
		int rule = (mResultParam.mRequestRule & 0xf);
		switch (rule) {
		case 1:
			startLocationWithCache();
			break;
			
		case 2:	
			startLocationWithCacheAndRpc();
			break;

		default:
			startLocationWithCacheAndRpc();
			break;
		}
	}
	
    /**
     * 从缓存中获取定位并返回
     */
	private void startLocationWithCache() {
		// The cache-only path starts no timeout tracker and writes nothing to mResultParam or the
		// log.
		LBSLocation cacheLocation = getLBSLocationListFromCache(mLocationRequest.getCacheTimeInterval());
		LoggerFactory.getTraceLogger().info(TAG, "startLocationWithCache, cacheLocation=" + cacheLocation + ",bizType=" + mResultParam.mBizType);
		if (cacheLocation != null) {
			LBSUtil.onLocationUpdate(mLocationRequest.getmCallBackHandler(), mOnLBSLocationListener, cacheLocation);
		} else {
			//cache为null，定位失败
			LBSUtil.onLocationFailed(mLocationRequest.getmCallBackHandler(), mOnLBSLocationListener, LBSUtil.initLBSLocationErrorResult(LBSUtil.LOCATION_ERROR_CODE_CACHE_NULL));
		}
	}
	
    /**
     * 有缓存则返回
     * 无缓存则请求lbs
     */
	private void startLocationWithCacheAndRpc() {
		// The tracker is started before the cache lookup, so the timeout covers the whole request,
		// including the live lookup and any compensation.
		startTimeoutTracker();
		LBSLocation cacheLocation = getLBSLocationListFromCache(mLocationRequest.getCacheTimeInterval());
		if (cacheLocation != null) {
			// A cached hit is delivered at once and no live request is made.
			onLocationCacheExist(cacheLocation);
		} else {
			requestLocationFromLBS();
		}
	}
	
	/**
	 * 定位请求
	 * 
	 * 1、检查权限引导配置
	 * 2、创建listener，发起location
	 */
	private void requestLocationFromLBS() {
		// When the later-auth-guide switch is on, permissions are not checked up front; a failure
		// may then prompt through showLocationAuthGuide.
		boolean isSwitchOpen = LBSSwitchConfig.isCONFIG_KEY_LOCATION_AUTHGUIDE_LATER_KEY(); 
		if(isSwitchOpen){
			requestOnceLocationFromLBS();
		}else{
			// The up-front permission check applies only to biz types enabled by this config.
			if(LBSSwitchConfig.isCONFIG_KEY_LOCATION_AUTHGUIDE_KEY(mResultParam.mBizType)){
				boolean appPermissionOPen = LBSCommonUtil.isAppPermissionOPen();
				boolean gpsSwitchOPen = LBSCommonUtil.isGpsSwitchOPen();
				if(appPermissionOPen && gpsSwitchOPen){
					//有权限，继续走定位流程
					requestOnceLocationFromLBS();
				}else{
					// Biz types on this config list get a full-link exception record for the
					// missing permission.
					if(LBSSwitchConfig.fl_lbs_exp_white_biz(this.mResultParam.mBizType)) {
						MPFullLinkWrapper.logException(MPFullLinkWrapper.createLogException(mResultParam));
					}
					//权限不足，走权限不足流程，再请求权限
					noAuthErrorCallBack(appPermissionOPen, gpsSwitchOPen);
					requestPermission(gpsSwitchOPen, "LBS-" + this.mResultParam.mBizType);
				}
			}else{
				//正常定位请求
				requestOnceLocationFromLBS();
			}
		}
	}
	
	/**
	 * 无权限时直接回调失败
	 */
	private void noAuthErrorCallBack(boolean appPermissionOpen, boolean gpsSwitchOpen) {
		// Chooses the error code: both switches off gives NO_APP_AND_GPS, only GPS off gives
		// NO_GPS, and only app permission off keeps NO_APP.
		int errorCode = LBSUtil.LOCATION_ERROR_CODE_NO_APP_AUTH;
		if (!appPermissionOpen && !gpsSwitchOpen) {
			errorCode = LBSUtil.LOCATION_ERROR_CODE_NO_APP_AND_GPS_AUTH;
		} else if (!gpsSwitchOpen) {
			errorCode = LBSUtil.LOCATION_ERROR_CODE_NO_GPS_AUTH;
		}
		mResultParam.mErrorCode = String.valueOf(errorCode);
		mResultParam.mTimeOut = isLocationTimeout();
		mResultParam.mLocatingInterval = getIntervalTime();
		mResultParam.mTotalInterval = mResultParam.mLocatingInterval;
		LoggerFactory.getTraceLogger().info(TAG, "wrapLBSLocationFailed, biztype=" + mResultParam.mBizType);
		// If the timeout has already executed, the caller is not called again, but the log still
		// records the outcome.
		if (!mResultParam.mTimeOut) {
			LBSUtil.onLocationFailed(mLocationRequest.getmCallBackHandler(), mOnLBSLocationListener, LBSUtil.initLBSLocationErrorResult(errorCode));
		}
		printLog();
	}
	
	private void requestOnceLocationFromLBS() {
		LoggerFactory.getTraceLogger().info(TAG, "requestOnceLocationFromLBS, start");
		// The listener is kept in a field and routes live results to wrapLBSLocationUpdate and
		// wrapLBSLocationFailed.
		mLBSLocationListener = initLBSLocationInnerListener();
		mLocationManager.startOnceLocation(mLBSLocationListener, initLBSOnceLocationParam());
	}

	private void requestPermission(boolean gpsSwitchOpen, String behaviorTag){
		//没权限时弹窗设置权限
    	boolean isSupport = MPPermissionUtils.isPermissionDefined();
    	if (!isSupport) {
    		return;
    	}
		PermissionUtils.tryRequestPermission(gpsSwitchOpen, behaviorTag);
	}
	
	/**
	 * 权限引导后移策略
	 */
	private void showLocationAuthGuide() {
		// Prompts only for biz types in the config list, and only when app permission or the GPS
		// switch is off.
		if (LBSSwitchConfig.isConfigContainsBizType(mResultParam.mBizType,
				"locate_authguide_later_biztype_list")) {
			boolean appPermissionOPen = LBSCommonUtil.isAppPermissionOPen();
			boolean gpsSwitchOPen = LBSCommonUtil.isGpsSwitchOPen();
			if (appPermissionOPen && gpsSwitchOPen) {
				return;
			}
			requestPermission(gpsSwitchOPen, "LBS-" + this.mResultParam.mBizType);
		}
	}
	
	/**
	 * 有缓存的，直接返回
	 * 
	 * 设置返回参数信息
	 */
	private void onLocationCacheExist(LBSLocation locationFromCache) {
		LoggerFactory.getTraceLogger().info(TAG, "onLocationCacheExist, isCompensation=" + locationFromCache.isWifiCompensation() + ",isH5=" + mResultParam.isH5 + ",serviceType="
				+ mResultParam.mServiceType + ", amap_errorCode=" + mAmapErrorCode + ",biztype=" + mResultParam.mBizType);
		// A cache hit counts as success with mode "cache"; the interval is measured from the
		// caller-supplied start time.
		mResultParam.mTimeOut = isLocationTimeout();
		mResultParam.mLocatingInterval = getIntervalTime();
		mResultParam.mTotalInterval = mResultParam.mLocatingInterval;
		mResultParam.isLocationSuccess = "T";
		mResultParam.mSdkFlag = "T";
		mResultParam.mLBSLocation = locationFromCache;
		mResultParam.mLocationMode = "cache";
		LBSUtil.onLocationUpdate(mLocationRequest.getmCallBackHandler(), mOnLBSLocationListener, locationFromCache);
		printLog();
	}
	
	/**
	 * 开启超时返回监听
	 * 
	 * 非内部定位才开启
	 */
	private void startTimeoutTracker() {
		LoggerFactory.getTraceLogger().info(TAG, "startTimeoutTracker, isFromInner=" + isFromInner);
		// Requests marked as inner get no tracker, so isLocationTimeout always returns false for
		// them.
		if(!isFromInner) {
			mTimeOutTracker = new TimeOutTracker(mOnLBSLocationListener, mLocationRequest.getmCallBackHandler(),
					mResultParam.mBizType, mLocationRequest.getTimeOut());
			mTimeOutTracker.start();
		}
	}
	
	/**
	 * 从缓存中获取
	 * 
	 * 1、从聚合缓存中获取定位
	 * 2、有就设置为缓存定位，返回
	 */
	private LBSLocation getLBSLocationListFromCache(long interval) {
		LoggerFactory.getTraceLogger().info(TAG, "getLBSLocationListFromCache, interval=" + interval);
		// The AMap cache is checked before the local cache is read.
		LBSUtil.checkAMapCache(mContext);
		LBSLocation cacheLocation = mCacheManager.getLBSLocationFromCache(interval);
		if (cacheLocation != null) {
			// Marks the entry as coming from cache, which the rectification runnable logs as
			// isCache.
			cacheLocation.setCache(true);
		}
		return cacheLocation;
	}
	
	/**
	 * 开启GPS补偿定位
	 */
	private void compensationLocationWithGps() {
		LoggerFactory.getTraceLogger().info(TAG, "compensationLocationWithGps, start");
		// Runs alongside the wifi attempt started just before it in
		// tryToGetLocationWithWifiAndGps.
		mLocationManager.startOnceLocationWithGps(initGpsLBSLocationInnerListener(), initGpsLBSOnceLocationParam());
	}
	
	/**
	 * 距开始定位经过的时间
	 */
	private long getIntervalTime() {
		// Since mStartTime comes from the caller, the interval includes any time spent before this
		// object was built.
		return System.currentTimeMillis() - mStartTime;
	}
	
	/**
	 * 初始化setfrominner
	 */
	public void setFromInner(boolean fromInner) {
		// Must be set before startLocation to have any effect: it suppresses the timeout tracker,
		// timeout checks and printLog.
		isFromInner = fromInner;
	}

	/**
	 * 定位请求的回调
	 * @return
	 */
	private LBSLocationInnerListener initLBSLocationInnerListener() {
		// Routes results of the live one-shot request into the wrap methods.
		return new LBSLocationInnerListener() {
			
			@Override
			public void onLocationUpdate(LBSLocationResult result) {
				wrapLBSLocationUpdate(result);
			}
			
			@Override
			public void onLocationFailed(LBSLocationResult result) {
				wrapLBSLocationFailed(result);
			}
		};
	}
	
	/**
	 * 初始化LBSOnceLocationParam  入参
	 * @return
	 */
	private LBSOnceLocation.LBSOnceLocationParam initLBSOnceLocationParam() {
		LBSOnceLocation.LBSOnceLocationParam locationParam = new LBSOnceLocation.LBSOnceLocationParam();
		locationParam.bizType = mResultParam.mBizType;
		locationParam.isH5 = mResultParam.isH5;
		locationParam.cacheTime = mLocationRequest.getCacheTimeInterval();
		locationParam.overTime = mLocationRequest.getTimeOut();
		// Mode 0 is used for high-accuracy requests and 2 otherwise.
		locationParam.locationMode = mLocationRequest.isHighAccuracy() ? 0 : 2;
		locationParam.isNeedSpeed = mLocationRequest.isNeedSpeed();
		locationParam.isWifiscan = this.isWaitScanWifi;
		boolean locationFromAmapApp = this.isLocationFromAMapApp();
		locationParam.sdkLocationFailedisFromAPP = locationFromAmapApp;
		return locationParam;
	}
	
	/**
	 * gps定位回调
	 * @return
	 */
	private LBSLocationInnerListener initGpsLBSLocationInnerListener() {
		return new LBSLocationInnerListener() {	
			
			@Override
			public void onLocationUpdate(LBSLocationResult result) {
				// A GPS success is delivered unless a success was already recorded (flag 1),
				// whether that came from wifi or from GPS itself.
				int flag = getCompensationFlag(true);
				if(flag == 0 || flag == 2)
					wrapLBSLocationUpdateWithGps(result);
			}
			
			@Override
			public void onLocationFailed(LBSLocationResult result) {
				int flag = getCompensationFlag(false);
				// A GPS failure is delivered only when the other path has already failed (flag 2);
				// as the first failure it only records the flag.
				if(flag != 0 && flag != 1)
					wrapLBSLocationFailedWithGps(result);
			}
		};
	}
	
	/**
	 * gps初始化 入参
	 * @return
	 */
	private LBSOnceLocationWithGpsParam initGpsLBSOnceLocationParam() {
		// The GPS request carries only biz type, H5 flag, cache time and timeout.
		LBSOnceLocationWithGpsParam locationParam = new LBSOnceLocationWithGpsParam();
		locationParam.mBizType = mResultParam.mBizType;
		locationParam.isH5 = mResultParam.isH5;
		locationParam.mCacheTime = mLocationRequest.getCacheTimeInterval();
		locationParam.mOverTime = mLocationRequest.getTimeOut();
		return locationParam;
	}
	
	/**
	 * Runnable类，用于子线程纠偏、设置缓存，上传定位结果，返回定位信息
	 * @return
	 */
	private Runnable initOptimizeLocationRunnable(final LBSLocation location) {
		return new Runnable() {
			@Override
			public void run() {
				// Runs on a pool thread because the rectification RPC below blocks.
				boolean needOptimize = isNeedOptimize(location.getAccuracy()); 
				LoggerFactory.getTraceLogger().info(TAG, "initRunnable, latitude=" + location.getLatitude()
						+ ",longitude=" + location.getLongitude() + ",accuracy=" + location.getAccuracy() + ",isCache="
						+ location.isCache() + ",needOptimize=" + needOptimize + ",needAddress=" + false
						+ ",appKey=" + mResultParam.mBizType);
				
				if(needOptimize) {
					LocateOptimizeResponsePB response = doNeedOptimizeRequest(mResultParam.mBizType, location.getAccuracy(),
							location.getLatitude(), location.getLongitude());
					// Coordinates and accuracy are replaced only on status 200; with a null
					// response or any other status the original fix is kept.
					if(response != null && response.statusCode.intValue() == 200) {// 纠偏成功
						location.setLatitude(response.latitude); // 纬度
						location.setLongitude(response.longitude); // 经度
						location.setAccuracy((float)response.accuracy); // 定位精度
						
						mResultParam.isRectify = "T"; // 纠偏
						LoggerFactory.getTraceLogger().info(TAG, "initRunnable, optimize latitude:" + response.latitude + ",longitude:" + response.longitude + ",accuracy:" + response.accuracy);
					} else { 
						LoggerFactory.getTraceLogger().info(TAG, "initRunnable, optimize failed"); // 纠偏失败
					} 
				} 
				
				// The timestamp is set after any rectification, so the cache holds the final
				// coordinates and time.
				location.setLocalTime(System.currentTimeMillis()); // 设置缓存时间
				mCacheManager.addLBSLocationToCache(location); //缓存定位信息 
				if(location.isWifiCompensation()){ // 仅wifi补偿定位才上报
					MPLocationReportWrapper.uploadLocation(location, "reportDeviceLocation".equals(mResultParam.mBizType));
				}
				// The caller callback comes only after caching, so a later cache lookup can
				// already see this fix.
				onListenerCallBack(location);
			}
		};
	}
	
	/**
	 * 是否bizType在纠偏白名单
	 * @param appKey
	 * @return
	 */
	private boolean isAppKeyInOptimizeWhiteList(String appKey, float accuracy) {
		String accuracyConfig = LBSSwitchConfig.getCONFIG_KEY_LOCATE_OPTIMIZE_ACCURACY();
		LoggerFactory.getTraceLogger().info(TAG, "isAppKeyInOptimizeWhiteList, accuracyConfig=" + accuracyConfig);
		// With no accuracy threshold configured, nothing is rectified.
		if(TextUtils.isEmpty(accuracyConfig)) {
			return false;
		}
		
		try {
			// Only fixes worse than the threshold qualify. For example, with a threshold of "100",
			// an accuracy of 80 returns false and 150 goes on to the biz check; an unparseable
			// threshold is caught below and gives false.
			if(accuracy <= Float.valueOf(accuracyConfig)) {
				return false;
			}
			
			// 查看bizType
			String bizConfig = LBSSwitchConfig.getCONFIG_KEY_LOCATE_OPTIMIZE_BIZLIST();
			LoggerFactory.getTraceLogger().info(TAG, "isAppKeyInOptimizeWhiteList, bizConfig=" + bizConfig);
			if(TextUtils.isEmpty(bizConfig)) {
				return false;
			}
			
			// Entries are compared exactly, with no trimming, so in "a, b" the second entry is "
			// b".
			String[] values = bizConfig.split(",");
			if (values == null || values.length == 0) {
				return false;
			}
			
			for (int i = 0 ; i < values.length; i ++) {
				if (TextUtils.equals(appKey, values[i])){
					return true;
				}
			}
		} catch (Throwable e) {
			LoggerFactory.getTraceLogger().error(TAG, e);
		}
		return false;
	}
	
	/**
	 * 纠偏动作
	 */
	private LocateOptimizeResponsePB doNeedOptimizeRequest(String appKey, double accuracy, double latitude, double longitude) {
		LocateOptimizeResponsePB response = null;
		try{
			// Any exception, including a missing service, is caught and logged, and null is
			// returned, which the runnable treats as an unrectified fix.
			RpcService rpcService = (RpcService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(RpcService.class.getName());
			LocateOptimizeService locateOptimizeService = rpcService.getPBRpcProxy(LocateOptimizeService.class);

			LocateOptimizeRequestPB request = new LocateOptimizeRequestPB();
			request.appKey = appKey;
			request.accuracy = accuracy;
			request.latitude = latitude;
			request.longitude = longitude;

			request.utdid = DeviceInfo.getInstance().getmDid();
			request.imei = DeviceInfo.getInstance().getImei();
			request.os = "android";
			request.bssids = LBSCommonUtil.getBssidList(10);
			response = locateOptimizeService.locate(request);
		}catch(Throwable e){
			LoggerFactory.getTraceLogger().error(TAG, "error, doNeedOptimizeRequest=" + e);
		}
		return response;
	}
	
	/**
	 * 判断当前调用点是否需要纠偏
	 */
	private boolean isNeedOptimize(float accuracy) {
		// The config whitelist is consulted only when no path has forced the decision.
		if(TextUtils.isEmpty(mOptimize)) {
			return isAppKeyInOptimizeWhiteList(mResultParam.mBizType, accuracy);
		}
		return "T".equals(mOptimize);
	}

	/**
	 * 初始化系统视角的结果
	 */
	private void initParam() {
		// A caller-supplied param is used as is, including its request rule and biz type.
		if (mResultParam == null) {
			mResultParam = new LBSOnceResultParam();
			mResultParam.mBizType = mLocationRequest.getBizType();
			mResultParam.mReGeoCodeMode = mLocationRequest.isNeedAddress() ? "rpc" : "";
			mResultParam.mReGeoCodeLevel = mLocationRequest.getReGeoLevel();
			mResultParam.mTimeoutValue = mLocationRequest.getTimeOut();
			mResultParam.mCacheTimeValue = mLocationRequest.getCacheTimeInterval();
			// Records whether the constructor runs on the main thread.
			mResultParam.mRequestInMainThread = (Thread.currentThread() == Looper.getMainLooper().getThread());
			mResultParam.mRequestRule = mLocationRequest.getRequestRule();
			// A rule of 0 is replaced by the default cache-then-live rule.
			if (mResultParam.mRequestRule == 0) {
				mResultParam.mRequestRule = LBSRequestRule.onlyLocationWithCacheAndRpc();
			}
			if (mOnLBSLocationListener != null) {
				// The H5 flag depends on the extra info and on whether the listener's class name
				// contains "H5Location".
				mResultParam.isH5 = LBSUtil.isH5(mLocationRequest.getExtraInfo(), mOnLBSLocationListener.getClass().getName().contains("H5Location"));
			}
			LBSUtil.initPageUrlAndRequestSource(mLocationRequest, mResultParam);
		}
        isWaitScanWifi = isWaitScanWifi();
	}
	
	/**
	 * localFailed，直接回调给用户
	 * 
	 * 1、设置超时
	 * 2、如果需要走wifi补偿
	 */
	private void wrapLBSLocationFailed(LBSLocationResult result) {
		// A null result is reported with error code 81.
		int errorCode = result == null ? 81
				: result.errorCode;
		mResultParam.mErrorCode = String.valueOf(errorCode);
		mResultParam.mAMapLocation = result == null ? null : result.amapLocation;
		mResultParam.mRequestMode = result == null ? -1: result.locationMode;
		// Decides whether a compensation path runs instead of an immediate failure.
		if (isNeedWifiLocation(errorCode)) {
			// Biz types on this list race wifi against GPS; all others try wifi alone.
			if(LBSSwitchConfig.isConfigContainsBizType(mResultParam.mBizType, "locate_with_gps_when_location_failed")){
				//系统定位失败二次补偿wifi+gps
				tryToGetLocationWithWifiAndGps(errorCode);
			}else{
				//系统定位失败走一次补偿wifi
				tryToGetLocationByWifi(errorCode);
			}
		} else {
			// 不用或不能Wifi时直接报错
			mResultParam.mTimeOut = isLocationTimeout();
			mResultParam.mLocatingInterval = getIntervalTime();
			mResultParam.mTotalInterval = mResultParam.mLocatingInterval;
			LoggerFactory.getTraceLogger().info(TAG, "wrapLBSLocationFailed, biztype=" + mResultParam.mBizType);
			// A full-link exception is logged only when the config value equals the biz type.
			if(LBSSwitchConfig.getSwitchValueFromConfigService("fl_lbs_exp_white_biz",
					"utilities").equals(mResultParam.mBizType)) {
				MPFullLinkWrapper.logException(MPFullLinkWrapper.errorCode(errorCode, mResultParam));
			}
			if(!mResultParam.mTimeOut){
				LBSUtil.onLocationFailed(mLocationRequest.getmCallBackHandler(), mOnLBSLocationListener, LBSUtil.initLBSLocationErrorResult(mResultParam.mAMapLocation, errorCode));
			}
			printLog();
			// After reporting, biz types on the later-auth list may get a permission prompt.
			showLocationAuthGuide();
		}
	}
	
	/**
	 * localUpdateFailed，直接回调给用户
	 * 
	 * 1、设置超时
	 * 2、如果有GPS补偿
	 */
	private void wrapLBSLocationFailedWithGps(LBSLocationResult result) {
		// The GPS error goes into gpsCompensationErrorCode, while the caller receives the original
		// live error code parsed from mErrorCode.
		LoggerFactory.getTraceLogger().info(TAG, "wrapLBSLocationFailedWithGps, biztype=" + mResultParam.mBizType + ", gpsErrorcode=" + result.errorCode);
		mResultParam.mTimeOut = isLocationTimeout();
		mResultParam.gpsCompensationErrorCode = String.valueOf(result.errorCode);
		mResultParam.isGpsCompensation = "T";
		mResultParam.mLocatingInterval = getIntervalTime();
		mResultParam.mTotalInterval = mResultParam.mLocatingInterval;
		if(!mResultParam.mTimeOut)
		    LBSUtil.onLocationFailed(mLocationRequest.getmCallBackHandler(), mOnLBSLocationListener, LBSUtil.initLBSLocationErrorResult(mResultParam.mAMapLocation, changeStringToIntError(mResultParam.mErrorCode)));
		printLog();
	}
	
	/**
	 * gps，直接回调给用户
	 * 1、gps定位时间
	 */
	private void wrapLBSLocationUpdateWithGps(LBSLocationResult result) {
		// GPS fixes skip rectification and caching, and the live error code is kept in
		// mAmapErrorCode.
		mOptimize = "F";
		mResultParam.isGpsCompensation = "T";
		mAmapErrorCode = mResultParam.mErrorCode;
		LBSLocation location = result.location;
		if(location == null){
			LoggerFactory.getTraceLogger().info(TAG, "wrapLBSLocationUpdateWithGps, location==null");
			mResultParam.mTimeOut = isLocationTimeout();
			mResultParam.mLocatingInterval = getIntervalTime();
			mResultParam.mTotalInterval = mResultParam.mLocatingInterval;
			if(!mResultParam.mTimeOut)
		    	LBSUtil.onLocationFailed(mLocationRequest.getmCallBackHandler(), mOnLBSLocationListener, LBSUtil.initLBSLocationErrorResult(changeStringToIntError(mResultParam.mErrorCode)));	
			printLog();
			return;
		}
		double duLatitude = 0;
		double duLongitude = 0;
		try{
			duLatitude = location.getLatitude();
			duLongitude = location.getLongitude();
			// Rounds to six decimals, so 30.1234567 becomes 30.123457; on any exception both
			// coordinates keep their original values.
			duLatitude = Double.parseDouble(String.format("%.6f", duLatitude));
			duLongitude = Double.parseDouble(String.format("%.6f", duLongitude));
			location.setLatitude(duLatitude);
			location.setLongitude(duLongitude);
		}catch(Throwable e){
			LoggerFactory.getTraceLogger().info(TAG, "wrapLBSLocationUpdateWithGps, error=" + e);
		}
		
		mResultParam.mTimeOut = isLocationTimeout();
		mResultParam.mLocatingInterval = getIntervalTime();
		mResultParam.mTotalInterval = mResultParam.mLocatingInterval;
		// The outcome is logged as a failure when the timeout has already fired, even though a fix
		// was obtained.
		mResultParam.isLocationSuccess = mResultParam.mTimeOut ? "F" : "T";
		mResultParam.mLBSLocation = location;
		mResultParam.mLocationMode = "lbs";
		mResultParam.mSdkFlag = "T";
		if(!mResultParam.mTimeOut)
		    LBSUtil.onLocationUpdate(mLocationRequest.getmCallBackHandler(), mOnLBSLocationListener, location);
		printLog();
		LoggerFactory.getTraceLogger().info(TAG, "onListenerCallBack, end");
	}
	
	/**
     * localUpdate，返回给用户
     * 
     * 1、定位为空时回调失败
     * 2、开启子线程纠偏并存放进缓存
     * 3、回调定位成功
     */
	private void wrapLBSLocationUpdate(LBSLocationResult result) {
		
		LBSLocation location = result == null ? null : result.location;
		mResultParam.mAMapLocation = result == null ? null : result.amapLocation;
		mResultParam.mRequestMode = result == null ? -1: result.locationMode;
		if (location != null) {
			// Resetting these lets rectification follow config and keeps the error code empty for
			// a direct live success.
			mOptimize = "";
			mAmapErrorCode = "";
			// The success callback happens later, on the pool thread, after rectification and
			// caching.
			LBSUtil.startThreadInThreadPool(initOptimizeLocationRunnable(location));
		} else {
			LoggerFactory.getTraceLogger().info(TAG, "wrapLocationUpdate, location==null");
			mResultParam.mTimeOut = isLocationTimeout();
			// A result with no location is reported with error code -2.
			mResultParam.mErrorCode = "-2";
			mResultParam.mLocatingInterval = getIntervalTime();
			mResultParam.mTotalInterval = mResultParam.mLocatingInterval;
			if(!mResultParam.mTimeOut)
				LBSUtil.onLocationFailed(mLocationRequest.getmCallBackHandler(), mOnLBSLocationListener, LBSUtil.initLBSLocationErrorResult(-2));	
			printLog();
		}
	}
	
	/**
	 * 定位结果缓存后回调给用户
	 * 1、超时计算
	 * 2、时间戳，补偿标记
	 * 3、ErrorCode
	 * 4、日志输出
	 */
	private void onListenerCallBack(LBSLocation location) {
		LoggerFactory.getTraceLogger().info(TAG, "onListenerCallBack, isCompensation=" + mResultParam.isCompensation + 
		",isH5=" + mResultParam.isH5 + ",serviceType=" + mResultParam.mServiceType + ", amap_errorCode=" + mAmapErrorCode + ",biztype=" + mResultParam.mBizType);
		mResultParam.mTimeOut = isLocationTimeout();
		if("T".equals(mResultParam.isCompensation)){
			// For compensated fixes, the logged error code is the live error that triggered the
			// compensation.
			mResultParam.mErrorCode = mAmapErrorCode;
		}
		mResultParam.mLocatingInterval = getIntervalTime();
		mResultParam.mTotalInterval = mResultParam.mLocatingInterval;
		mResultParam.isLocationSuccess = mResultParam.mTimeOut ? "F" : "T";
		mResultParam.mLBSLocation = location;
		mResultParam.mLocationMode = "lbs";
		// The SDK flag is "F" for compensated fixes or when a wifi error was recorded, and "T"
		// otherwise.
		mResultParam.mSdkFlag = "T".equals(mResultParam.isCompensation) ? "F" : (TextUtils.isEmpty(mResultParam.mWifiErrorCode) ? "T" : "F");
		if(!mResultParam.mTimeOut)
		    LBSUtil.onLocationUpdate(mLocationRequest.getmCallBackHandler(), mOnLBSLocationListener, location);
		printLog();
		LoggerFactory.getTraceLogger().info(TAG, "onListenerCallBack, end");
	}
	
	/**
	 * 返回纯粹的系统缓存
	 */
	public LBSLocation getLastKnownLocation() {
		// Starts no tracker or listener and does not mark the entry as cached.
		mResultParam.mLocationMode = "cache";
		Map<String, Object> extraInfo = mLocationRequest.getExtraInfo();
        // The AMap cache is checked unless extra info has needAmapLastKnownLocation set to
        // something other than "true".
        if(extraInfo == null || !extraInfo.containsKey("needAmapLastKnownLocation")) {
            LBSUtil.checkAMapCache(mContext);
        } else {
            if("true".equals((String)extraInfo.get("needAmapLastKnownLocation"))) {
                LBSUtil.checkAMapCache(mContext);
            }
        }
		return mCacheManager.getLBSLocationFromCache(mLocationRequest.getCacheTimeInterval());
	}
	
	/**
	 * 判断是否定位超时
	 */
	private boolean isLocationTimeout() {
		// Inner requests never time out.
		if(isFromInner) {
			return false;
		} else {
			// With no tracker, as on the cache-only path, this returns false.
			if(mTimeOutTracker != null) {
				boolean over = mTimeOutTracker.hasTimeOutExecuted("LBSOnceLocationModule,isLocationTimeout");
				LoggerFactory.getTraceLogger().info(TAG, "isLocationTimeout, biztype="
						+ mResultParam.mBizType
						+ ",timeout=" + over);
				return over;
			} else {
				return false;
			}
			
		}
	}
	
    /**
     * 定位失败后尝试wifi补偿定位
     */
	private void tryToGetLocationByWifi(int gdmapErroCode){
		// Single wifi compensation; the failure callback may go further to resident compensation.
		LBSWifiLocation locationByWifi = new LBSWifiLocation(mResultParam.mBizType, new LBSWifiLocationListener() {
			@Override
			public void onLocationUpdate(LBSLocation location) {
				onWifiLocationUpdate(location);
			}
			
			@Override
			public void onLocationFailed(int wifiErrorCode) {
				// Biz types on this list try the resident location before failing.
				if(LBSSwitchConfig.isConfigContainsBizType(mResultParam.mBizType, "need_resident_location_compensation")){
					locateWithResidentWhenWifiLocationFailed(gdmapErroCode, wifiErrorCode);
				}else{
				    onWifiLocationFailed(gdmapErroCode, wifiErrorCode);
				}
				if(LBSSwitchConfig.getSwitchValueFromConfigService("fl_lbs_exp_white_biz",
		                "utilities").equals(mResultParam.mBizType)) {
		            MPFullLinkWrapper.logException(MPFullLinkWrapper.lbs_wifi_error(wifiErrorCode, mResultParam));
		        }
			}
		});
		locationByWifi.tryToGetLocationByWifi();	
	}

	private void tryToGetLocationWithWifiAndGps(int gdmapErroCode) {
		// The same first-result rules as the GPS listener, now applied to the wifi side of the
		// race.
		LBSWifiLocation locationByWifiAndGps = new LBSWifiLocation(mResultParam.mBizType, new LBSWifiLocationListener() {
			@Override
			public void onLocationUpdate(LBSLocation location) {
				int flag = getCompensationFlag(true);
				if(flag == 0 || flag == 2) {
					// Delivered when no success has been recorded yet; if GPS already succeeded,
					// the wifi fix is only cached.
					onWifiLocationUpdate(location);
				} else {
					// 缓存Wifi定位结果
					CacheManager.getInstance().addLBSLocationToCache(location);
				}
			}
			
			@Override
			public void onLocationFailed(int wifiErrorCode) {
				int flag = getCompensationFlag(false);
				// Returns on the first failure or after a success; only a second failure reaches
				// the caller.
				if(flag == 0 || flag == 1) return;
				onWifiLocationFailed(gdmapErroCode, wifiErrorCode);
			}
		});
		locationByWifiAndGps.tryToGetLocationByWifi();	
		// Wifi is started first, then GPS; whichever succeeds first wins.
		compensationLocationWithGps();
	}
	
	/**
	 * 当前wifi定位成功的处理
	 * 
	 * 1、记录时间
	 * 2、设置标记
	 * 3、子线程设置缓存
	 */
	private void onWifiLocationUpdate(LBSLocation location) {
		LoggerFactory.getTraceLogger().info(TAG, "tryToGetLocationByWifi, latitude=" + location.getLatitude()
				+ ",longitude=" + location.getLongitude() + ",accuracy=" + location.getAccuracy() + ",bizType=" + mResultParam.mBizType);
		// Wifi fixes skip rectification, and the live error code is kept for onListenerCallBack.
		mOptimize = "F";
		mResultParam.isCompensation = "T";
		mAmapErrorCode = mResultParam.mErrorCode;
		LBSUtil.startThreadInThreadPool(initOptimizeLocationRunnable(location));
	}
	
	/**
	 * 当前wifi定位失败的处理
	 * 
	 * 1、设置标记
	 * 2、记录时间
	 * 3、回调给用户失败
	 */
	private void onWifiLocationFailed(int gdmapErroCode, int wifiErrorCode) {
		// Records both error codes, but the caller receives the live error code.
		initParamOnWifiLocationFailed(gdmapErroCode, wifiErrorCode);
		mResultParam.mTimeOut = isLocationTimeout();
		mResultParam.mLocatingInterval = getIntervalTime();
		mResultParam.mTotalInterval = mResultParam.mLocatingInterval;
		if (!mResultParam.mTimeOut) {
			LBSUtil.onLocationFailed(mLocationRequest.getmCallBackHandler(), mOnLBSLocationListener, LBSUtil.initLBSLocationErrorResult(mResultParam.mAMapLocation, gdmapErroCode));
		}
		printLog();
	}
	
	/**
	 * wifi定位失败后用常驻地定位补偿
	 * 
	 * 1、设置返回参数
	 * 2、设置返回超时
	 * 3、回调给用户成功或失败
	 */
	private void locateWithResidentWhenWifiLocationFailed(int gdmapErroCode, int wifiErrorCode){
		ResidentParam param = new ResidentParam();
		param.bizType = mResultParam.mBizType;
		String userId = LoggerFactory.getLogContext().getUserId();
		param.userId = userId;
		// Without a user id, this falls back to an ordinary wifi failure.
		if(TextUtils.isEmpty(userId)){
			onWifiLocationFailed(gdmapErroCode, wifiErrorCode);
			return;
		}
		LBSResidentLocation residentLocation = new LBSResidentLocation();
		ResidentResult result = residentLocation.getResidentLocation(param, false);
		// Error codes and the compensation flag are set the same way as for a plain wifi failure
		// before the resident outcome is added.
		initParamOnWifiLocationFailed(gdmapErroCode, wifiErrorCode);
		mResultParam.mTimeOut = isLocationTimeout();
		mResultParam.mLocatingInterval = getIntervalTime();
		mResultParam.mTotalInterval = mResultParam.mLocatingInterval;
		mResultParam.isResidentCompensation = "T";
		if(result != null && result.status == 100) { // 100表示常驻地定位成功
		    mResultParam.isLocationSuccess = mResultParam.mTimeOut ? "F" : "T";
		    mResultParam.mLBSLocation = LBSUtil.initLBSLocationFromResidentResult(result);
		    mResultParam.mLocationMode = "lbs";
		    if(!mResultParam.mTimeOut)
		    	LBSUtil.onLocationUpdate(mLocationRequest.getmCallBackHandler(), mOnLBSLocationListener, mResultParam.mLBSLocation);
		} else {
			// Records -1 when no result came back.
			mResultParam.residentCompensationErrorCode = result != null ? String.valueOf(result.status) : "-1";
			if(!mResultParam.mTimeOut)
			    LBSUtil.onLocationFailed(mLocationRequest.getmCallBackHandler(), mOnLBSLocationListener, LBSUtil.initLBSLocationErrorResult(mResultParam.mAMapLocation, gdmapErroCode));
		}
		printLog();
	}
	
	/**
	 * 当前wifi定位失败时，设置返回参数
	 */
	private void initParamOnWifiLocationFailed(int gdmapErroCode, int wifiErrorCode){
		LoggerFactory.getTraceLogger().info(TAG, "initParamOnWifiLocationFailed, biztype=" + mResultParam.mBizType + ", wifiErrorcode=" + wifiErrorCode);
		mResultParam.mErrorCode = String.valueOf(gdmapErroCode);
		mResultParam.mWifiErrorCode = String.valueOf(wifiErrorCode);
		mResultParam.isCompensation = "T";
		// For these two wifi error codes, compensation is recorded as not applied ("F").
		boolean isNoWifi = LBSUtil.WIFI_LOCATION_ERROR_NOWIFI == wifiErrorCode ? true : false;
		boolean havePermission = LBSUtil.WIFI_LOCATION_ERROR_SWITCH == wifiErrorCode ? true : false;
		if(isNoWifi || havePermission) {
			mResultParam.isCompensation = "F";
		}
	}
	
	 /**
     * 定位失败时，是否需要wifi补偿
     */
	private boolean isNeedWifiLocation(int errorCode) {
		LoggerFactory.getTraceLogger().info(TAG, "isNeedWifiLocation, errorCode=" + errorCode);
		// Any live error other than 12 goes to wifi compensation; 12 goes to wifi only for
		// whitelisted biz types or when location permission is already granted.
		if(errorCode != 12)
			return true;
        // 没有权限时，仅白名单或已有定位权限才走wifi补偿
        // 1、白名单biz
        boolean isBizTypeInWhiteList = isBizTypeInWifiWhiteList();
        if(isBizTypeInWhiteList) {
            LoggerFactory.getTraceLogger().info(TAG, "isNeedWifiLocation, bizType=" + mResultParam.mBizType);
            return true;
        } else {
            // 2、已有定位权限
            boolean hasPermission = LBSCommonUtil.hasLocationPermission();
            if(hasPermission) {
                LoggerFactory.getTraceLogger().info(TAG, "isNeedWifiLocation, has permission");
                return true;
            } else {
                // 直接失败返回
                return false;
            }
        }
	}
	
	private boolean isBizTypeInWifiWhiteList() {
		String android_wifi_location_when_no_auth = LBSSwitchConfig.android_wifi_location_when_no_auth();
	    String android_locate_compensation_bizList = LBSSwitchConfig.android_locate_compensation_bizList();
		LoggerFactory.getTraceLogger().info(TAG, "android_wifi_location_when_no_auth=" + android_wifi_location_when_no_auth + ",android_locate_compensation_bizList=" + android_locate_compensation_bizList);
		// Needs both configs non-empty and the no-auth switch exactly "true"; entries must match
		// the biz type exactly, with no trimming.
		if(!TextUtils.isEmpty(android_locate_compensation_bizList) && !TextUtils.isEmpty(android_wifi_location_when_no_auth) && android_wifi_location_when_no_auth.equals("true")) {
	        String[] bizList = android_locate_compensation_bizList.split(",");
	        for(String biz : bizList) {
	            if(biz.equals(this.mResultParam.mBizType)) {
	                return true;
	            }
	        }
		}
        
        return false;
	}
	
	/**
	 * 打印定位日志
	 */
	private void printLog() {
	    LoggerFactory.getTraceLogger().info(TAG, "printLog, isFromInner=" + isFromInner);
	    // Inner requests are never logged.
	    if(isFromInner) return;
		LBSLogManager.printLog(mResultParam.initLocationLog());
	}
	
	/**
	 * 返回之前的补偿回调标记，首次回调时记录本次是成功还是失败
	 */
	private int getCompensationFlag(boolean update) {
		// Returns the flag as it was and records the first outcome only. For example, a first
		// failure returns 0 and sets 2, and a later success then sees 2 and is still delivered.
		synchronized (compensationLock) {
			int flag = compensationBackFlag;
			if(compensationBackFlag == 0)
				compensationBackFlag = update ? 1 : 2;
			return flag;
		}
	}
	
	private int changeStringToIntError(String errorCode){
		// Returns -1 for unparseable input such as an empty string.
		int error = -1;
		try {
			error = Integer.parseInt(errorCode);
		} catch (Throwable e) {
			LoggerFactory.getTraceLogger().info(TAG, "changeStringToIntError, errorcode="+errorCode);
		}
		return error;
	}
	
	private boolean isWaitScanWifi(){
        Map<String, Object> extraInfo;
        try {
            extraInfo = mLocationRequest.getExtraInfo();
            // A non-Boolean value throws a ClassCastException, which is caught, and the method
            // returns false.
            Boolean ret = (extraInfo != null ? (Boolean) extraInfo.get(EXTRA_INFO_LOCATION_LATEST_KEY) : null);
            return ret != null && ret;
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "isWaitScanWifi, error=" + e);
        }
        return false;
	}
	
	private boolean isLocationFromAMapApp(){
        Map<String, Object> extraInfo;
        try {
            extraInfo = mLocationRequest.getExtraInfo();
            if (extraInfo == null)
                return false;
            Boolean inAmapApp = (Boolean) extraInfo.get("LOCATION_FROM_AMAP_APP");
            // A missing or null entry counts as false.
            return inAmapApp == null ? false : inAmapApp;
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "isLocationFromAMapApp, error=" + e);
        }
        return false;
	}
}
