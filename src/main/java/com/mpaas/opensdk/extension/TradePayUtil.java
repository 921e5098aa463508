/*
 * Builds and adjusts the order strings passed to the payment task. `buildPayInfoStr` assembles a
 * new string of key="value" pairs joined by & from a trade number, app environment text and
 * optional ids. `processBizContext` injects the app id into the bizcontext of an existing order
 * string, following whatever quoting style that string already uses.
 */
package com.mpaas.opensdk.extension;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class TradePayUtil {

    /**
     * Produces caret-separated environment text whose version part comes from the host package's
     * versionName, or is empty if the package lookup throws.
     */
    private static String buildAppEnvInfo(Context context) {
        return "appid=" + "alipay" + "^system=" + "android" + "^version=" + getAppVersionName(context);
    }

    private static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 构建交易OrderStr
     */
    public static String buildPayInfoStr(String tradeNO, Context context, String appId, boolean isAlipay, String wxAppId) {
        // With tradeNO "T1", appId "A" and an empty wxAppId the result is
        // app_name="…"&appenv="…"&trade_no="T1"&bizcontext="{"sc":"tinyapp","tinyAppId":"A"}"&biz_type="trade";
        // isAlipay only picks between the two app_name literals.
        String orderInfo = "app_name=" + "\"" + (isAlipay ? "alipay" : "tb") + "\"";
        orderInfo = orderInfo + "&";
        orderInfo = orderInfo + "appenv=" + "\"" + buildAppEnvInfo(context) + "\"";

        orderInfo = orderInfo + "&";
        //支付宝或者淘宝交易号
        orderInfo = orderInfo + "trade_no=" + "\"" + tradeNO + "\"";
        //小程序id
        if(!TextUtils.isEmpty(appId)) {
            orderInfo = orderInfo + "&";
            orderInfo = orderInfo + "bizcontext=" + "\"" + "{\"sc\":\"tinyapp\",\"tinyAppId\":\"" + appId + "\"}" + "\"";
        }

        orderInfo = orderInfo + "&";
        // 一个业务场景的简单理解是：一类交易具备相同的交易模式，可以使用相同的接入流程
        // 本次服务端请求的业务场景是普通的交易接入
        orderInfo = orderInfo + "biz_type=" + "\"trade\"";
        //外部token
        if(!TextUtils.isEmpty(wxAppId)) {
            orderInfo = orderInfo + "&";
            orderInfo = orderInfo + "extern_token=" + "\"" + wxAppId + "\"";
        }
        return orderInfo;
    }

    /**
     * 将小程序id封装到orderStr的bizcontext中的tinyAppId字段下
     * @param orderStr
     * @param appId
     * @return
     */
    public static String processBizContext(String orderStr, String appId) {
        if (TextUtils.isEmpty(appId)) {
            // not miniprogram payment, just return to normal payment
            return orderStr;
        }
        // Any occurrence of tinyapp anywhere in the string counts as already tagged, so the string
        // is returned unchanged.
        if (orderStr.contains("tinyapp")) {
            return orderStr;
        }
        // An empty quoted bizcontext gets the whole object between its quotes, so bizcontext=""
        // with appId A becomes bizcontext="{"sc":"tinyapp","tinyAppId":"A"}"; only the first
        // occurrence is changed.
        if (orderStr.contains("bizcontext=\"\"")) {
            int index = orderStr.indexOf("bizcontext=\"\"");
            String bizcontext = orderStr.substring(index);
            int tinyAppIdIndex = bizcontext.indexOf("\"");
            String tinyAppId = "{\"sc\":\"tinyapp\",\"tinyAppId\":\"" + appId + "\"}";
            StringBuilder builder = new StringBuilder(bizcontext);
            builder.insert(tinyAppIdIndex + 1, tinyAppId);
            orderStr = orderStr.substring(0, index) + builder.toString();
        } else if (orderStr.contains("\"&")) {
            if (orderStr.contains("bizcontext=\"{")) {
                int index = orderStr.indexOf("bizcontext=\"{");
                String bizcontext = orderStr.substring(index);
                int tinyAppIdIndex = bizcontext.indexOf("{");
                // The inserted fields end with a comma so the object's original first field
                // follows, e.g. {"k":"v"} becomes {"sc":"tinyapp", "tinyAppId":"A","k":"v"}.
                String tinyAppId = "\"sc\":\"tinyapp\", \"tinyAppId\":\"" + appId + "\",";
                StringBuilder builder = new StringBuilder(bizcontext);
                builder.insert(tinyAppIdIndex + 1, tinyAppId);
                orderStr = orderStr.substring(0, index) + builder.toString();
            } else {
                orderStr += "&bizcontext=\"{\"sc\":\"tinyapp\",\"tinyAppId\":\"" + appId + "\"}\"";
            }
        } else if (orderStr.contains("bizcontext={")) {
            int index = orderStr.indexOf("bizcontext={");
            String bizcontext = orderStr.substring(index);
            int tinyAppIdIndex = bizcontext.indexOf("{");
            String tinyAppId = "\"sc\":\"tinyapp\", \"tinyAppId\":\"" + appId + "\",";
            StringBuilder builder = new StringBuilder(bizcontext);
            builder.insert(tinyAppIdIndex + 1, tinyAppId);
            orderStr = orderStr.substring(0, index) + builder.toString();
        } else {
            orderStr += "&bizcontext={\"sc\":\"tinyapp\",\"tinyAppId\":\"" + appId + "\"}";
        }
        return orderStr;
    }
}
