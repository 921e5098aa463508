/*
 * Gives app code static entry points for location. Each call goes to LBSLocationManagerProxy, or
 * to an MPLocationProxy service looked up from the micro-application context. Caller listeners are
 * wrapped in LBSLocationListenerWrapper, which turns each LBSLocation into an MPLocation before
 * passing it on. Continuous registrations are recorded in the static containers map so that
 * removeUpdatesContinuous can find the wrapper it must unregister. MPRequestParams carries the
 * options, and the H5 flag is turned into a "T" or "F" string for the proxy.
 */
package com.alipay.mobile.mpaas;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.WorkerThread;

import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.common.lbs.LBSLocationListener;
import com.alipay.mobile.common.lbs.LBSLocationManagerProxy;
import com.alipay.mobile.common.lbs.LBSLocationRequest;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.LBSLocationManagerService;
import com.alipay.mobile.map.model.geocode.ReGeocodeResult;

public class MPLocationService {
    /**
     * Maps listener hashCode to its wrapper so removeUpdatesContinuous can find the wrapper later.
     * Two listeners with the same hash share a slot and the later one replaces the earlier.
     * Entries are removed in removeUpdatesContinuous.
     */
    private static SparseArray<LBSLocationListenerWrapper> containers =
            new SparseArray<LBSLocationListenerWrapper>();

    private static final String TAG = "MPLocationService";

    /**
     * 大洲级别：缺少国家、省、市、县、道路等地址信息.
     */
    private static final int AREALEVEL_CONTINENT = 1;

    /**
     * 国家级别：缺少省、市、县、道路等地址信息.
     */
    private static final int AREALEVEL_COUNTRY = 2;

    /**
     * 省级别：缺少市、县、道路等地址信息.
     */
    private static final int AREALEVEL_PROVINCE = 3;

    /**
     * 城市级别：缺少乡镇、道路等地址信息
     */
    private static final int AREALEVEL_CITY = 4;

    /**
     * 区（县）级别：缺少乡镇、道路等地址信息
     */
    private static final int AREALEVEL_DISTRICT = 5;

    /**
     * 乡镇级别：缺少道路等地址信息
     */
    private static final int AREALEVEL_TOWN = 6;

    /**
     * 道路级别
     */
    private static final int AREALEVEL_STREET = 10;

    /**
     * POI级别
     */
    private static final int AREALEVEL_STREET_WITH_POIS = 11;

    /**
     * requestAddress is stored as highAccuracy, not needAddress, and minTime becomes
     * callbackInterval. Every other field keeps the Builder's default of 0, false or null, so
     * needAddress ends up false.
     */
    public static MPRequestParams continuousLocationParams(String bizType, boolean requestAddress,
        float minDistance, int minTime) {
        return MPRequestParams.newMPRequestParams()
                .bizType(bizType)
                .highAccuracy(requestAddress)
                .minDistance(minDistance)
                .callbackInterval(minTime)
                .build();
    }

    /**
     * Builds a request that asks for an address, uses the manager's last-location cache time,
     * re-geocodes to district level (5) and carries a fixed biz type.
     */
    private static LBSLocationRequest createLBSLocationRequest() {
        LBSLocationRequest lbsLocationRequest = new LBSLocationRequest();
        lbsLocationRequest.setNeedAddress(true);
        lbsLocationRequest.setCacheTimeInterval(LBSLocationManagerService.LAST_LOCATION_CACHETIME);
        lbsLocationRequest.setReGeoLevel(AREALEVEL_DISTRICT);
        lbsLocationRequest.setBizType("mpass_mock_bizType");
        return lbsLocationRequest;
    }

    /**
     * As in continuousLocationParams, requestAddress maps to highAccuracy. cacheTime and overTime
     * come out as 0 because the Builder never sets them.
     */
    public static MPRequestParams createOnLocationParams(String bizType, boolean requestAddress) {
        return MPRequestParams
                .newMPRequestParams()
                .bizType(bizType)
                .highAccuracy(requestAddress)
                .build();
    }

