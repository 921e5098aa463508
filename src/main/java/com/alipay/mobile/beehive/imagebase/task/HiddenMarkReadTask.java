/*
 * Reads a hidden mark back out of a bitmap through the security guard mark component, as a task
 * run on the pipeline thread. Only the config comes through a setter, and it must be set before
 * submission, because isValid requires both bitmap and config to be non-null. run rechecks the
 * inputs, hands bitmap and config to decrypt, and reports the embedded id bytes plus a threshold
 * to the listener. Otherwise it reports a failure code: -100 for bad input, -102 for an unusable
 * reply, the component's own code for SecException, and -101 for other exceptions.
 */
package com.alipay.mobile.beehive.imagebase.task;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.misc.ISecurityMarkComponent;
import com.alipay.mobile.beehive.imagebase.base.OperTask;
import com.alipay.mobile.beehive.imagebase.listeners.IReadMarkListener;
import com.alipay.mobile.beehive.imagebase.utils.LogUtils;

import java.util.HashMap;

/**
 * <p>
 * 图片读取隐藏水印任务</br>
 */
public class HiddenMarkReadTask extends OperTask {
    private static final String TAG = "HiddenMarkReadTask";
    private Bitmap        mSrcBitmap;
    private byte[]        mConfig;
    /**
     * May be null; each callback site checks it first.
     */
    private IReadMarkListener mOperListener;

    /**
     * @param context      调用此方法的上下文环境，一般是Activity或者Service
     * @param srcBitmap    待读取的图片
     * @param operListener 读取监听器，读取完成时通过监听器通知结果
     */
    public HiddenMarkReadTask(Context context, Bitmap srcBitmap, IReadMarkListener operListener) {
        super(context);
        this.mSrcBitmap = srcBitmap;
        this.mOperListener = operListener;
    }

    /**
     * <p>
     * 检查参数是否合法</br>
     */
    private boolean checkParam() {
        // The bitmap is checked before the config, and a recycled bitmap that passed isValid is
        // rejected here with -100.
        if (null == this.mSrcBitmap || this.mSrcBitmap.isRecycled()) {
            LogUtils.e(TAG, "checkParam, mSrcBitmap invalid, mSrcBitmap=" + this.mSrcBitmap);
            if (null != this.mOperListener) {
                this.mOperListener.onFailed(-100, "bitmap invalid!", null);
            }
            return false;
        }

        // A zero-length config passes isValid at submit time but fails here with "config
        // invalid!".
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
        // Only null is checked; emptiness and recycling are left to checkParam in run.
        if (null == this.mSrcBitmap || null == this.mConfig) {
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
            ISecurityMarkComponent mkComp = SecurityGuardManager.getInstance(mContext).getInterface(
                    ISecurityMarkComponent.class);
            HashMap<String, Object> decodeParams = new HashMap<String, Object>();
            decodeParams.put("Bitmap", mSrcBitmap);
            decodeParams.put("config", mConfig);
            // The request uses the keys "Bitmap" and "config"; the reply is read under "id" and
            // "threshold".
            HashMap<String, Object> retMap = mkComp.decrypt(decodeParams);
            if (null != retMap) {
                byte[] resultToken = (byte[]) retMap.get("id");
                // The value stays boxed, so a missing "threshold" does not fail this line, while a
                // non-Float value throws ClassCastException and is reported as -101.
                Float threshold = (Float) retMap.get("threshold");
                LogUtils.d(TAG, "run, decrypt finished, threshold=" + threshold + ", used "
                        + (System.currentTimeMillis() - st) + " ms");
                // Success depends only on the id bytes being present; the threshold is not checked
                // before onSuccess.
                if (null != resultToken) {
                    if (null != this.mOperListener) {
                        this.mOperListener.onSuccess(resultToken, threshold, null);
                    }
                } else {
                    // -102 with the reply map attached means decrypt returned a map without the
                    // id.
                    if (null != this.mOperListener) {
                        this.mOperListener.onFailed(-102, "result returned is null!",
                                retMap);
                    }
                }
            } else {
                if (null != this.mOperListener) {
                    this.mOperListener.onFailed(-102, "result from decrypt is null!", null);
                }
            }
        } catch (SecException e) {
            // The component's own error code and message are passed through; every other exception
            // collapses to -101.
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

    public void setConfig(byte[] config) {
        this.mConfig = config;
    }

}
