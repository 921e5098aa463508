/*
 * Starts dynamic-release RPC requests after a delay chosen for each timing, and routes their
 * results. start reads the timing, resource ids, location and trigger from a Bundle, waits the
 * strategy's delay, then sends the request on the async executor. When a preference flag is on and
 * the request was not started by the user, processRpcResult handles HOTPATCH entries in this
 * process and strips them from the result. Whatever remains is serialized and sent over IPC to a
 * requester, whose token ties the connection to the callback wrapper. preCheckLegal rejects
 * results that have no items and no rollback.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseBehaveLogger;
import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseContext;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.IDynamicReleaseCallback;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.IDynamicReleaseRequester;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.RequestServiceConnection;
import com.alipay.android.phone.mobilecommon.dynamicrelease.callback.DynamicReleaseCallbackWrapper;
import com.alipay.android.phone.mobilecommon.dynamicrelease.strategy.StartTiming;
import com.alipay.android.phone.mobilecommon.dynamicrelease.strategy.StrategyFactory;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;
import com.alipay.mobileappcommon.biz.rpc.dynamic.WireLiteWrapper;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceBizType;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceInfo;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceItem;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceResult;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MainDynamicReleaseLauncherImpl extends DynamicReleaseLauncher {

    public MainDynamicReleaseLauncherImpl(Context context) {
        super(context);
    }

    @Override
    public void processRpcLimit(long msgLimit) throws RemoteException {
        DynamicReleaseContext.getInstance(mContext).processRpcLimit(msgLimit);
    }

    private void processRpcResultWithTools(RequestInfo info, UnionResourceResult result, IDynamicReleaseCallback callback){
        // The cast requires callers to pass a DynamicReleaseCallbackWrapper, since bind, isBind
        // and onError are called on it below.
        DynamicReleaseCallbackWrapper wrapper = (DynamicReleaseCallbackWrapper)callback;
        IDynamicReleaseRequester processor = null;
        RequestServiceConnection connection = RequestServiceConnection.require(mContext);
        if (connection != null) {
            processor = connection.getDynamicRequestProcessor();
        }
        if (processor != null) {
            try {
                Bundle bundle = new Bundle();
                bundle.putInt("dynamicrelease_when", info.when);
                // The result crosses the process boundary as protobuf bytes, together with the
                // timing and the trigger.
                bundle.putByteArray("rpc_result", result.toByteArray());
                bundle.putString("dynamicrelease_trigger", info.trigger);
                int tempToken = processor.processRpcResult(bundle, wrapper); //跨进程处理result，
                // A token of zero or less is not bound, so the finally block releases the
                // connection right away.
                if (tempToken > 0) {
                    wrapper.bind(tempToken, connection);  //绑定token与连接，由wrapper负责后续释放
                }
            } catch (Throwable e) {
                // An IPC failure is logged, reported to the callback with code 0 and recorded as a
                // failed request. Errors thrown by the callback are only traced.
                DynamicReleaseBehaveLogger.writeExceptionLog("DynamicReleaseProcessResult", e.getMessage(), e);
                try {
                    wrapper.onError(0, e.getMessage()); //直接通过callback回调处理结果
                    DynamicReleaseBehaveLogger.writeLog("DR_REQUEST", "DR_REQUEST",
                            "DR_REQUEST", 1, "Fail_Request_Ipc", null, null);
                }catch (Throwable e1){
                    TraceLogger.w("DynamicRelease", e1);
                }
            }
            finally {
                //轮训阶段处理的process，可能需要在异步状态中获得结果后才会release，这里要通过bind状态判断，防止提前release
                if (!wrapper.isBind()) {
                    connection.release();
                }
            }
        } else {
            // With no requester, any connection that was obtained is released and the callback
            // receives code 0.
            if (connection != null) {
                connection.release();
            }
            try {
                wrapper.onError(0, "request processor unavailable");
            } catch (Throwable e) {
                TraceLogger.w("DynamicRelease", e);
            }
        }
    }

    public boolean checkIfHotPatchRpcProcessInMain(){
        if (mContext == null) return false;
        // The flag is a string preference and counts as on only when it is exactly "1". The
        // default "0" sends hotpatch results down the tools path.
        if ("1".equals(PreferenceManager.getDefaultSharedPreferences(mContext).getString("hotpatch_rpc_result_process_in_main", "0"))){
            LoggerFactory.getTraceLogger().info("DynamicRelease", "hotpatch rpc result process in main");
            return true;
        }
        LoggerFactory.getTraceLogger().info("DynamicRelease", "hotpatch rpc result process in tools");
        return false;
    }

    @Override
    protected boolean preCheckLegal(RequestInfo info, UnionResourceResult result, IDynamicReleaseCallback callback){
        // Starts out illegal and flips at the first non-null info that has a non-empty item list
        // or the rollback flag. For example, infos [null, {no items, rollback false}] stay illegal
        // and fail with code -3.
        boolean illegal = true;
        for (UnionResourceInfo resourceInfo : result.info) {
            if(null == resourceInfo) {
                continue;
            }
            List<UnionResourceItem> resourceItems = resourceInfo.item;
            if ((null != resourceItems && !resourceItems.isEmpty()) || resourceInfo.rollback) {
                illegal = false;
                break;
            }
        }
        if (illegal) {
            LoggerFactory.getTraceLogger().warn("DynamicRelease", "RPC result item list is null or empty, failed with ERROR_CODE_RESULT_ILLEGAL");
            onFailed(callback, -3, null);
            return false;
        }
        return true;
    }

    /**
     * When main-process hotpatch handling is on and the timing is not WHEN_USER, the result is
     * split by type. A HOTPATCH-only copy goes to the center operator, and the HOTPATCH infos are
     * removed from the caller's result object itself. If nothing remains, no IPC is made and the
     * callback is not called from here.
     */
    @Override
    public void processRpcResult(RequestInfo info, UnionResourceResult result, IDynamicReleaseCallback callback) {
        // 热修复结果在主进程处理
        if (checkIfHotPatchRpcProcessInMain() && info.when != StartTiming.WHEN_USER.getValue()) {
            LoggerFactory.getTraceLogger().warn("DynamicRelease", "start process hotPatch RPC result in main");
            UnionResourceResult subResult = new UnionResourceResult(result);

            Iterator<UnionResourceInfo> resourceInfoIterator = subResult.info.iterator();
            while (resourceInfoIterator.hasNext()) {
                UnionResourceInfo resourceInfo = resourceInfoIterator.next();
                if (resourceInfo.bizType != UnionResourceBizType.HOTPATCH) {
                    resourceInfoIterator.remove();
                }
            }
            // The center operator is skipped when the result held no HOTPATCH info.
            if (subResult.info.size() > 0) {
                DynamicReleaseCenterOperator.getInstance(mContext).processDynamicReleaseResult(info, WireLiteWrapper.toDynamicResourceResult(subResult));
            }
            // 我们在上面处理完了HotPatchRPC，下面不能再处理，因此从result中删除属于热修复的信息；
            resourceInfoIterator = result.info.iterator();
            while (resourceInfoIterator.hasNext()) {
                UnionResourceInfo resourceInfo = resourceInfoIterator.next();
                if (resourceInfo.bizType == UnionResourceBizType.HOTPATCH) {
                    resourceInfoIterator.remove();
                }
            }
        }
        // A result left empty by the filtering above skips the IPC path entirely.
        if (result.info.size() > 0) {
            processRpcResultWithTools(info, result ,callback);
        }
    }

    @Override
    public void start(Bundle bundle, final int token, final IDynamicReleaseCallback callback) {
        // Missing keys fall back to the WHEN_UNKNOW timing and to null ids, location and trigger.
        final int when = bundle.getInt("dynamicrelease_when", StartTiming.WHEN_UNKNOW.getValue());
        final List<String> resIds = bundle.getStringArrayList("dynamicrelease_bundles");
        final String clientPosition = bundle.getString("dynamicrelease_location", null);
        final String trigger = bundle.getString("dynamicrelease_trigger", null);

        LoggerFactory.getTraceLogger().warn("DynamicRelease", ">>>>>>>MainDynamicReleaseLauncher.start: when= " + when
                + ", resIds=" + StringUtil.collection2String(resIds) + ", token=" + token + ", callback="
                + callback + ", clientPosition=" + clientPosition + ", trigger=" + trigger);

        DynamicReleaseBehaveLogger.when =  when;

        // The delay is read as seconds by the schedule call below, so a value of 3 sends the
        // request about three seconds after start.
        long delay = StrategyFactory.getInstance(mContext).getDelay(when);
        AsyncTaskExecutor.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                AsyncTaskExecutor.getInstance().executeSerially(new Runnable() {
                    @Override
                    public void run() {
                        // The RequestInfo is built only when the delay ends, so types reflect the
                        // strategy at that moment rather than at start.
                        RequestInfo info = new RequestInfo();
                        info.when = when;
                        info.trigger = trigger;
                        info.types = StrategyFactory.getInstance(mContext).getTypes(when);
                        info.resIds = resIds;
                        info.clientPosition = clientPosition;
                        rpcRequest(new RuntimeInfo(LoggerFactory.getLogContext()), mRpcFactory, info, callback);
                    }
                }, "DynamicReleaseRPC");
            }
        }, "DynamicRelease_delay", delay, TimeUnit.SECONDS);
    }

}
