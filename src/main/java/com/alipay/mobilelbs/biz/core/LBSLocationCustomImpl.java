/*
 * Answers a synchronous last-known-location query without starting any lookup. In the main process
 * it reads CacheManager with the request's cache interval; in other processes it reads
 * LBSUtil.getLocationFromMultiSp. Either result then passes through
 * LBSCommonUtil.filterLastKnownLocation together with the request.
 */
package com.alipay.mobilelbs.biz.core;

import com.alipay.mobile.common.lbs.LBSCommonUtil;
import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.common.lbs.LBSLocationCustomInterface;
import com.alipay.mobile.common.lbs.LBSLocationRequest;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobilelbs.biz.cache.CacheManager;
import com.alipay.mobilelbs.biz.util.LBSUtil;

public class LBSLocationCustomImpl implements LBSLocationCustomInterface {

    private static final String TAG = "LBSLocationCustomImpl";

    public LBSLocationCustomImpl() {
    }

    private LBSLocation getLBSLocationInMainProcess(LBSLocationRequest lbsLocationRequest) {
        return CacheManager.getInstance().getLBSLocationFromCache(
                lbsLocationRequest.getCacheTimeInterval());
    }

    private LBSLocation getLBSLocationInNonMainProcess() {
        return LBSUtil.getLocationFromMultiSp();
    }

    @Override
    public LBSLocation getLBSLocation(LBSLocationRequest lbsLocationRequest) {
        // A null request returns null before any source is read or any filter is applied.
        if (lbsLocationRequest == null) {
            LoggerFactory.getTraceLogger().info(TAG, "getLBSLocation, request == null");
            return null;
        }
        boolean isMainProcess = LoggerFactory.getProcessInfo().isMainProcess();
        LBSLocation rawCacheLocation = isMainProcess ? getLBSLocationInMainProcess(lbsLocationRequest) : getLBSLocationInNonMainProcess();
        return LBSCommonUtil.filterLastKnownLocation(lbsLocationRequest, rawCacheLocation);
    }
}
