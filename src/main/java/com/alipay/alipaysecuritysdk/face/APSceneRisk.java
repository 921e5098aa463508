/*
 * Builds a JSON result string carrying a device token, a risk code and a signature, and starts or
 * refreshes that token. getSceneRisk reads the token through APDID, signs the token, code and sign
 * factor through APSign, then writes three fields; the init and update methods give APDID a
 * listener that ignores its result.
 */
package com.alipay.alipaysecuritysdk.face;

import com.alipay.alipaysecuritysdk.common.exception.APSecException;
import com.alipay.alipaysecuritysdk.common.exception.APSecExceptionEnums;
import com.alipay.alipaysecuritysdk.common.model.InitResultListener;
import com.alipay.alipaysecuritysdk.common.model.TokenResult;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class APSceneRisk
{
    public static final String KEY_TOKEN = "apdidToken";
    public static final String KEY_SCENE = "solutionRiskCode";
    public static final String KEY_SIGN = "signature";
    public static final String KEY_SIGN_FACTOR = "signFactor";

    public static String getSceneRisk(String appName, int riskCode, String riskFactor, String signFactor, Map<String, String> extMap)
        throws Exception
    {
        return getSceneRisk(0, appName, riskCode, riskFactor, signFactor, extMap);
    }

    public static String getSceneRisk(int signtype, String appName, int riskCode, String riskFactor, String signFactor, Map<String, String> extMap)
        throws Exception
    {
        JSONObject jsonObject = new JSONObject();

        String token = "";
        try {
            token = APDID.getApdidToken(appName);
        } catch (Exception e) {
            throw e;
        }
        // A null token becomes an empty string, so it neither appears as "null" in signData nor
        // leaves its key out of the JSON object.
        if (token == null) token = "";

        // Plain concatenation, e.g. token "t1", riskCode 5 and signFactor "f" give "t15f"; a null
        // signFactor would add the text "null".
        String signData = token + riskCode + signFactor;
        String appsign = "";

        try {
            appsign = APSign.getColorInfo(signtype, riskFactor, signData, extMap);
            // Failures from APDID or APSign propagate unchanged; only a null signature is
            // replaced, by an empty string.
            if (appsign == null) appsign = "";
        } catch (Exception e) {
            throw e;
        }

        try
        {
            jsonObject.put("apdidToken", token);
            jsonObject.put("solutionRiskCode", riskCode);
            jsonObject.put("signature", appsign);
        } catch (JSONException e) {
            // Only JSON building errors are converted to an APSecException.
            throw new APSecException(APSecExceptionEnums.SCENE_RISK_BUILD_RESULT_ERR);
        }

        return jsonObject.toString();
    }

    public static void initSceneRisk(String appName, Map<String, String> extInfo)
        throws Exception
    {
        // The empty listener discards the result, so this method returns without reporting whether
        // initialization succeeded.
        APDID.initToken(appName, extInfo, new InitResultListener() {
            @Override
            public void onResult(Boolean result, TokenResult tokenResult, String message) {
            }
        });
    }

    public static void updateSceneRisk(String appName, Map<String, String> extInfo)
        throws Exception
    {
        APDID.updateToken(appName, extInfo, new InitResultListener() {
            @Override
            public void onResult(Boolean result, TokenResult tokenResult, String message) {
            }
        });
    }
}
