/*
 * Invoker for the mPaaS cloud gateway. initInvoker strips the gateway type from the caller's
 * headers and picks up app and workspace IDs. It creates a DeviceDataReportService RPC proxy and
 * configures its invoke context with RPC v2, signing and encryption all switched off. syncInvoke
 * converts the request and runs the report call on the base class's single-thread executor. It
 * then blocks the caller until the call finishes or DATA_UPDATE_TIMEOUT elapses. initInvoker must
 * run first, or syncInvoke returns null.
 */
package com.alipay.alipaysecuritysdk.mpaas.rpc.invoke;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.alipaysecuritysdk.api.service.model.DeviceRpcRequest;
import com.alipay.alipaysecuritysdk.mpaas.rpc.model.ReportRequest;
import com.alipay.alipaysecuritysdk.mpaas.rpc.model.ReportResult;
import com.alipay.alipaysecuritysdk.mpaas.rpc.service.DeviceDataReportService;
import com.alipay.alipaysecuritysdk.mpaas.rpc.tool.ConvertUtil;
import com.alipay.mobile.common.rpc.RpcInvokeContext;
import com.mpaas.mgs.adapter.api.MPRpc;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * mpaas阿里云网关的调用方式
 */
public class AliCloudInvoker extends BaseInvoker {

    @Override
    public void initInvoker(Context ctx, String gwAddress, Map<String, String> headers) {
        String appId = null;
        String workspaceId = null;
        // The caller's map is modified here: the gateway type entry is removed before the map
        // becomes the request headers, so that entry is not sent.
        if (headers != null && headers.isEmpty() == false) {
            String gwType = headers.get(KEY_GW_TYPE);
            headers.remove(KEY_GW_TYPE);
            appId = headers.get(KEY_APPID);
            workspaceId = headers.get(KEY_WORKSPACEID);
        }
        // Stored in the shared base field, which syncInvoke later reads.
        mDeviceFingerPrintService = MPRpc.getRpcProxy(DeviceDataReportService.class);
        RpcInvokeContext invokeContext = MPRpc.getRpcInvokeContext(mDeviceFingerPrintService);
        invokeContext.setGwUrl(gwAddress);
        invokeContext.setRequestHeaders(headers);
        invokeContext.setRpcV2(false);
        invokeContext.setNeedSignature(false);
        invokeContext.setEnableEncrypt(false);
        // An empty or missing app ID or workspace ID leaves the context's own value in place.
        if (!TextUtils.isEmpty(appId)) {
            invokeContext.setAppId(appId);
        }
        if (!TextUtils.isEmpty(workspaceId)) {
            invokeContext.setWorkspaceId(workspaceId);
        }
    }

    @Override
    public ReportResult syncInvoke(final DeviceRpcRequest deviceRpcRequest) {
        // Count of one, released by the worker only after it has stored either a result or a
        // failure.
        final CountDownLatch updateStaticDataCountDown = new CountDownLatch(1);
        final ReportRequest reportRequest = ConvertUtil.convertFrom(deviceRpcRequest);
        // A one-element array lets the anonymous Runnable hand its result back, since captured
        // locals must be final.
        final ReportResult[] resultHolder = new ReportResult[1];
        boolean completed = false;
        // Without a prior initInvoker the service is null, nothing is submitted and null is
        // returned.
        if (null != mDeviceFingerPrintService) {
            mSingleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ReportResult result = mDeviceFingerPrintService.reportStaticData(reportRequest);
                        // The result is kept for this call only; on timeout null is returned
                        // instead.
                        resultHolder[0] = result;
                    } catch (Throwable e) {
                        e.printStackTrace();
                        // A thrown call becomes a failed result whose resultCode carries the
                        // exception message, so the caller still receives a non-null value if this
                        // happens before the timeout.
                        ReportResult failed = new ReportResult();
                        failed.success = false;
                        failed.resultCode = "update static data error:" + e.getMessage();
                        resultHolder[0] = failed;
                    }
                    updateStaticDataCountDown.countDown();
                }
            });
            try {
                // await returns false on timeout, and an interrupt leaves completed false as well.
                completed = updateStaticDataCountDown.await(DATA_UPDATE_TIMEOUT, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return completed ? resultHolder[0] : null;
    }
}
