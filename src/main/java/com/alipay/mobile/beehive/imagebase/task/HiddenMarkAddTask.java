/*
 * Embeds a hidden mark into a bitmap through the security guard mark component, as a task run on
 * the pipeline thread. The constructor takes the bitmap and listener, while token and config come
 * through setters and must be set before submission, since isValid needs all three non-null. run
 * rechecks the inputs more strictly, then passes bitmap, token and config to encrypt. It turns the
 * reply into a listener callback: success with the marked bitmap and a quality value, or failure
 * with an error code and message.
 */
package com.alipay.mobile.beehive.imagebase.task;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.misc.ISecurityMarkComponent;
import com.alipay.mobile.beehive.imagebase.base.OperTask;
import com.alipay.mobile.beehive.imagebase.listeners.IAddMarkListener;
import com.alipay.mobile.beehive.imagebase.utils.LogUtils;

import java.util.HashMap;

/**
 * <p>
 * 图片添加隐藏水印任务</br>
 */
public class HiddenMarkAddTask extends OperTask {
    private static final String TAG = "HiddenMarkAddTask";
    private Bitmap        mSrcBitmap;
    private byte[]        mToken;
    private byte[]        mConfig;
    /**
     * May be null; every callback site checks it first, so results are then simply discarded.
     */
    private IAddMarkListener mOperListener;

    /**
     * @param context      调用此方法的上下文环境，一般是Activity或者Service
     * @param srcBitmap    原始未添加水印图片
     * @param operListener 返回添加水印结果监听器
     */
    public HiddenMarkAddTask(Context context, Bitmap srcBitmap, IAddMarkListener operListener) {
        super(context);
        this.mSrcBitmap = srcBitmap;
        this.mOperListener = operListener;
    }

    /**
     * <p>
     * 检查参数是否合法</br>
     */
    private boolean checkParam() {
        // Code -100 marks bad input found before the component is touched. Bitmap faults are
        // reported ahead of token and config faults, and a recycled bitmap passes isValid but
        // fails here.
        if (null == this.mSrcBitmap || this.mSrcBitmap.isRecycled()) {
            LogUtils.e(TAG, "checkParam, mSrcBitmap invalid, mSrcBitmap=" + this.mSrcBitmap);
            if (null != this.mOperListener) {
                this.mOperListener.onFailed(-100, "bitmap invalid!", null);
            }
            return false;
        }

        // Unlike isValid, this also rejects an empty array, so a zero-length token gets through
        // submit but fails at run time with "token string invalid!".
        if (null == this.mToken || this.mToken.length == 0) {
            LogUtils.e(TAG, "checkParam, mTokenString invalid, mToken=" + this.mToken);
            if (null != this.mOperListener) {
                this.mOperListener.onFailed(-100, "token string invalid!", null);
            }
            return false;
        }

        if (null == this.mConfig || this.mConfig.length == 0) {
            LogUtils.e(TAG, "checkParam, mConfig invalid, mConfig=" + this.mConfig);
            if (null != this.mOperListener) {
                this.mOperListener.onFailed(-100, "config invalid!", null);
            }
            return false;
        }

        return true;
    }

    @Override
    public boolean isValid() {
        // Only null is checked here; emptiness and recycled bitmaps are left to checkParam inside
        // run.
        if (null == this.mSrcBitmap || null == this.mToken || null == this.mConfig) {
            return false;
        }
        return true;
    }

    @Override
    public void run() {
        if (!checkParam()) {
            return;
        }

        try {
            long st = System.currentTimeMillis();
            // The component is looked up again on each run, using the task's context, on the
            // pipeline thread.
            ISecurityMarkComponent mkComp = SecurityGuardManager.getInstance(mContext).getInterface(
                    ISecurityMarkComponent.class);
            HashMap<String, Object> encodePrams = new HashMap<String, Object>();
            encodePrams.put("Bitmap", mSrcBitmap);
            encodePrams.put("id", mToken);
            encodePrams.put("config", mConfig);
            // The request uses the keys "Bitmap", "id" and "config"; the reply is read back under
            // "Bitmap" and "quality".
            HashMap<String, Object> retMap = mkComp.encrypt(encodePrams);
            if (null != retMap) {
                Bitmap bitmap = (Bitmap) retMap.get("Bitmap");
                // Unboxing to int throws NullPointerException if "quality" is absent, and a value
                // of another type throws ClassCastException. Both land in the generic catch below
                // as -101.
                int quality = (Integer) retMap.get("quality");
                LogUtils.d(TAG, "run, encrypt finished, quality=" + quality + ", used " + (System.currentTimeMillis() - st) + " ms");
                if (null != bitmap) {
                    if (null != this.mOperListener) {
                        this.mOperListener.onSuccess(bitmap, quality, null);
                    }
                } else {
                    // -102 means the component answered without a usable bitmap; the whole reply
                    // map is handed on for inspection.
                    if (null != this.mOperListener) {
                        this.mOperListener.onFailed(-102, "Bitmap returned is null!", retMap);
                    }
                }
            } else {
                if (null != this.mOperListener) {
                    this.mOperListener.onFailed(-102, "result from encrypt is null!", null);
                }
            }
        } catch (SecException e) {
            LogUtils.e(TAG, e);
            if (null != this.mOperListener) {
                this.mOperListener.onFailed(e.getErrorCode(), e.getMessage(), e);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            if (null != this.mOperListener) {
                this.mOperListener.onFailed(-101, "exception occured!", e);
            }
        }
    }

    public void setToken(byte[] token) {
        this.mToken = token;
    }

    public void setConfig(byte[] config) {
        this.mConfig = config;
    }

}
