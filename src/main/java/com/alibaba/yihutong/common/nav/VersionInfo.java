package com.alibaba.yihutong.common.nav;

import androidx.annotation.Keep;

/**
 * Kept from shrinking so the static fields stay reachable by name.
 */
@Keep
public class VersionInfo {

    /**
     * Fields are public, static and not final, so any code may replace these defaults at run time.
     */
    public static String COMMON_APP_RESOURCE_VERSION = "1.0.0.0";
    public static String APP_OFFLINE_VERSION = "1.0.0.0";
    public static String BIZ_NOTIFY_OFFLINE_VERSION = "1.0.0.0";
    public static String BIZ_HOME_OFFLINE_VERSION = "1.0.0.0";
    public static String BIZ_QUERY_OFFLINE_VERSION = "1.0.0.0";
    public static String BIZ_SERVICE_OFFLINE_VERSION = "1.0.0.0";

}
