/*
 * Timer task that, when it fires, asks the PushManager2 singleton to start its adapter;
 * PushManager2.scheduleRetry queues it with a growing delay.
 */
package com.mpaas.push.external.oppo;

import android.content.Context;

import java.util.TimerTask;

/**
 * 定时任务类，用来重新启动 OPPO 推送适配器
 */
public final class RetryTask extends TimerTask{
    private Context context;

    public RetryTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        PushManager2.getInstance(context).startAdapter();
    }
}
