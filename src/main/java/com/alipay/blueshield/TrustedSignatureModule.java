/*
 * Builds request signatures through native bridge calls chosen by the caller's signType, and can
 * attach a device color label. initialize parses two global switches into ints, falling back to 0,
 * and getSign and appendDeviceColor read them, so initialize must run before signing. getSign
 * checks the params map and sends types 0 and 1 to the UTF-8 byte signing call, and type 4 first
 * to a lazy native init and then to a call whose JSON reply gives sign, color and ca fields.
 * Whatever happens, getSign returns a map carrying x-djy-error and x-sg-switch, and it reports
 * timing stats when TrustedTerminalUtils.shouldSample allows.
 */
package com.alipay.blueshield;

import android.content.Context;
import android.os.SystemClock;

import com.alipay.alipaysecuritysdk.common.config.GlobalConfig;
import com.alipay.alipaysecuritysdk.modules.control.ContextHolder2;
import com.alipay.alipaysecuritysdk.modules.control.LogUtil2;
import com.alipay.alipaysecuritysdk.modules.control.StatReporter;
import com.alipay.edge.face.EdgeException;
import com.alipay.edge.impl.EdgeNativeBridge;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Trusted signature module
 */
public class TrustedSignatureModule implements ITrustedSignatureModule {

    private Context context;
    /**
     * The only colorSwitch value that turns on appendDeviceColor.
     */
    private static final int OPEN = 1;

    /**
     * Used as the switch command in getSign whenever the caller passes no signSwi, and echoed back
     * in x-sg-switch.
     */
    private int signSwitch = 0;
    private String signSwitchStr = "0";

    /**
     * Only 1 (OPEN) enables color labels; an unparsable or missing switch leaves 0 and disables
     * them.
     */
    private int colorSwitch = 0;
    private String colorSwitchStr = "0";

    /**
     * While this stays 0, every type 4 call runs the native init again; its value is also the tag
     * of each getSign stat report.
     */
    private volatile int initStatus = 0; // 签名初始化结果，为0时重新初始化

    @Override
    public int initialize(Context context) {
        this.context = context;
        signSwitchStr = GlobalConfig.getGlobalSwitch("edge_security_guard_sign_switch");
        colorSwitchStr = GlobalConfig.getGlobalSwitch("edge_security_guard_color_switch");
        // Integer.parseInt throws NumberFormatException on null or non-numeric text, so a missing
        // switch ends up as 0 rather than failing initialize.
        try {
            signSwitch = Integer.parseInt(signSwitchStr);
        } catch (Throwable e) {
            signSwitch = 0;
        }

        try {
            colorSwitch = Integer.parseInt(colorSwitchStr);
        } catch (Throwable e) {
            colorSwitch = 0;
        }
        // Always 0, so TrustedTerminalManager.getModule caches this instance after the first
        // successful creation.
        return 0;
    }

    @Override
    public int finitialize() {
        return 0;
    }

    /**
     * Needs signType (Integer), appKey and signData (String). Optional keys are signSwi, authCode,
     * and for type 4 also api and env. Errors are never thrown; they come back as a code string in
     * x-djy-error, 0 meaning success.
     */
    @Override
    public HashMap<String, String> getSign(HashMap<String, Object> params) {

        long st = SystemClock.elapsedRealtime();
        HashMap<String, String> signResult = null;
        int errorCode = 0;
        // Stays -1 when params are rejected, so the stat report shows the type was never read.
        int type = -1;
        String appKey = null;
        String needSignOri = null;
        String authCode = "";
        int env = 0;
        String api;
        // -1 marks a request rejected before the switch command was read.
        int switchCommand = -1;
        int length = 0;
        // Any of the three required keys missing gives 401 and skips signing.
        if (params == null || params.get("signType") == null || params.get("appKey") == null || params.get("signData") == null) {
            errorCode = 401;
        } else {
            try {
                // A value of the wrong type, such as signType given as the String "1", throws
                // ClassCastException here and becomes 401 through the catch below.
                type = (Integer) params.get("signType");
                appKey = (String) params.get("appKey");
                needSignOri = (String) params.get("signData");
                length = needSignOri.length();

                //控制开关命令
                if (params.get("signSwi") != null) {
                    // A caller-supplied signSwi overrides the configured signSwitch for this call
                    // only.
                    switchCommand = (Integer) params.get("signSwi");
                } else {
                    switchCommand = signSwitch;
                }
                if (params.get("authCode") != null) {
                    authCode = (String) params.get("authCode");
                }
            } catch (Throwable t) {
                errorCode = 401;
            }
            if (errorCode == 0) {
                // Types 0 and 1 share the byte signing path, 4 uses the api-aware path, and any
                // other value gives 402.
                switch (type) {
                    case 1:
                    case 0:
                        try {
                            signResult = compatSecurityGuardSign(type, appKey, authCode, needSignOri, switchCommand);
                            // Runs only when signing succeeded, because an exception from the line
                            // above jumps straight to the catch.
                            appendDeviceColor(signResult);
                        } catch (EdgeException e) {
                            errorCode = e.getErrorCode();
                        }
                        break;
                    case 4:
                        long tts = 0;
                        long tte = 0;
                        try {
                            tts = SystemClock.elapsedRealtime();
                            // A zero result is not remembered, so a later call retries the init; a
                            // nonzero result skips it from then on.
                            if (initStatus == 0) {
                                initStatus = (Integer) EdgeNativeBridge.scpInvokeEvent(-2024760659);
                            }
                            tte = SystemClock.elapsedRealtime();
                        } catch (EdgeException e) {
                            errorCode = e.getErrorCode();
                            LogUtil2.logInfo("SEC_SDK-ttm", "sign blushield init failed：" + errorCode + " cost: " + (tte - tts));
                            // Leaves the switch with the init error code and no signature.
                            break;
                        }

                        // Type 4 needs api; env is optional and stays 0 when absent.
                        if (params.get("api") != null) {
                            try {
                                if (params.get("env") != null) {
                                    env = (Integer) params.get("env");
                                }
                                api = (String) params.get("api");
                            } catch (Throwable t) {
                                errorCode = 401;
                                break;
                            }
                            try {
                                signResult = computeTrustedSign(type, env, api, appKey, authCode, needSignOri);
                            } catch (EdgeException e) {
                                errorCode = e.getErrorCode();
                            }
                        } else {
                            errorCode = 401;
                        }
                        break;
                    default:
                        errorCode = 402;
                        break;
                }
            }
        }
        if (errorCode != 0) {
            LogUtil2.logInfo("SEC_SDK-ttm", "sign blushield get sign failed：" + errorCode);
        }

        // On any failure signResult is still null, so an empty map is made to carry the error and
        // switch fields.
        if (signResult == null) {
            signResult = new HashMap<>();
        }
        //加入error放到result作为透传结果
        signResult.put("x-djy-error", String.valueOf(errorCode));
        //加入开关命令
        signResult.put("x-sg-switch", String.valueOf(switchCommand));
        long et = SystemClock.elapsedRealtime();
        // Every nonzero errorCode is reported, and successes only at the configured sample rate.
        if (TrustedTerminalUtils.shouldSample(errorCode)) {
            String sTag = String.valueOf(initStatus);
            String sCode = String.valueOf(errorCode);
            HashMap<String, String> ext = new HashMap<>();
            ext.put("type", String.valueOf(type));
            ext.put("length", String.valueOf(length));
            ext.put("cost", String.valueOf(et - st));
            ext.put("error", sCode);
            ext.put("switch", String.valueOf(switchCommand));
            // Either value may be null, for example x-djy-color when the color switch is off or
            // signing failed.
            ext.put("sign", signResult.get("x-djy-sign"));
            ext.put("color", signResult.get("x-djy-color"));
            StatReporter.reportStat("TrustedSignatureModule", "getSign", sTag, ext);
        }
        return signResult;
    }


