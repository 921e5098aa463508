/*
 * Handles requests to add or read a hidden image mark by wrapping each one in a task and handing
 * it to one shared background pipeline. onCreate creates the pipeline and onDestroy quits and
 * clears it. Between the two, both kinds of request queue on the same thread and run in the order
 * submitted, with results going to the caller's listener. A call made while no pipeline exists
 * builds a task, then drops it without calling the listener.
 */
package com.alipay.mobile.beehive.imagebase.service.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.alipay.mobile.beehive.imagebase.base.OperPipeLine;
import com.alipay.mobile.beehive.imagebase.listeners.IAddMarkListener;
import com.alipay.mobile.beehive.imagebase.listeners.IReadMarkListener;
import com.alipay.mobile.beehive.imagebase.service.BeeImageService;
import com.alipay.mobile.beehive.imagebase.task.HiddenMarkAddTask;
import com.alipay.mobile.beehive.imagebase.task.HiddenMarkReadTask;
import com.alipay.mobile.beehive.imagebase.utils.LogUtils;

/**
 * <p>
 * BeeImageService实现类</br>
 */
public class BeeImageServiceImpl extends BeeImageService {
    private static final String TAG = "BeeImageServiceImpl";

    private OperPipeLine mOperPipeline;

    @Override
    protected void onCreate(Bundle extras) {
        LogUtils.d(TAG, "onCreate");
        // The null check keeps a repeated onCreate from starting a second pipeline thread.
        if (null == this.mOperPipeline) {
            this.mOperPipeline = new OperPipeLine();
        }
    }

    @Override
    protected void onDestroy(Bundle extras) {
        LogUtils.d(TAG, "onDestroy");
        if (null != this.mOperPipeline) {
            this.mOperPipeline.quit();
            // Clearing the field makes later add or read calls skip submission instead of posting
            // to a stopped thread.
            this.mOperPipeline = null;
        }

    }

    @Override
    public void addHiddenMark(Context context, Bitmap bitmap, byte[] token, byte[] config, IAddMarkListener listener,
                              Bundle extras) {
        HiddenMarkAddTask task = new HiddenMarkAddTask(context, bitmap, listener);
        // Config and token are set before submit, because submit calls isValid, which rejects the
        // task while either is still null.
        task.setConfig(config);
        task.setToken(token);
        if (null != this.mOperPipeline) {
            this.mOperPipeline.submit(task);
        }
    }

    @Override
    public void readHiddenMark(Context context, Bitmap bitmap, byte[] config, IReadMarkListener listener, Bundle extras) {
        HiddenMarkReadTask task = new HiddenMarkReadTask(context, bitmap, listener);
        task.setConfig(config);
        if (null != this.mOperPipeline) {
            this.mOperPipeline.submit(task);
        }
    }

}
