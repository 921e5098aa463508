/*
 * Holds two process-wide static settings for map requests: an HTTP client of unchecked type, null
 * until set, and a proxy flag that starts true. Both are plain static fields with no locking, so
 * the last setter call wins.
 */
package com.alipay.mobile.common.lbs.amapservice;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public class AMapTransfer {
    
    private static final String TAG = "AMapTransfer";
    private static Object sHttpClient;
    private static boolean isRequestWithProxy = true;
    
    public static Object getHttpClient() {
        return sHttpClient;
    }
    
    public static void setHttpClient(Object httpClient) {
        LoggerFactory.getTraceLogger().info(TAG, "setHttpClient: " + httpClient);
        sHttpClient = httpClient;
    }

     public static boolean isRequestWithProxy() {
        return isRequestWithProxy;
    }

    public  static void setIsRequestWithProxy(boolean isRequestWithProxy) {
        AMapTransfer.isRequestWithProxy = isRequestWithProxy;
    }
}
