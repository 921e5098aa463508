/*
 * Wraps a native envelope encryption service. The public encrypt and decrypt methods check their
 * arguments, then unpack an EvelopeCryptoParams into doEncrypt or doDecrypt. Those methods call
 * EdgeNativeBridge and parse its JSON reply into an EvelopeCryptoResult. initialize records
 * initStatus and fetches the CryptoProvider, and initStatus is later sent as extra info with every
 * sampled report. An operation that ends with a nonzero code logs a TrustedException, and when
 * TrustedTerminalUtils.shouldSample allows it, StatReporter gets the cost, the error code and the
 * input length.
 */
package com.alipay.blueshield;

import android.content.Context;

import com.alipay.alipaysecuritysdk.common.encode.Base64Encode;
import com.alipay.alipaysecuritysdk.modules.control.LogUtil2;
import com.alipay.alipaysecuritysdk.modules.control.StatReporter;
import com.alipay.alipaysecuritysdk.modules.control.SecurityModuleRegistry;
import com.alipay.alipaysecuritysdk.modules.control.CryptoProvider;
import com.alipay.edge.face.EdgeException;
import com.alipay.edge.impl.EdgeNativeBridge;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EvelopeCryptoModule implements IEvelopeCryptoModule {
	private static final String CRYPTO_DATA = "data";
	private static final String SESSION_IV = "iv";
	private static final String SESSION_KEY = "key";
	/**
	 * Holds the last reply of the native init event, or -1 until initialize stores one.
	 */
	private int initStatus = -1;

	/**
	 * Filled by initialize from SecurityModuleRegistry; when it is null, initialize returns -2.
	 */
	CryptoProvider cryptoInstance = null;

	public EvelopeCryptoModule() {
		super();
	}

	/**
	 * The native reply is JSON whose "data" field carries the Base64 result. errorCode becomes 0
	 * only after that field is decoded. An EdgeException supplies its own code, and any other
	 * exception leaves the code the new result started with.
	 */
	private EvelopeCryptoResult doDecrypt (int masterAlgo, int sessionAlgo, 
			String sessionFactor, byte[] masterKey, byte[] sessionKey,
			byte[] sessionIV, byte[] secFactor, byte[] requestData) {
		long begin = System.currentTimeMillis();
        EvelopeCryptoResult result = new EvelopeCryptoResult();
        try {
        	String response = (String) EdgeNativeBridge.scpInvokeEvent(607456952, masterAlgo, sessionAlgo, masterKey, sessionKey, sessionIV, secFactor, sessionFactor, requestData);
        	JSONObject obj = null;
            try {
               obj = new JSONObject(response);
            } catch (JSONException e) {
              e.printStackTrace();
            }
            // A reply that cannot be parsed returns here, before the error log and the sampling
            // report run.
            if (obj == null) {
              return result;
            }
            String dataStr = obj.optString("data");
            result.cryptoData = Base64Encode.decode(dataStr);
            result.errorCode = 0;
        } catch (EdgeException ex) {
            result.errorCode = ex.getErrorCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result.errorCode != 0) {
        	LogUtil2.error("SEC_SDK-ttm", "信封加解密解密失败：", new TrustedException(result.errorCode));
        }
        long end = System.currentTimeMillis();
        // requestData is non-null here because the public decrypt rejects null or empty input
        // before calling this method.
        if (TrustedTerminalUtils.shouldSample(result.errorCode)) {
			String costTime = String.valueOf(end - begin);
			String error = String.valueOf(result.errorCode);
			String length = String.valueOf(requestData.length);
			String extInfo = String.valueOf(initStatus);
			HashMap<String, String> ht = new HashMap<>();
			ht.put("cost", costTime);
			ht.put("error", error);
			ht.put("length", length); //录入长度
			StatReporter.report("EvelopeCryptoModule", "decrypt", extInfo, ht);
		}
        return result;
	} 
	/**
	 * The reply must carry Base64 "key", "iv" and "data" fields, which are decoded in that order.
	 * errorCode starts at -1 and becomes 0 only when all three are present. For example, a reply
	 * without "iv" returns with sessionKey filled, seesionIV and cryptoData unset, and errorCode
	 * -1.
	 */
	private EvelopeCryptoResult doEncrypt(int masterAlgo, int sessionAlgo, 
			String sessionFactor, byte[] masterKey, byte[] sessionKey,
			byte[] sessionIV, byte[] inputData) {
		long begin = System.currentTimeMillis();
        EvelopeCryptoResult result = new EvelopeCryptoResult();
        result.errorCode = -1;
        try {
            String response = (String) EdgeNativeBridge.scpInvokeEvent(-1995311534, masterAlgo, sessionAlgo, masterKey, sessionKey, sessionIV, sessionFactor, inputData);
            JSONObject obj = null;
            try {
                obj = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (obj == null) {
                return result;
            }
            String keyStrB64 = obj.optString("key");
            String ivStrB64 = obj.optString("iv");
            String dataStrB64 = obj.optString("data");
            // optString gives "" rather than null for an absent field, so the length check is what
            // catches it. Each early return skips the log and the report below.
            if (keyStrB64 == null || keyStrB64.length() == 0) {
              return result;
            }
            result.sessionKey = Base64Encode.decode(keyStrB64);
            if (ivStrB64 == null || ivStrB64.length() == 0) {
              return result;
            }
            result.seesionIV = Base64Encode.decode(ivStrB64);
            if (dataStrB64 == null || dataStrB64.length() == 0) {
            	return result;
            }
            result.cryptoData = Base64Encode.decode(dataStrB64);
            result.errorCode = 0;
        } catch (EdgeException ex) {
            result.errorCode = ex.getErrorCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result.errorCode != 0) {
        	LogUtil2.error("SEC_SDK-ttm", "信封加解密加密失败：", new TrustedException(result.errorCode));
        }
        long end = System.currentTimeMillis();
        if (TrustedTerminalUtils.shouldSample(result.errorCode)) {
			String costTime = String.valueOf(end - begin);
			String error = String.valueOf(result.errorCode);
			String length = String.valueOf(inputData.length);
			String extInfo = String.valueOf(initStatus);
			HashMap<String, String> ht = new HashMap<>();
			ht.put("cost", costTime);
			ht.put("error", error);
			ht.put("length", length); //录入长度
			StatReporter.report("EvelopeCryptoModule", "encrypt", extInfo, ht);
		}
        return result;
	}

	@Override
	public EvelopeCryptoResult decrypt(EvelopeCryptoParams params,
			byte[] inputData) {
		return decrypt(params, "", inputData);
	}

	@Override
	public EvelopeCryptoResult encrypt(EvelopeCryptoParams params,
			byte[] inputData) {
		return encrypt(params, "", inputData);
	}

	/**
	 * Maps the native init reply to a return code. A reply of 0 gives 0 and any other reply gives
	 * -1. On a first call, an EdgeException with code 5 gives 5, because initStatus is still -1. A
	 * null CryptoProvider is checked last, so its -2 overrides the native outcome.
	 */
	@Override
	public int initialize(Context appCtx) {
 		long begin = System.currentTimeMillis();
        int ret = 0;
        int status;
        try {
        	initStatus = (Integer) EdgeNativeBridge.scpInvokeEvent(-1904161268);
        	// status is read only when initStatus is nonzero, so after a completed call it
        	// supplies -1 for a nonzero reply.
        	status = -1;
        } catch (EdgeException ex) {
        	status = ex.getErrorCode();
        }
        if (initStatus != 0) {
        	ret = status;
        }
        cryptoInstance = SecurityModuleRegistry.getInstance().getCryptoProvider();
        if (cryptoInstance == null) {
            ret = -2; //表征算法模块没有初始化完成
        }
        if (ret != 0) {
        	LogUtil2.error("SEC_SDK-ttm", "信封加解密初始化失败：", new TrustedException(ret));
        }
        long end = System.currentTimeMillis();
        if (TrustedTerminalUtils.shouldSample(ret)) {
			String costTime = String.valueOf(end - begin);
			String error = String.valueOf(ret);
			String extInfo = String.valueOf(initStatus);
			HashMap<String, String> ht = new HashMap<>();
			ht.put("cost", costTime);
			ht.put("error", error);
			StatReporter.report("EvelopeCryptoModule", "initialize", extInfo, ht);
		}
        return ret;
	}

	/**
	 * Returns null rather than a result for null params or null or empty input. The String
	 * argument travels as sessionFactor, while params.sessionFactor fills the byte[] secFactor
	 * slot.
	 */
	@Override
	public EvelopeCryptoResult decrypt(EvelopeCryptoParams params,
			String sessionFactor, byte[] inputData) {
		if (params == null || inputData == null || inputData.length == 0) {
			return null;
		}
		EvelopeCryptoResult result = doDecrypt(params.masterAlgo,
				params.sessionAlgo, sessionFactor, params.masterKey, params.sessionKey, params.seesionIV, params.sessionFactor, inputData);
		return result;
	}

	/**
	 * Uses the same guard as decrypt, but params.sessionFactor is not passed here.
	 */
	@Override
	public EvelopeCryptoResult encrypt(EvelopeCryptoParams params,
			String sessionFactor, byte[] inputData) {
		if (params == null || inputData == null || inputData.length == 0) {
			return null;
		}
		EvelopeCryptoResult result = doEncrypt(params.masterAlgo, 
				params.sessionAlgo, sessionFactor, params.masterKey, params.sessionKey, params.seesionIV, inputData);
		return result;
	}

	/**
	 * Holds nothing to release and always returns 0.
	 */
	@Override
	public int finitialize() {
		return 0;
	}

}
