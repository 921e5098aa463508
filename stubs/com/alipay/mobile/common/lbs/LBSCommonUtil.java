// Stand-in for the mPaaS LBS helpers: the last location kept in SharedPreferences ("lbs_last_location") and the cache-age filter.
package com.alipay.mobile.common.lbs;

import android.content.Context;
import android.content.SharedPreferences;

public class LBSCommonUtil {
    public static class LocationSpModel {
        public String latitude;
        public String longitude;
        public String accuracy;
        public long localTime;
        public long locationTime;
    }

    public static LocationSpModel getLocationSpModel(Context context) {
        SharedPreferences sp = context.getSharedPreferences("lbs_last_location", Context.MODE_PRIVATE);
        LocationSpModel model = new LocationSpModel();
        model.latitude = sp.getString("latitude", null);
        model.longitude = sp.getString("longitude", null);
        model.accuracy = sp.getString("accuracy", null);
        model.localTime = sp.getLong("localTime", 0L);
        model.locationTime = sp.getLong("locationTime", 0L);
        return model;
    }

    /** The location, or null when the request allows a cache age that the location exceeds. */
    public static LBSLocation filterLastKnownLocation(LBSLocationRequest request, LBSLocation location) {
        if (location == null || request == null || request.getCacheTimeInterval() <= 0) {
            return location;
        }
        return System.currentTimeMillis() - location.getLocalTime() <= request.getCacheTimeInterval() ? location : null;
    }
}
