/*
 * Declares the contract a location proxy must fulfil: one-shot requests, continuous requests and
 * their removal, and last-known-location lookups. All of these are left abstract for subclasses to
 * implement. The only concrete logic is an enable flag with a getter and setter, and
 * getLocationFromSp. That method rebuilds an LBSLocation from the text values LBSCommonUtil reads
 * out of shared preferences. Subclasses supply the request plumbing and may override the cache
 * reader.
 */
package com.alipay.mobile.common.lbs.proxy;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.mobile.common.lbs.LBSCommonUtil;
import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.common.lbs.LBSLocationListener;
import com.alipay.mobile.common.lbs.LBSLocationRequest;
import com.alipay.mobile.common.logging.api.LoggerFactory;

public abstract class AbsLBSLocationManagerProxy {

    public static final String LOCATION_CHANGE_BROADCAST_ACTION = ".com.alipay.mobile.common.lbs.locationchanged";
    
    public static final String COUNTRY_CHANGE_BROADCAST_ACTION = "com.eg.android.alipay.mobile.common.lbs.countrychanged";
    
    /**
     * Built from the fully qualified class name. A subclass that declares its own TAG hides this
     * one, but getLocationFromSp in this class still logs under this value.
     */
    public static final String TAG = AbsLBSLocationManagerProxy.class.getName();

    /**
     * Starts true; only setEnable changes it and isEnable reports it.
     */
    private boolean enable = true;

    public AbsLBSLocationManagerProxy() {
    }

    /**
     * The overloads differ only in which options the caller supplies; how the omitted options are
     * defaulted is left to each subclass.
     */
    public abstract void doRequestLocationUpdates(Context context, boolean accurateModePriority, LBSLocationListener listener,
            long cacheTimeInterval, long timeOut, boolean needAddress, String bizType, boolean needSpeed,
            String h5Flag);

    public abstract void doRequestLocationUpdates(Context context, boolean accurateModePriority, LBSLocationListener listener,
            long cacheTimeInterval, long timeOut, boolean needAddress, String bizType);

    public abstract void doRequestLocationUpdates(Context context, boolean accurateModePriority, LBSLocationListener listener, long cacheTimeInterval, long timeOut,
            boolean needAddress, String bizType, boolean needSpeed, String h5Flag, boolean singleGPS);

    public abstract LBSLocation getLastKnownLocation(Context context);

    public abstract LBSLocation getLastKnownLocation(Context context, LBSLocationRequest request);

    public abstract void requestLocationUpdates(LBSLocationListener listener, boolean isNeedAddress, long minTime, Context context);

    public abstract void requestLocationUpdates(Context context, LBSLocationListener listener);

    public abstract void requestLocationUpdates(LBSLocationListener listener, boolean isNeedAddress, Context context);

    public abstract void requestLocationUpdates(Context context, LBSLocationListener listener, boolean useAMapRealtimeGPS);

    public abstract void requestLocationUpdates(Context context, LBSLocationListener listener, long maxTimeOut);

    public abstract void requestLocationUpdates(Context context, long minCacheLocationTime, LBSLocationListener listener);

    public abstract void requestLocationUpdates(Context context, boolean needAddress, LBSLocationListener listener);

    /**
     * Continuous counterpart to the one-shot requests: it takes a callback time interval and a
     * distance interval instead of a cache age and timeout.
     */
    public abstract void requestContinueLocation(Context context, LBSLocationListener listener, String bizType,
            String h5Flag, long updateTime, float updateDistance,
            boolean accurateModePriority, boolean needSpeed);

    public abstract void requestLocationUpdatesContinuous(Context context, boolean updateLocation, long updateTime,
            float updateDistance, LBSLocationListener listener, String bizType, boolean needSpeed, String h5Flag);

    public abstract void requestLocationUpdatesContinuous(Context context, boolean updateLocation, long updateTime,
            float updateDistance, LBSLocationListener listener);

    public abstract void requestLocationUpdatesContinuous(Context context, boolean updateLocation, long updateTime,
            float updateDistance, LBSLocationListener listener, String bizType);

    /**
     * Paired with the requestLocationUpdates family; removeUpdatesContinuous is the matching call
     * for continuous registrations.
     */
    public abstract void removeUpdates(Context context, LBSLocationListener listener);

    public abstract void requestOnceLocation(Context context, LBSLocationListener listener, String bizType, String h5Flag,
            long cacheTimeInterval, long timeOut, boolean needAddress, boolean needSpeed, boolean accurateModePriority, boolean singleGPS, boolean useAMapRealtimeGPS);

    public abstract void removeUpdatesContinuous(Context context, LBSLocationListener listener);

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Builds a location from the values cached in shared preferences.
     *
     * @return the cached location, or null if none is cached or it cannot be parsed
     */
    public LBSLocation getLocationFromSp(Context context) {
        // A null context yields null before shared preferences are read at all.
        if (context == null) {
            return null;
        }
        LBSCommonUtil.LocationSpModel spModel = LBSCommonUtil.getLocationSpModel(context);
        // TextUtils.isEmpty treats null and "" alike, so a missing latitude or longitude means
        // there is no cached location.
        if (TextUtils.isEmpty(spModel.latitude) || TextUtils.isEmpty(spModel.longitude)) {
            return null;
        }

        LBSLocation lbsLocation = null;
        try {
            // Either parse can throw NumberFormatException on malformed text; the catch below
            // turns that into a null result.
            double latitude = Double.parseDouble(spModel.latitude);
            double longitude = Double.parseDouble(spModel.longitude);
            lbsLocation = new LBSLocation();
            lbsLocation.setLatitude(latitude);
            lbsLocation.setLongitude(longitude);
            // The two times are copied over as stored, without any parsing or validation.
            lbsLocation.setLocalTime(spModel.localTime);
            lbsLocation.setLocationtime(spModel.locationTime);
            // Accuracy is optional: when it is empty, setAccuracy is not called, but the location
            // is still returned.
            if (!TextUtils.isEmpty(spModel.accuracy)) {
                lbsLocation.setAccuracy(Float.parseFloat(spModel.accuracy));
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "numberFormatException");
            return null;
        }

        return lbsLocation;
    }

    public boolean isEnable() {
        return enable;
    }
}
