/*
 * Holds a payment outcome as strings, filled either from an Intent's extras or from a result map,
 * and precomputes `alipayResult`, a JSON-style text of result, memo and code. The constants are
 * the code values that StdTradePayBridgeExtension compares `code` against to pick its message.
 */
package com.mpaas.opensdk.extension;

import android.content.Intent;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.Map;

/**
 * Applications' payment result
 */
public class ResultInfo {
    static final String RESULT_CODE_WORKING = "8000";
    static final String RESULT_CODE_SUCCESS = "9000";
    static final String RESULT_CODE_FAIL = "4000";
    static final String RESULT_PARAM_WRONG = "4001";
    static final String RESULT_CODE_UNKNOWN_RESULT = "6004";
    static final String RESULT_CODE_CANCEL = "6001";
    static final String RESULT_CODE_NETWORK_ERROR = "6002";

    /**
     * origin string for payment
     */
    public String result;
    /**
     * result code, 9000 represent success, 8000 represent payment in processing
     */
    public String code;
    /**
     * information string
     */
    public String memo;

    public String openTime;

    public String extendIndo;

    public String netError;

    public String alipayResult;

    /**
     * parse result info from Intent
     *
     * @param intent data intent
     */
    public ResultInfo(Intent intent) {
        try {
            // Extras are read by fixed keys, with `resultStatus` feeding `code`; a missing extra
            // leaves its field null. A null intent throws inside the try, so the failure is only
            // logged and every field stays null.
            this.code = intent.getStringExtra("resultStatus");
            this.memo = intent.getStringExtra("memo");
            this.result = intent.getStringExtra("result");
            this.openTime = intent.getStringExtra("openTime");
            this.extendIndo = intent.getStringExtra("extendInfo");
            this.netError = intent.getStringExtra("netError");
            // Plain concatenation renders a null value as the text null, so result "r", memo null
            // and code "9000" give {"result":"r","memo":"null","code":"9000"}.
            this.alipayResult = "{\"result\":\""+result+"\",\"memo\":\""+memo+"\",\"code\":\""+code+"\"}";
        } catch (Exception e) {
            RVLogger.w(ResultInfo.class.getSimpleName(), "Result parse error!=" + e.getMessage());
        }
    }

    /**
     * parse result info from Map
     *
     * @param map parse result map
     */
    public ResultInfo(Map<String, String> map) {
        try {
            // The map form sets only code, memo and result; openTime, extendIndo and netError stay
            // null.
            this.code = map.get("resultStatus");
            this.memo = map.get("memo");
            this.result = map.get("result");
            this.alipayResult = "{\"result\":\""+result+"\",\"memo\":\""+memo+"\",\"code\":\""+code+"\"}";
        } catch (Exception e) {
            RVLogger.w(ResultInfo.class.getSimpleName(), "Result parse error!=" + e.getMessage());
        }
    }
}
