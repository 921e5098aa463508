/*
 * Loads and runs a native model-protection component through EdgeNativeBridge. initialize runs a
 * load check and then loadTa, and marks the module ready only when loadTa returns 0, so later
 * calls skip both steps. nnSecRunStee forwards nine numbers to a native run event and reports the
 * cost of runs that succeed. finitialize sends a native teardown event.
 */
package com.alipay.blueshield;

import android.content.Context;

import com.alipay.alipaysecuritysdk.modules.control.ControlLogger;
import com.alipay.alipaysecuritysdk.modules.control.StatReporter;
import com.alipay.edge.face.EdgeException;
import com.alipay.edge.impl.EdgeNativeBridge;

import java.util.HashMap;
import java.util.Map;

public class ModelProtectModule implements IModelProtectModule {
	private static final Object LOCK = new Object();
	/**
	 * Set only when loadTa returns 0, so after any failure the next initialize call tries again.
	 */
	private boolean isInited = false;
	public ModelProtectModule() {
		super();
	}

	@Override
	public int initialize(final Context mCtx) {
		int ret = 0;
		try {
			if (isInited) {
				return ret;
			}
			boolean loadsucc = (Boolean) EdgeNativeBridge.scpInvokeEvent(804497118);
			if (!loadsucc) {
				return 2;
			}
			ret = loadTa();
			isInited = (ret == 0);
		} catch (EdgeException ignored) {
            ignored.printStackTrace();
            ret = ignored.getErrorCode();
		}
		// An EdgeException thrown by the load check returns its error code, and isInited stays
		// false.
		return ret;
	}

	/**
	 * Returns the native integer result, or the EdgeException code on failure. The finally block
	 * logs the elapsed time and that value under "core_init" in both cases.
	 */
	private int loadTa() {
		long beginTime = System.currentTimeMillis();
		int ret = 0;
		try {
			ret = (Integer) EdgeNativeBridge.scpInvokeEvent(-365867877);
		} catch (EdgeException e) {
			ret = e.getErrorCode();
		} finally {
			long endTime = System.currentTimeMillis();
			Map<String, String> ht = new HashMap<>();
			ht.put("stee_use_time", String.valueOf(endTime - beginTime));
			ht.put("stee_rtv", String.valueOf(ret));
			ht.put("stee_from", "abs");
			ht.put("stee_ta_name", "dynamic_base_ta");
			ControlLogger.log("stee", "core_init", ht);
		}
		return ret;
	}


	@Override
	public int finitialize() {
	    // Teardown errors are printed and swallowed, and the method returns 0 either way.
	    try {
            EdgeNativeBridge.scpInvokeEvent(-1205199742);
        } catch (EdgeException ex) {
		    ex.printStackTrace();
        }
        return 0;
	}

	/**
	 * Arguments reach the native event in their declared order. A failure is rethrown as a new
	 * EdgeException with the same code and message, so only successful runs reach the report,
	 * which always records error 0.
	 */
	@Override
	public int nnSecRunStee(long p1, long p2, int p3, long p4, int p5,
			long p6, int p7, long p8, int p9) throws EdgeException {
		long begin = System.currentTimeMillis();
		int rst = 0;
		try {
			rst = (Integer) EdgeNativeBridge.scpInvokeEvent(1559447622, p1, p2, p3, p4, p5, p6, p7, p8, p9);
		} catch (EdgeException ex) {
			rst =  ex.getErrorCode();
			throw new EdgeException(rst, ex.getMessage());
		}
		long end = System.currentTimeMillis();
		if (TrustedTerminalUtils.shouldSample(0)) {
			String costTime = String.valueOf(end - begin);
			String error = "0";
			HashMap<String, String> map = new HashMap<>();
			map.put("cost", costTime);
			map.put("error", error);
			StatReporter.report(TAG, "nnSecRunStee", "0", map);
		}
		return rst;
	}
    static final String TAG = "ModelProtectModule";
}