    /**
     * A new wrapper is made on every call. A null listener is still wrapped and registered but is
     * not recorded, so removeUpdatesContinuous cannot reach it, and its wrapper only logs.
     * requestParams is used without a null check.
     */
    public static void doRequestContinueLocation(Context context, MPLocationListener listener, MPRequestParams requestParams) {
        LBSLocationListenerWrapper lbsListener = wrapper(listener);
        if (listener != null) {
            // A listener registered again stops its earlier wrapper, which could not be removed
            // once its slot is replaced.
            LBSLocationListenerWrapper previous = containers.get(listener.hashCode());
            if (previous != null) {
                LBSLocationManagerProxy.getInstance().removeUpdatesContinuous(null, previous);
            }
            containers.put(listener.hashCode(), lbsListener);
        }
        LBSLocationManagerProxy.getInstance().requestContinueLocation(context, lbsListener,
                requestParams.getBizType(),
                isH5(requestParams.isH5()),
                requestParams.getCallbackInterval(),//最小时间间隔
                requestParams.getMinDistance(),
                requestParams.isHighAccuracy(),
                requestParams.isNeedSpeed());
    }

    /**
     * Looks up the proxy service on every call and delegates to it. The WorkerThread mark means it
     * is meant to run off the main thread.
     */
    @WorkerThread
    public static ReGeocodeResult doRequestGeo(MPRequestParams mpRequestParams, MPLocationType locationType) {
        return findLocationProxy().doRequestGeo(mpRequestParams, locationType);
    }

    /**
     * Passes false in the slot where doRequestOnceLocationWithGeo passes true; the rest is the
     * same. The wrapper is not recorded in containers.
     */
    public static void doRequestOnceLocation(Context context, MPLocationListener listener, MPRequestParams requestParams) {
        LBSLocationManagerProxy.getInstance().requestOnceLocation(context, wrapper(listener),
                requestParams.getBizType(),
                isH5(requestParams.isH5()),
                requestParams.getCacheTime(),
                requestParams.getOverTime(),
                false,
                requestParams.isNeedSpeed(),
                requestParams.isHighAccuracy(),
                requestParams.isWifiScan(),
                requestParams.isLocationFromAmapApp());
    }

    /**
     * Same as doRequestOnceLocation, except that true is passed after the timeout instead of
     * false.
     */
    public static void doRequestOnceLocationWithGeo(Context context, MPLocationListener listener, MPRequestParams requestParams) {
        LBSLocationManagerProxy.getInstance().requestOnceLocation(context, wrapper(listener),
                requestParams.getBizType(),
                isH5(requestParams.isH5()),
                requestParams.getCacheTime(),
                requestParams.getOverTime(),
                true,
                requestParams.isNeedSpeed(),
                requestParams.isHighAccuracy(),
                requestParams.isWifiScan(),
                requestParams.isLocationFromAmapApp());
    }

    /**
     * The cast assumes the service registered under MPLocationProxy's name implements that
     * interface; each caller uses the result directly.
     */
    private static MPLocationProxy findLocationProxy() {
        return (MPLocationProxy) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(MPLocationProxy.class.getName());
    }

    /**
     * Returns null when the proxy has no last location, because MPLocation.create maps a null
     * source to null.
     */
    public static MPLocation getLastKnownLocation() {
        return MPLocation.create(LBSLocationManagerProxy.getInstance().getLastKnownLocation(LauncherApplicationAgent.getInstance().getApplicationContext()));
    }

    private static void log(String msg) {
        LoggerFactory.getTraceLogger().info(TAG, msg);
    }

    /**
     * A null listener is ignored. Lookup goes through hashCode, so an unrecorded listener, or one
     * whose slot was taken, finds nothing and nothing is removed.
     */
    public static void removeUpdatesContinuous(MPLocationListener listener) {
        if (listener == null) {
            return;
        }
        LBSLocationListenerWrapper lbsListener = containers.get(listener.hashCode());
        if (lbsListener != null) {
            // The map entry is dropped after removal, so a later lookup by the same hash finds
            // nothing until the listener registers again.
            LBSLocationManagerProxy.getInstance().removeUpdatesContinuous(null, lbsListener);
            containers.remove(listener.hashCode());
        }
    }

