/*
 * Produces signed request headers before a network call and passes a response header to a
 * registered callback afterwards. getHeaders timestamps the request, Base64-encodes its sign data,
 * asks the signature module from TrustedTerminalManager to sign a query-style message, and returns
 * the sign, color and ca values with the API, token, device id and app key. parseResponse hands
 * the header named by DJY_DCL to the callback held by ContextHolder2. Both methods are gated by
 * bits of global switch values and catch every Throwable, so neither throws to its caller.
 */
package com.alipay.alipaysecuritysdk.face;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alipay.alipaysecuritysdk.common.config.GlobalConfig;
import com.alipay.alipaysecuritysdk.modules.control.ContextHolder2;
import com.alipay.alipaysecuritysdk.modules.control.DeviceUtil;
import com.alipay.alipaysecuritysdk.modules.control.DynamicCallback;
import com.alipay.alipaysecuritysdk.modules.control.LogUtil2;
import com.alipay.alipaysecuritysdk.modules.control.TimeUtil;
import com.alipay.blueshield.ITrustedSignatureModule;
import com.alipay.blueshield.TrustedTerminalManager;

import java.util.HashMap;

public class APSecFlow
{
    public static final String HEADER_KEY_OPERATION_TYPE = "Operation-Type";
    private static final String HEADER_KEY_REQ_DATA = "Request-Data";
    private static final String HEADER_KEY_TS = "Ts";
    public static final String HEADER_KEY_RESULT_STATUS = "result-status";

    public static String DJY_DCL = "x-dispose-dcl";
    public static final String KEY_BS_API = "x-bs-api";
    public static final String KEY_BS_SIGN = "x-bs-sign";
    public static final String KEY_BS_COLOR = "x-bs-color";
    public static final String KEY_BS_CA = "x-bs-ca";
    public static final String KEY_BS_TS = "x-bs-ts";
    public static final String KEY_BS_TOKEN = "x-bs-token";
    public static final String KEY_BS_DID = "x-bs-did";
    public static final String KEY_BS_APP_KEY = "x-bs-appkey";
    public static final String KEY_FC_USERID = "x-fc-userid";
    public static final String KEY_FC_SOURCE = "x-fc-source";
    public static final String KEY_API = "api";
    public static final String KEY_APP_KEY = "appKey";
    public static final String KEY_SIGN_DATA = "signData";
    public static final String KEY_APP_NAME = "appName";

