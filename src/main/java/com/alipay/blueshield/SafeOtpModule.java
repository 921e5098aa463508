/*
 * Produces one-time passwords through a native OTP event. It also holds hooks that recompute the
 * same OTP in a separate engine on a background thread and log the comparison. getOtpCommon and
 * getOtpCommonWithSecret call the same native event, differ in the key form and a trailing flag,
 * and return null on failure. initialize records initStatus, fetches the CryptoProvider and saves
 * the application context that the background checks use. initStatus is sent as extra info with
 * each sampled StatReporter report.
 */
package com.alipay.blueshield;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.alipaysecuritysdk.modules.control.LogUtil2;
import com.alipay.alipaysecuritysdk.modules.control.StatReporter;
import com.alipay.alipaysecuritysdk.modules.control.TaskExecutor;
import com.alipay.alipaysecuritysdk.modules.control.ControlLogger;
import com.alipay.alipaysecuritysdk.modules.control.SecurityModuleRegistry;
import com.alipay.alipaysecuritysdk.modules.control.SteeSwitch;
import com.alipay.alipaysecuritysdk.modules.control.SteeException;
import com.alipay.alipaysecuritysdk.modules.control.CryptoProvider;
import com.alipay.edge.face.EdgeException;
import com.alipay.edge.impl.EdgeNativeBridge;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class SafeOtpModule implements ISafeOtpModule {
	/**
	 * Last native init reply, or -1 until initialize stores one.
	 */
	private int initStatus = -1;
	/**
	 * volatile because the background Runnables read it off the caller's thread.
	 */
	private volatile ITrustedEngineModule.ITrustedEngine mEngine = null;
	private Context mContext = null;
	private boolean createFailed = false;

	CryptoProvider cryptoInstance = null;

	public SafeOtpModule() {
		super();
	}

	/**
	 * The key must be non-null. Its UTF-8 bytes go to the native event with a trailing 0, and a
	 * null key throws NullPointerException out of this method because neither catch handles it. On
	 * an EdgeException or an encoding failure, retStr stays null and the code used for logging and
	 * sampling is set.
	 */
	@Override
	public String getOtpCommon(int type, String key,
			String memoCode, long offset, int otpLen, int timeStep) {
		long begin = System.currentTimeMillis();
		int ret = 0;
		String retStr = null;
		try {
			byte[] keyByte = key.getBytes("UTF-8");
		  retStr = (String) EdgeNativeBridge.scpInvokeEvent(-1572659691, type, keyByte, memoCode, offset, otpLen, timeStep, 0);
		} catch (EdgeException e) {
			ret = e.getErrorCode();
			LogUtil2.error("SEC_SDK-ttm", "获取Common OTP失败：", new TrustedException(ret));
		} catch (UnsupportedEncodingException et) {
			ret = -1;
		}
		long end = System.currentTimeMillis();
		if (TrustedTerminalUtils.shouldSample(ret)) {
			String costTime = String.valueOf(end - begin);
			String error = String.valueOf(ret);
			String extInfo = String.valueOf(initStatus);
			HashMap<String, String> ht = new HashMap<>();
			ht.put("cost", costTime);
			ht.put("error", error);
			StatReporter.report("SafeOtpModule", "getOtpCommon", extInfo, ht);
		}
		return retStr;
	}

	/**
	 * Passes the raw secret bytes with a trailing 1 to the same native event as getOtpCommon. It
	 * reports under the same "getOtpCommon" name, so the statistics do not tell the two apart.
	 */
	@Override
	public String getOtpCommonWithSecret(int type, byte[] skey,
			String memoCode, long offset, int otpLen, int timeStep) {
		long begin = System.currentTimeMillis();
		int ret = 0;
		String retStr = null;
		try {
			retStr = (String) EdgeNativeBridge.scpInvokeEvent(-1572659691, type, skey, memoCode, offset, otpLen, timeStep, 1);
		} catch (EdgeException e) {
			ret = e.getErrorCode();
			LogUtil2.error("SEC_SDK-ttm", "获取Common OTP失败：", new TrustedException(ret));
		}
		long end = System.currentTimeMillis();
		if (TrustedTerminalUtils.shouldSample(ret)) {
			String costTime = String.valueOf(end - begin);
			String error = String.valueOf(ret);
			String extInfo = String.valueOf(initStatus);
			HashMap<String, String> ht = new HashMap<>();
			ht.put("cost", costTime);
			ht.put("error", error);
			StatReporter.report("SafeOtpModule", "getOtpCommon", extInfo, ht);
		}
		return retStr;
	}

	private void testCreateSteeInstance(Context ctx){
	}

	/**
	 * Maps the native init reply like EvelopeCryptoModule.initialize does. A reply of 0 gives 0,
	 * another reply gives -1, a first-call EdgeException gives its code, and a null CryptoProvider
	 * gives -2. The application context is saved even when ret is nonzero, and appCtx must be
	 * non-null.
	 */
	@Override
	public int initialize(Context appCtx) {
		long begin = System.currentTimeMillis();
		int ret = 0;
		int status;
		try {
			initStatus = (Integer) EdgeNativeBridge.scpInvokeEvent(-1904161268);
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
			LogUtil2.error("SEC_SDK-ttm", "安全OTP初始化失败：", new TrustedException(ret));
		}
		long end = System.currentTimeMillis();
		if (TrustedTerminalUtils.shouldSample(ret)) {
			String costTime = String.valueOf(end - begin);
			String error = String.valueOf(ret);
			String extInfo = String.valueOf(initStatus);
			HashMap<String, String> ht = new HashMap<>();
			ht.put("cost", costTime);
			ht.put("error", error);
			StatReporter.report("SafeOtpModule", "initialize", extInfo, ht);
		}
		mContext = appCtx.getApplicationContext();
		return ret;
	}

	/**
	 * Does nothing unless the STEE_VM_OTP switch is on, createFailed is unset and an OTP was
	 * produced. The comparison then runs on TaskExecutor, so the caller does not wait for it.
	 */
	private void testSteeOtpSm3(final String orgOtp, final String seed, final String memo, final long offset, final int digits){
		if (!SteeSwitch.isEnabled(SteeSwitch.SteeFeature.STEE_VM_OTP)){
			return;
		}
		if (createFailed) {
			return;
		}
		if (TextUtils.isEmpty(orgOtp)) {
			return;
		}
		 TaskExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
					testCreateSteeInstance(mContext);
					if (mEngine == null) {
						return;
					}
					long startTime = System.currentTimeMillis();

					// -100 stands for any failure other than a SteeException, which supplies its
					// own errorCode. 0 means the engine call returned, whether or not the OTPs
					// matched.
					int rst = -100;
					String otp = null;
					boolean equal = false;
					try {
						otp = (String) mEngine.invoke("stee_ta_c5b026a3c23ec27b120220713L", String.class, new Object[]{ seed, memo, offset, digits });
						equal = orgOtp.equals(otp);
						rst = 0;
					} catch (SteeException ex) {
						rst = ex.errorCode;
					} catch (Throwable ex) {
						rst = -100;
					} finally {
						HashMap<String, String> ht = new HashMap<>();
						long endTime = System.currentTimeMillis();
						ht.put("stee_use_time", String.valueOf(endTime - startTime));
						ht.put("stee_rtv", String.valueOf(rst));
						ht.put("stee_otp_org", orgOtp);
						ht.put("stee_otp_stee", otp);
						ht.put("stee_otp_equal", equal ? "1" : "0");
						ControlLogger.log("stee", "otp_sm3_test", ht);
					}
                                }
                        });
	}

	/**
	 * Gated and logged like testSteeOtpSm3, but a null key also skips the check. The engine gets
	 * the key bytes, their length, the time step and the digit count, and the result is logged
	 * under "otp_sm3_sha1_test".
	 */
	private void testSteeOtpSHA1(final String orgOtp, final byte[] key, final long time_step, final int digit) {
		if (!SteeSwitch.isEnabled(SteeSwitch.SteeFeature.STEE_VM_OTP)) {
			return;
		}
		if (createFailed) {
			return;
		}
		if (TextUtils.isEmpty(orgOtp) || key == null) {
			return;
		}
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				testCreateSteeInstance(mContext);
				if (mEngine == null) {
					return;
				}
				long startTime = System.currentTimeMillis();
				int rst = -100;
				String otp = null;
				boolean equal = false;
				try {
					otp = (String) mEngine.invoke("stee_ta_c5b026a3c23ec27b220220713L", String.class, new Object[]{key, key.length, time_step, digit});
					equal = orgOtp.equals(otp);
					rst = 0;
				} catch (SteeException ex) {
					rst = ex.errorCode;
				} catch (Throwable ex) {
					rst = -100;
				} finally {
					HashMap<String, String> ht = new HashMap<>();
					long endTime = System.currentTimeMillis();
					ht.put("stee_use_time", String.valueOf(endTime - startTime));
					ht.put("stee_rtv", String.valueOf(rst));
					ht.put("stee_otp_org", orgOtp);
					ht.put("stee_otp_stee", otp);
					ht.put("stee_otp_equal", equal ? "1" : "0");
					ControlLogger.log("stee", "otp_sm3_sha1_test", ht);
				}
			}
		});
	}

	/**
	 * Releases nothing and always returns 0.
	 */
	@Override
	public int finitialize() {
		return 0;
	}
    private static final Object LOCK = new Object();
}