    /**
     * Builds an LBSLocation that holds only the two coordinates and leaves every other field at
     * its default.
     */
    public static void userCheckIn(double latitude, double longitude, String outBizNo) {
        LBSLocation lbsLocation = new LBSLocation();
        lbsLocation.setLatitude(latitude);
        lbsLocation.setLongitude(longitude);
        findLocationProxy().userCheckIn(lbsLocation, outBizNo);
    }

    /**
     * Passes the last known location through unchanged, even when none is available.
     */
    public static void userCheckInWithLastKnownLocation(String outBizNo) {
        LBSLocation lastKnownLocation = LBSLocationManagerProxy.getInstance().getLastKnownLocation(LauncherApplicationAgent.getInstance().getApplicationContext());
        findLocationProxy().userCheckIn(lastKnownLocation, outBizNo);
    }

    private static LBSLocationListenerWrapper wrapper(MPLocationListener listener) {
        return new LBSLocationListenerWrapper(listener);
    }

    /**
     * Wraps the coordinates in params whose other fields keep Builder defaults, and always asks
     * for the AMAP type. For example, reGeoLevel 5 (AREALEVEL_DISTRICT) asks for a district-level
     * address.
     */
    @WorkerThread
    public static ReGeocodeResult doRequestGeo(double latitude, double longitude, int reGeoLevel) {
        MPRequestParams.Builder builder = MPRequestParams.newMPRequestParams();
        LBSLocation lbsLocation = new LBSLocation();
        lbsLocation.setLatitude(latitude);
        lbsLocation.setLongitude(longitude);
        builder.LBSLocation(lbsLocation);
        builder.reGeoLevel(reGeoLevel);
        return doRequestGeo(builder.build(), MPLocationType.AMAP);
    }

    /**
     * These accessors expose the private level constants. The values run 1 to 6, then 10 and 11,
     * with nothing in between.
     */
    public static int AREALEVEL_CITY() {
        return AREALEVEL_CITY;
    }

    public static int AREALEVEL_CONTINENT() {
        return AREALEVEL_CONTINENT;
    }

    public static int AREALEVEL_COUNTRY() {
        return AREALEVEL_COUNTRY;
    }

    public static int AREALEVEL_DISTRICT() {
        return AREALEVEL_DISTRICT;
    }

    public static int AREALEVEL_PROVINCE() {
        return AREALEVEL_PROVINCE;
    }

    public static int AREALEVEL_STREET() {
        return AREALEVEL_STREET;
    }

    public static int AREALEVEL_STREET_WITH_POIS() {
        return AREALEVEL_STREET_WITH_POIS;
    }

    public static int AREALEVEL_TOWN() {
        return AREALEVEL_TOWN;
    }

    /**
     * Maps the flag to the one-letter string the proxy expects: true gives "T" and false gives
     * "F".
     */
    private static String isH5(boolean isH5) {
        if (isH5) {
            return "T";
        }
        return "F";
    }

    /**
     * Adapts MPLocationListener to LBSLocationListener. When the inner listener is null, each
     * callback writes a trace log line instead of throwing.
     */
    public static class LBSLocationListenerWrapper implements LBSLocationListener {
        private final MPLocationListener listener;

        public LBSLocationListenerWrapper(MPLocationListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLocationFailed(int errorCode) {
            if (listener == null) {
                log("lbs listener is null");
                return;
            }
            listener.onLocationFailed(errorCode);
        }

        @Override
        public void onLocationUpdate(LBSLocation lbsLocation) {
            if (listener != null) {
                // A null lbsLocation reaches the listener as a null MPLocation, because create
                // returns null for it.
                listener.onLocationUpdate(MPLocation.create(lbsLocation));
            } else {
                log("lbs listener is null");
            }
        }
    }

}