    public static HashMap<String, String> getHeaders(Context context, HashMap<String, String> requestInfo)
    {
        HashMap headers = new HashMap();
        try
        {
            // Bit 0 gates this method and bit 1 gates parseResponse; the default 7 enables both,
            // while a value of 5 (binary 101) keeps headers on but makes parseResponse return
            // early.
            int switch_on = GlobalConfig.getGlobalSwitchInt("mraas_apsec_main_flow_switch", 7);
            if (1 != (switch_on & 0x1)) {
                return headers;
            }
            if ((requestInfo == null) || (requestInfo.isEmpty())) return headers;

            String api = (String)requestInfo.get("api");
            String appKey = (String)requestInfo.get("appKey");
            String appName = (String)requestInfo.get("appName");
            String reqData = (String)requestInfo.get("signData");
            // api, appKey and signData are required; appName is optional and, when empty, leaves
            // the token as an empty string.
            if ((!TextUtils.isEmpty(api)) && (!TextUtils.isEmpty(appKey)) && (!TextUtils.isEmpty(reqData)))
            {
                String ts = TimeUtil.format(System.currentTimeMillis());

                String did = DeviceUtil.getDeviceId(context);

                String apdidToken = "";
                if (!TextUtils.isEmpty(appName)) {
                    apdidToken = APDID.getApdidToken(appName);
                }

                // Flag 2 is Base64.NO_WRAP, so the encoded data holds no line breaks that would
                // split the message.
                String reqDataB64String = Base64.encodeToString(reqData.getBytes(), 2);

                // For api "a.b" and signData "x" this gives
                // "Operation-Type=a.b&Request-Data=eA==&Ts=" followed by ts.
                String rpcHeaderMsg = "Operation-Type=" + api + "&" + "Request-Data" + "=" + reqDataB64String + "&" + "Ts" + "=" + ts;

                HashMap hbsSignData = new HashMap();
                hbsSignData.put("appKey", appKey);
                hbsSignData.put("signType", Integer.valueOf(4));
                hbsSignData.put("signData", rpcHeaderMsg);
                hbsSignData.put("api", api);
                hbsSignData.put("env", Integer.valueOf(0));

                String color = "";
                String appkeysign = "";
                String ca = "";
                TrustedTerminalManager trustedTerminalManager = TrustedTerminalManager.getInstance(context, appName);
                ITrustedSignatureModule trustedSignatureModule = (ITrustedSignatureModule)trustedTerminalManager.getModule(ITrustedSignatureModule.class);
                HashMap<String, String> signedData = null;
                // A signing failure is ignored and leaves signedData null, so the three signature
                // headers below are sent as empty strings.
                try {
                    signedData = trustedSignatureModule.getSign(hbsSignData);
                } catch (Throwable e) {
                }

                if (signedData != null)
                {
                    appkeysign = (String)signedData.get("x-djy-sign");
                    color = (String)signedData.get("x-djy-color");
                    ca = (String)signedData.get("x-djy-ca");
                }

                // Only these three values are turned into empty strings when empty; did and the
                // token are put as returned.
                headers.put("x-bs-color", TextUtils.isEmpty(color) ? "" : color);
                headers.put("x-bs-sign", TextUtils.isEmpty(appkeysign) ? "" : appkeysign);
                headers.put("x-bs-ca", TextUtils.isEmpty(ca) ? "" : ca);

                headers.put("x-bs-ts", ts);
                headers.put("x-bs-api", api);
                headers.put("x-bs-token", apdidToken);
                headers.put("x-bs-did", did);
                headers.put("x-bs-appkey", appKey);
            }
        } catch (Throwable e) {
        }
        return headers;
    }

    public static HashMap<String, String> parseResponse(Context c, HashMap<String, String> requestInfo, HashMap<String, String> headers)
    {
        try
        {
            // Returns the caller's headers map in every case; this method only triggers the
            // callback and does not edit the map.
            if ((requestInfo != null) && (!requestInfo.isEmpty()))
            {
                int switch_on = GlobalConfig.getGlobalSwitchInt("mraas_apsec_main_flow_switch", 7);
                if (2 != (switch_on & 0x2))
                    return headers;
                String appName = (String)requestInfo.get("appName");
                String api = (String)requestInfo.get("api");

                if ((TextUtils.isEmpty(appName)) || (TextUtils.isEmpty(api))) return headers;

                // Bit 1 of the interceptor switch turns the dispatch off; its default 0 leaves it
                // on.
                switch_on = GlobalConfig.getGlobalSwitchInt("edge_tiny_cloud_interceptor_disable", 0);
                if (2 == (switch_on & 0x2))
                    return headers;
                try {
                    String dcl = (String)headers.get(DJY_DCL);
                    // Bit 3 of the function switch also turns it off, and an empty or absent dcl
                    // header skips the callback.
                    switch_on = GlobalConfig.getGlobalSwitchInt("edge_tiny_cloud_function_disable", 0);
                    if ((8 != (switch_on & 0x8)) && (!TextUtils.isEmpty(dcl)) && (!TextUtils.isEmpty(api)))
                    {
                        // With no callback registered the response is simply not passed on.
                        DynamicCallback callback = ContextHolder2.getInstance().callback;

                        if (callback != null) callback.handleResponse(appName, dcl, api);
                    }
                } catch (Throwable t) {
                    // Errors from the callback or header lookup are logged here rather than
                    // reaching the outer catch, which discards them silently.
                    LogUtil2.error("tiny_app_cloud", "TinyAppCloudHttpInterceptor after Exception =", t);
                }
            }
        } catch (Throwable e) {
        }
        return headers;
    }
}
