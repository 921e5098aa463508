/*
 * Default gateway invoker. initInvoker removes the gateway type from the headers and reads the app
 * ID, workspace ID and operationType. It chooses the V2 report service proxy only for one exact
 * operationType and otherwise uses the V1 service. syncInvoke wraps the converted request, runs
 * the report call on the single-thread executor and waits up to DATA_UPDATE_TIMEOUT for it. Unlike
 * AliCloudInvoker, it leaves the signing and encryption settings of the invoke context untouched.
 */
package com.alipay.alipaysecuritysdk.mpaas.rpc.invoke;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.alipaysecuritysdk.api.service.model.DeviceRpcRequest;
import com.alipay.alipaysecuritysdk.mpaas.rpc.model.ReportRequest;
import com.alipay.alipaysecuritysdk.mpaas.rpc.model.ReportRequestWrapper;
import com.alipay.alipaysecuritysdk.mpaas.rpc.model.ReportResult;
import com.alipay.alipaysecuritysdk.mpaas.rpc.service.DeviceDataReportService;
import com.alipay.alipaysecuritysdk.mpaas.rpc.service.DeviceDataReportServiceV2;
import com.alipay.alipaysecuritysdk.mpaas.rpc.tool.ConvertUtil;
import com.alipay.mobile.common.rpc.RpcInvokeContext;
import com.mpaas.mgs.adapter.api.MPRpc;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 默认网关调用方式：operationType 为 com.alipay.tscentercore.device.report 时使用 V2 服务
 */
public class DefaultInvoker extends BaseInvoker {

    @Override
    public void initInvoker(Context ctx, String gwAdress, Map<String, String> headers) {
        String appId = null;
        String workspaceId = null;
        String operationType = null;
        // Only the gateway type entry is removed, so operationType, appid and workspaceid stay in
        // the headers that are sent.
        if (headers != null && headers.isEmpty() == false) {
            headers.remove(KEY_GW_TYPE);
            appId = headers.get(KEY_APPID);
            workspaceId = headers.get(KEY_WORKSPACEID);
            operationType = headers.get("operationType");
        }
        // V2 is chosen only on an exact, case-sensitive match of operationType.
        if (operationType != null && operationType.length() > 0 && operationType.equals("com.alipay.tscentercore.device.report")) {
            mDeviceFingerPrintService = MPRpc.getRpcProxy(DeviceDataReportServiceV2.class);
        }
        // Falls back to the V1 proxy when V2 was not chosen. On a repeated initInvoker call, an
        // already set proxy is kept unless the V2 condition matches again.
        if (mDeviceFingerPrintService == null) {
            mDeviceFingerPrintService = MPRpc.getRpcProxy(DeviceDataReportService.class);
        }
        RpcInvokeContext invokeContext = MPRpc.getRpcInvokeContext(mDeviceFingerPrintService);
        invokeContext.setGwUrl(gwAdress);
        invokeContext.setRequestHeaders(headers);
        // Signature and encryption flags are not set here, so the context keeps whatever values it
        // already holds.
        invokeContext.setRpcV2(false);
        if (!TextUtils.isEmpty(appId)) {
            invokeContext.setAppId(appId);
        }
        if (!TextUtils.isEmpty(workspaceId)) {
            invokeContext.setWorkspaceId(workspaceId);
        }
    }

    @Override
    public ReportResult syncInvoke(final DeviceRpcRequest deviceRpcRequest) {
        final CountDownLatch updateStaticDataCountDown = new CountDownLatch(1);
        final ReportRequest reportRequest = ConvertUtil.convertFrom(deviceRpcRequest);
        final ReportResult[] resultHolder = new ReportResult[1];
        boolean completed = false;
        // A null service means initInvoker has not run; nothing is submitted and the method
        // returns null.
        if (null != mDeviceFingerPrintService) {
            mSingleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The converted request is wrapped in ReportRequestWrapper before it is
                        // passed to the report call.
                        ReportRequestWrapper wrapper = new ReportRequestWrapper(reportRequest);
                        resultHolder[0] = mDeviceFingerPrintService.reportStaticData(wrapper);
                    } catch (Throwable e) {
                        // A thrown call becomes a failed result carrying the exception message,
                        // and no stack trace is printed on this path.
                        ReportResult failed = new ReportResult();
                        failed.success = false;
                        failed.resultCode = "update static data error:" + e.getMessage();
                        resultHolder[0] = failed;
                    }
                    updateStaticDataCountDown.countDown();
                }
            });
            try {
                // Waits up to ten minutes; on timeout or interrupt null is returned.
                completed = updateStaticDataCountDown.await(DATA_UPDATE_TIMEOUT, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return completed ? resultHolder[0] : null;
    }

}
