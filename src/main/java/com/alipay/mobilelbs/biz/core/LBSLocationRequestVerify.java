/*
 * Normalizes an LBSLocationRequest in place before it is used: verifyRequestParam runs four checks
 * in a fixed order, and each one overwrites an out-of-range or switch-selected field instead of
 * rejecting the request, mostly gated by the request's bizType in LBSSwitchConfig.
 */
package com.alipay.mobilelbs.biz.core;

import com.alipay.mobile.common.lbs.LBSLocationRequest;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobilelbs.biz.util.LBSSwitchConfig;

import java.util.concurrent.TimeUnit;

/**
 *  校验请求参数的合法性
 */
public class LBSLocationRequestVerify {
	private final static String TAG = "LBSLocationRequestVerify";

	/**
	 * For whitelisted bizTypes, cacheTimeInterval is raised to at least 30000 ms; for example,
	 * 5000 becomes 30000 and 60000 stays 60000.
	 */
	private static void verifyCacheTime(LBSLocationRequest request) {
		//只有指定的业务才需要验证
		if (!LBSSwitchConfig.isCONFIG_KEY_CACHETIME_BIZTYPE_WHITELIST(request.getBizType())) {
			return;
		}
		//cacheTime小于30s不合法，修改为30s
		if (request.getCacheTimeInterval() < TimeUnit.SECONDS.toMillis(30)) {
			request.setCacheTimeInterval(TimeUnit.SECONDS.toMillis(30));
		}
	}

	private static void verifyReGeoLevel(LBSLocationRequest request) {
		// A level outside 0..11 falls back to 4; for example, 15 or -1 becomes 4, while 0 and 11
		// are kept.
		if (request.getReGeoLevel() > 11 || request.getReGeoLevel() < 0) {
			request.setReGeoLevel(4);
		}
	}

	static public void verifyRequestParam(LBSLocationRequest request) {
		// A null request is only logged; nothing is thrown and no check runs.
		if (request == null) {
			LoggerFactory.getTraceLogger().info(TAG, "verifyRequestParam, request==null");
			return;
		}
		verifyReGeoLevel(request);
		verifyRequestRule(request);
		verifyCacheTime(request);
		verifyTimeOut(request);
	}

	private static void verifyRequestRule(LBSLocationRequest request) {
		//只有指定的业务才会重置请求规则
		if (LBSSwitchConfig.isCONFIG_KEY_REQUEST_RULE_VERIFY_KEY(request.getBizType())) {
			request.setRequestRule(0);
		}
	}

	/**
	 * For whitelisted bizTypes, timeOut is raised to at least 10000 ms; larger values are left
	 * alone.
	 */
	private static void verifyTimeOut(LBSLocationRequest request) {
		//只有指定的业务才会进行TimeOut验证
		if (!LBSSwitchConfig.isCONFIG_KEY_TIMEOUT_BIZTYPE_WHITELIST(request.getBizType())) {
			return;
		}
		//timeOut小于10s不合法，修改为10s
		if (request.getTimeOut() < TimeUnit.SECONDS.toMillis(10)) {
			request.setTimeOut(TimeUnit.SECONDS.toMillis(10));
		}
	}

}