    /**
     * Passes everything except switchCommand on to doTrustedSecurityGuardSign.
     */
    private HashMap<String, String> compatSecurityGuardSign(int mode, String signAuth, String authCode, String needSignOri, int switchCommand) throws EdgeException {
        return doTrustedSecurityGuardSign(mode, signAuth, authCode, needSignOri);
    }

    private HashMap<String, String> doTrustedSecurityGuardSign(int mode, String signAuth, String authCode, String needSignOri) throws EdgeException {
        HashMap<String, String> signResult = new HashMap<>();

        byte[] signData = null;
        try {
            // UTF-8 is a charset every Java platform must support, so the 401 branch is not
            // expected to run.
            signData = needSignOri.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new TrustedException(401);
        }

        try {
            // The bridge returns the signature string; a bridge failure is rethrown with its
            // original error code kept.
            String dxSign = (String) EdgeNativeBridge.scpInvokeEvent(719963126, mode, signAuth, authCode, signData);
            signResult.put("x-djy-sign", dxSign);
        } catch (EdgeException e) {
            throw new TrustedException(e.getErrorCode());
        }
        return signResult;
    }

    private HashMap<String, String> computeTrustedSign(int mode, int env, String api, String signAuth, String authCode, String needSignOri) throws EdgeException {
        HashMap<String, String> signResult = new HashMap<>();

        byte[] signData = null;
        try {
            signData = needSignOri.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new TrustedException(401);
        }

        try {
            // The reply is a JSON string; getSign puts the mapped fields into its result.
            String dxSign = (String) EdgeNativeBridge.scpInvokeEvent(-1278760675, mode, env, api, signAuth, authCode, signData);
            JSONObject djyObj = new JSONObject(dxSign);
            // getString throws JSONException when x-djy-sign or x-djy-color is missing, which
            // becomes 403; x-djy-ca defaults to an empty string.
            signResult.put("x-djy-sign", djyObj.getString("x-djy-sign"));
            signResult.put("x-djy-color", djyObj.getString("x-djy-color"));
            signResult.put("x-djy-ca", djyObj.optString("x-djy-ca", ""));
            // A ca error is reported separately with code 6001, and any failure of that report is
            // swallowed so the signature is still returned.
            if (djyObj.has("x-djy-ca-error")) {
                try {
                    StatReporter.reportError("11", api, djyObj.getString("x-djy-ca-error"), 6001, null);
                } catch (Throwable t) {
                    t.toString();
                }
            }
        } catch (EdgeException e) {
            throw new TrustedException(e.getErrorCode());
        } catch (JSONException e) {
            throw new TrustedException(403);
        }
        return signResult;
    }

    /**
     * 追加颜色
     */
    private void appendDeviceColor(HashMap<String, String> signResult) {
        // With the switch off, the result keeps no x-djy-color key at all.
        if (OPEN != colorSwitch) {
            return;
        }
        String colorLabel;
        try {
            // The label is wrapped as a one-field JSON object under "x", replacing any existing
            // x-djy-color; exceptions are printed and the signature is returned without color.
            colorLabel = ContextHolder2.getInstance().colorHelper.getColorLabel(0, ContextHolder2.getInstance().appContext, null);
            final JSONObject colorJson = new JSONObject();
            colorJson.put("x", colorLabel);
            signResult.put("x-djy-color", colorJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
