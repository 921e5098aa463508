/*
 * Singleton proxy that turns listener-style location calls into LBSLocationRequest objects for the
 * LBSLocationManagerService. It looks up that service lazily from the launcher's micro-application
 * context. Every one-shot overload funnels through doRequestLocationUpdates into
 * requestOnceLocation, and every continuous overload funnels into requestContinueLocation.
 * Continuous registrations store the service-side wrapper in listenerMap so that
 * removeUpdatesContinuous can stop the same object later. Outside the main process, one-shot
 * requests fail at once with NON_MAIN_PROCESS, and getLastKnownLocation falls back to the
 * shared-preferences cache. When the service cannot be found, calls log and return without
 * reaching the service.
 */
package com.alipay.mobile.common.lbs.proxy;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.mobile.common.lbs.LBSCommonUtil;
import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.common.lbs.LBSLocationListener;
import com.alipay.mobile.common.lbs.LBSLocationRequest;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.LBSLocationManagerService;
import com.alipay.mobile.framework.service.OnLBSLocationListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LBSLocationManagerProxyNewVersion extends AbsLBSLocationManagerProxy {

    public static final String TAG = "LBSLocationManagerProxy";

    /**
     * 31 seconds, i.e. 31000 ms; the default timeout passed by the requestLocationUpdates
     * overloads.
     */
    public static final long LOCATION_TIME_OUT = TimeUnit.SECONDS.toMillis(31);
    /**
     * 30 seconds, i.e. 30000 ms; used as the default cache interval of one-shot requests.
     */
    public static final long DEFAULT_LOCATION_INTERVAL = TimeUnit.SECONDS.toMillis(30);

    public static final boolean IS_NEED_ADDRESS = true;

    /**
     * Error code handed to onLocationFailed when a one-shot request is made outside the main
     * process.
     */
    public static final int NON_MAIN_PROCESS = 1001;

    public static LBSLocationManagerProxyNewVersion instance;

    /**
     * Stays null until initManagerService finds the service; a failed lookup leaves it null, so
     * the next call tries again.
     */
    public LBSLocationManagerService managerService;
    public boolean enable = true;
    /**
     * Maps each caller listener to the OnLBSLocationListener wrapper registered with the service.
     * Only requestContinueLocation adds entries and only removeUpdatesContinuous removes them.
     */
    public Map<LBSLocationListener, OnLBSLocationListener> listenerMap = new HashMap<LBSLocationListener, OnLBSLocationListener>();

    private LBSLocationManagerProxyNewVersion() {
    }

    /**
     * Double-checked lazy creation: the class lock is taken only while instance is still null, and
     * the constructor is private, so this is the way to obtain the proxy.
     */
    public static LBSLocationManagerProxyNewVersion newInstance() {
        if (null == instance) {
            synchronized (LBSLocationManagerProxyNewVersion.class) {
                if (null == instance) {
                    instance = new LBSLocationManagerProxyNewVersion();
                }
            }
        }
        return instance;
    }

    @Override
    public void doRequestLocationUpdates(Context context, boolean accurateModePriority, LBSLocationListener listener,
            long cacheTimeInterval, long timeOut, boolean needAddress, String bizType) {
        // Fills in needSpeed=false and h5Flag "F" before delegating.
        doRequestLocationUpdates(context, accurateModePriority, listener, cacheTimeInterval, timeOut, needAddress, bizType, false, "F");
    }

    @Override
    public void doRequestLocationUpdates(Context context, boolean accurateModePriority, LBSLocationListener listener,
            long cacheTimeInterval, long timeOut, boolean needAddress, String bizType, boolean needSpeed, String h5Flag) {
        // Adds singleGPS=false.
        doRequestLocationUpdates(context, accurateModePriority, listener, cacheTimeInterval, timeOut, needAddress, bizType, needSpeed, h5Flag, false);
    }

    @Override
    public void doRequestLocationUpdates(Context context, boolean accurateModePriority, LBSLocationListener listener,
            long cacheTimeInterval, long timeOut, boolean needAddress, String bizType, boolean needSpeed, String h5Flag, boolean singleGPS) {
        // Reorders the arguments for requestOnceLocation and fixes useAMapRealtimeGPS to false.
        requestOnceLocation(context, listener, bizType, h5Flag, cacheTimeInterval, timeOut, needAddress, needSpeed,
                                         accurateModePriority, singleGPS, false);
    }

    @Override
    public LBSLocation getLastKnownLocation(Context context) {
        // Passes a null request through to either the cache filter or the service.
        return getLastKnownLocation(context, null);
    }

    @Override
    public LBSLocation getLastKnownLocation(Context context, LBSLocationRequest request) {
        if(!LoggerFactory.getProcessInfo().isMainProcess()){
            // outside the main process only the cached location is available
            LoggerFactory.getTraceLogger().info(TAG, "getLastKnownLocation, non mainprocess");
            // The cached location may be null; it is passed together with the request to
            // LBSCommonUtil.filterLastKnownLocation, and whatever that returns is the result.
            return LBSCommonUtil.filterLastKnownLocation(request,getLocationFromSp(context));
        }else{
            // In the main process the cache is not consulted; the answer comes only from the
            // service, or is null if the service is missing.
            initManagerService();
            if (null == managerService) {
                LoggerFactory.getTraceLogger().info(TAG, "getLastKnownLocation, managerService == null");
                return null;
            }
            return managerService.getLastKnownLocation(request);
        }
    }

    /**
     * Same parsing as the base version, but a parse error is logged under this class's TAG.
     */
    @Override
    public LBSLocation getLocationFromSp(Context context) {
        if (context == null) {
            return null;
        }
        LBSCommonUtil.LocationSpModel spModel = LBSCommonUtil.getLocationSpModel(context);
        if (TextUtils.isEmpty(spModel.latitude) || TextUtils.isEmpty(spModel.longitude)) {
            return null;
        }

        LBSLocation lbsLocation = null;
        try {
            double latitude = Double.parseDouble(spModel.latitude);
            double longitude = Double.parseDouble(spModel.longitude);
            lbsLocation = new LBSLocation();
            lbsLocation.setLatitude(latitude);
            lbsLocation.setLongitude(longitude);
            lbsLocation.setLocalTime(spModel.localTime);
            lbsLocation.setLocationtime(spModel.locationTime);
            if (!TextUtils.isEmpty(spModel.accuracy)) {
                lbsLocation.setAccuracy(Float.parseFloat(spModel.accuracy));
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "numberFormatException");
            return null;
        }

        return lbsLocation;
    }

    /**
     * Finds the service by its interface name. The result is not checked here, so every caller
     * tests managerService for null afterwards.
     */
    public void initManagerService() {
        if (managerService == null) {
            managerService = (LBSLocationManagerService)LauncherApplicationAgent.getInstance()
                .getMicroApplicationContext().findServiceByInterface(LBSLocationManagerService.class.getName());
        }
    }

    /**
     * Returns a new wrapper on each call that forwards both callbacks to the given listener and
     * drops them when the listener is null.
     */
    public OnLBSLocationListener initOnLBSLocationListener(final LBSLocationListener listener) {
        return new OnLBSLocationListener() {
            @Override
            public void onLocationUpdate(LBSLocation location) {
                if (listener != null) {
                    listener.onLocationUpdate(location);
                }
            }

            @Override
            public void onLocationFailed(int errorCode) {
                if (listener != null) {
                    listener.onLocationFailed(errorCode);
                }
            }
        };
    }

    @Override
    public void removeUpdatesContinuous(Context context, LBSLocationListener listener) {
        initManagerService();
        if (null == managerService) {
            LoggerFactory.getTraceLogger().info(TAG, "removeUpdatesContinuous, managerService == null");
            return;
        }
        // Returns quietly when the listener was never registered through requestContinueLocation
        // or has already been removed.
        if (null == listenerMap || null == listenerMap.get(listener)) {
            LoggerFactory.getTraceLogger().info(TAG, "removeUpdatesContinuous, listenerMap == null || not contains");
            return;
        }
        // The stored wrapper is stopped before its mapping is removed; a second call for the same
        // listener then hits the early return above.
        managerService.stopLocation(listenerMap.get(listener));
        listenerMap.remove(listener);
    }

    @Override
    public void requestContinueLocation(Context context, LBSLocationListener listener,
                                        String bizType, String h5Flag,
                                        long callbackTimeInterval, float callbackDistanceInterval,
                                        boolean accurateModePriority, boolean needSpeed) {
        initManagerService();
        if (null == managerService) {
            LoggerFactory.getTraceLogger().info(TAG, "requestContinueLocation, managerService == null");
            return;
        }

        // Only logged: the context is not used after this point, so the request still proceeds.
        if (null == context) {
            LoggerFactory.getTraceLogger().info(TAG, "requestContinueLocation, context == null");
        }

        // Marked as not once, with a callback interval and no timeout or cache age. For example,
        // requestLocationUpdatesContinuous(ctx, true, 2000, 10f, l) arrives here with high
        // accuracy true, interval 2000, bizType l's class name, needSpeed false, ISH5 "F" and
        // MIN_DISTANCE 10.0.
        LBSLocationRequest request = new LBSLocationRequest();
        request.setOnceLocation(false);
        request.setIsHighAccuracy(accurateModePriority);
        request.setCallbackInterval(callbackTimeInterval);
        request.setBizType(bizType);
        request.setNeedSpeed(needSpeed);

        Map<String, Object> extraInfo = new HashMap<String, Object>();
        // ISH5 is added only for a non-empty flag, whereas MIN_DISTANCE is always present and is
        // boxed to a Float.
        if (!TextUtils.isEmpty(h5Flag)) {
            extraInfo.put("ISH5", h5Flag);
        }
        extraInfo.put("MIN_DISTANCE", callbackDistanceInterval);
        request.setExtraInfo(extraInfo);

        // A fresh wrapper is created on every call, so listenerMap always ends up holding the
        // wrapper of the latest registration.
        OnLBSLocationListener onLBSLocationListener = initOnLBSLocationListener(listener);
        // Registering the same listener again stops the earlier wrapper before replacing its
        // mapping.
        OnLBSLocationListener previousListener = listenerMap.get(listener);
        if (null != previousListener) {
            managerService.stopLocation(previousListener);
        }
        listenerMap.put(listener, onLBSLocationListener);
        managerService.locationWithRequest(request, onLBSLocationListener);
    }

    /**
     * Has no effect here; one-shot wrappers are not kept anywhere, and continuous ones are stopped
     * by removeUpdatesContinuous.
     */
    @Override
    public void removeUpdates(Context context, LBSLocationListener listener) {

    }

    @Override
    public void requestLocationUpdates(LBSLocationListener listener, boolean isNeedAddress, long minTime, Context context) {
        // minTime becomes the cache interval, and the default 31000 ms timeout is used.
        doRequestLocationUpdates(context, false, listener, minTime, LOCATION_TIME_OUT, isNeedAddress, null);
    }

    @Override
    public void requestLocationUpdates(LBSLocationListener listener, boolean isNeedAddress, Context context) {
        doRequestLocationUpdates(context, false, listener, DEFAULT_LOCATION_INTERVAL, LOCATION_TIME_OUT, isNeedAddress,null);
    }

    @Override
    public void requestLocationUpdates(Context context, LBSLocationListener listener) {
        doRequestLocationUpdates(context, false, listener, DEFAULT_LOCATION_INTERVAL, LOCATION_TIME_OUT, IS_NEED_ADDRESS, null);
    }

    @Override
    public void requestLocationUpdates(Context context, LBSLocationListener listener, boolean useAMapRealtimeGPS) {
        // Calls requestOnceLocation directly so that useAMapRealtimeGPS can be passed through,
        // which the doRequestLocationUpdates chain always sets to false.
        requestOnceLocation(context, listener, null, "F", DEFAULT_LOCATION_INTERVAL, LOCATION_TIME_OUT, IS_NEED_ADDRESS,
                false, false, false, useAMapRealtimeGPS);
    }

    @Override
    public void requestLocationUpdates(Context context, LBSLocationListener listener, long maxTimeOut) {
        // Only the timeout is taken from the caller; the cache interval stays at 30000 ms and the
        // address is requested.
        doRequestLocationUpdates(context, false, listener, DEFAULT_LOCATION_INTERVAL, maxTimeOut, IS_NEED_ADDRESS, null);
    }

    @Override
    public void requestLocationUpdates(Context context, long minTime, LBSLocationListener listener) {
        doRequestLocationUpdates(context, false, listener, minTime, LOCATION_TIME_OUT, IS_NEED_ADDRESS, null);
    }

    @Override
    public void requestLocationUpdates(Context context, boolean isNeedAddress, LBSLocationListener listener) {
        doRequestLocationUpdates(context, false, listener, DEFAULT_LOCATION_INTERVAL, LOCATION_TIME_OUT, IS_NEED_ADDRESS, null);
    }

    @Override
    public void requestLocationUpdatesContinuous(Context context, boolean updateLocation, long updateTime,
            float updateDistance, LBSLocationListener listener) {

        // When no bizType is given, it defaults to the listener's class name, or null for a null
        // listener.
        requestLocationUpdatesContinuous(context, updateLocation, updateTime, updateDistance ,listener ,listener != null ?
                listener.getClass().getName() : null);
    }

    @Override
    public void requestLocationUpdatesContinuous(Context context, boolean updateLocation, long updateTime,
            float updateDistance, LBSLocationListener listener, String bizType) {

        requestLocationUpdatesContinuous(context, updateLocation, updateTime ,updateDistance ,listener, bizType,false, "F");
    }

    @Override
    public void requestLocationUpdatesContinuous(Context context, boolean updateLocation, long updateTime,
            float updateDistance, LBSLocationListener listener, String bizType, boolean needSpeed, String h5Flag) {
        // updateLocation is passed on as accurateModePriority, and updateTime as the callback
        // interval.
        requestContinueLocation(context, listener, bizType, h5Flag, updateTime, updateDistance, updateLocation, needSpeed);
    }

    @Override
    public void requestOnceLocation(Context context, LBSLocationListener listener, String bizType, String h5InvokeType,
            long maxCacheTime, long maxTimeOut, boolean needAddress, boolean needSpeed, boolean accurateModePriority, boolean singleGPS, boolean useAMapRealtimeGPS) {

        // A null listener ends the call before anything else, so no failure can be reported to it.
        if (null == listener) {
            LoggerFactory.getTraceLogger().info(TAG, "requestOnceLocation,listener is null");
            return;
        }

        if (null == context) {
            LoggerFactory.getTraceLogger().info(TAG, "requestOnceLocation, context == null");
        }

        // The failure is delivered synchronously on the caller's thread before any service lookup.
        if(!LoggerFactory.getProcessInfo().isMainProcess()){
            listener.onLocationFailed(NON_MAIN_PROCESS);
            LoggerFactory.getTraceLogger().info(TAG, "requestOnceLocation,non mainprocess");
            return;
        }

        initManagerService();
        // Unlike the non-main-process case, a missing service returns without notifying the
        // listener.
        if (null == managerService) {
            LoggerFactory.getTraceLogger().info(TAG, "requestOnceLocation,managerService == null");
            return;
        }
        // For example, requestLocationUpdates(ctx, l) arrives here with cache 30000, timeout
        // 31000, needAddress true, bizType null, needSpeed false, high accuracy false, ISH5 "F",
        // and both extra-info flags false.
        LBSLocationRequest request = new LBSLocationRequest();
        request.setIsHighAccuracy(accurateModePriority);
        request.setCacheTimeInterval(maxCacheTime);
        request.setTimeOut(maxTimeOut);
        request.setNeedAddress(needAddress);
        request.setBizType(bizType);
        request.setNeedSpeed(needSpeed);
        request.setReGeoLevel(10);

        Map<String, Object> extraInfo = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(h5InvokeType)) {
            extraInfo.put("ISH5", h5InvokeType);
        }
        // Both flags are always put, as boxed Booleans, even when they are false.
        extraInfo.put("EXTRA_INFO_LOCATION_LATEST", singleGPS);
        extraInfo.put("LOCATION_FROM_AMAP_APP", useAMapRealtimeGPS);
        request.setExtraInfo(extraInfo);

        // The wrapper is not stored in listenerMap, so a one-shot request cannot be stopped
        // through this proxy.
        managerService.locationWithRequest(request, initOnLBSLocationListener(listener));
    }
}
