/*
 * Abstract base for gateway invokers. It defines gateway type codes, header keys and a shared
 * timeout. Each instance holds the RPC proxy that a subclass creates in initInvoker and later uses
 * in syncInvoke. Each instance also has its own single-thread executor, on which syncInvoke runs
 * the blocking report call.
 */
package com.alipay.alipaysecuritysdk.mpaas.rpc.invoke;

import android.content.Context;

import com.alipay.alipaysecuritysdk.api.service.model.DeviceRpcRequest;
import com.alipay.alipaysecuritysdk.mpaas.rpc.model.ReportResult;
import com.alipay.alipaysecuritysdk.mpaas.rpc.service.DataReportService;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 调用网关的基础操作流程抽象
 */
public abstract class BaseInvoker {

    // 钱包网关
    public static final String GW_WALLET     = "0";
    // 阿里云网关
    public static final String GW_ALIYUN     = "1";
    // 蚂蚁网关
    public static final String GW_MPAAS      = "2";
    /**
     * Header entry that both subclasses remove before using the headers; InvokerFactory compares
     * gwType against the GW_ codes.
     */
    public static final String KEY_GW_TYPE   = "gwType";
    public static final String KEY_APPID     = "appid";
    public static final String KEY_WORKSPACEID     = "workspaceid";
    // 等待上报结果的超时时间（毫秒）
    protected static final int DATA_UPDATE_TIMEOUT = 10 * 60 * 1000;

    /**
     * Set by initInvoker in subclasses; it stays null until then, which makes syncInvoke return
     * null.
     */
    protected DataReportService mDeviceFingerPrintService = null;
    protected ReportResult mReportResult = null;

    protected ExecutorService mSingleThreadExecutor = null;

    public BaseInvoker() {
        // Each invoker owns one worker thread, so its report calls run one at a time in submission
        // order.
        mSingleThreadExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * 初始化调用配置
     */
    public abstract void initInvoker(final Context ctx, final String gwAdress, final Map<String, String> headers);

    /**
     * 同步调用
     */
    public abstract ReportResult syncInvoke(final DeviceRpcRequest deviceRpcRequest);

}
