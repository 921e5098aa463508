/*
 * Routes dynamic-release entities to the processor registered for their resource type and reports
 * the outcome to a request service. The constructor registers the processors into the inherited
 * map: the bundle processor, then the hotpatch and command processors when their classes can be
 * reached. processDynamicReleaseInternal looks up that map. With no processor, the entities are
 * parked in inherited per-type lists and the result is NOT_PROCESSED; otherwise the processor's
 * own outcome is used. handleResult then sends the result, type, version, token and both lists
 * over a RequestServiceConnection on a background task and releases the connection afterward.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseApi;
import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseBehaveLogger;
import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseContext;
import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseHotpatchProcessor;
import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseProcessor;
import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseProcessorExt;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseEntity;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseProcessResult;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.IDynamicReleaseRequester;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.RequestServiceConnection;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.bundle.BundleProcessor;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;
import com.alipay.mobile.quinox.data.HotPatchDataProvider;
import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceBizType;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description
 * 动态化资源应用上下文 实现类，它负责：
 * 1、动态化资源业务处理模块的注册
 * 2、根据不同的资源业务类型，选择不同的业务模块来处理
 * 3、所有业务处理模块对应用的影响，将通过 DynamicReleaseRequestService 来通知
 */
public class DynamicReleaseContextImpl extends DynamicReleaseContext {
    public DynamicReleaseContextImpl(Context context) {
        // Uses the given context only when getApplicationContext returns null. It must be set
        // before registerAllProcessor, because every processor is built with mContext.
        mContext = context.getApplicationContext();
        if (mContext == null){
            mContext = context;
        }
        registerAllProcessor();
    }

    /**
     * Appends the entities to the inherited per-type rollback and apply lists, creating a list the
     * first time a type is seen. A null or empty list adds nothing, and the result is always
     * NOT_PROCESSED.
     */
    private DynamicReleaseProcessResult processWithNullProcessor(final String dynamicReleaseType,
                                                                  List<DynamicReleaseEntity> rollbackEntities,
                                                                  List<DynamicReleaseEntity> applyEntities) {
        DynamicReleaseProcessResult result = DynamicReleaseProcessResult.NOT_PROCESSED;
        if(rollbackEntities != null && !rollbackEntities.isEmpty()) {
            List<DynamicReleaseEntity> list = mDynamicReleaseRollbackEntities.get(dynamicReleaseType);
            if (list == null) {
                list = new ArrayList<DynamicReleaseEntity>();
                mDynamicReleaseRollbackEntities.put(dynamicReleaseType, list);
            }
            list.addAll(rollbackEntities);
        }
        if(applyEntities != null && !applyEntities.isEmpty()) {
            List<DynamicReleaseEntity> list = mDynamicReleaseApplyEntities.get(dynamicReleaseType);
            if (list == null) {
                list = new ArrayList<DynamicReleaseEntity>();
                mDynamicReleaseApplyEntities.put(dynamicReleaseType, list);
            }
            list.addAll(applyEntities);
        }
        return result;
    }

    /**
     * Returns FAILED without calling the processor when both lists are null or empty. An extended
     * processor supplies its own result; any other processor's boolean maps to SUCCESS or FAILED.
     */
    private DynamicReleaseProcessResult processWithProcessor(final DynamicReleaseProcessor processor,
                                                             final List<DynamicReleaseEntity> rollbackEntities,
                                                             final List<DynamicReleaseEntity> applyEntities,
                                                             final String trigger) {
        DynamicReleaseProcessResult result = DynamicReleaseProcessResult.FAILED;
        if((rollbackEntities != null && !rollbackEntities.isEmpty()) ||
                (applyEntities != null && !applyEntities.isEmpty())) {
            if(processor instanceof DynamicReleaseProcessorExt) {
                result = ((DynamicReleaseProcessorExt) processor).process(rollbackEntities, applyEntities);
            }
            else {
                boolean processResult = false;
                // The trigger-aware call is used only for a hotpatch processor with a non-empty
                // trigger. Every other case uses the plain two-list call.
                if (processor instanceof DynamicReleaseHotpatchProcessor && trigger != null && !trigger.isEmpty()) {
                    processResult = ((DynamicReleaseHotpatchProcessor) processor).processDynamicReleaseWithTrigger(rollbackEntities, applyEntities, trigger);
                } else {
                    processResult = processor.processDynamicRelease(rollbackEntities, applyEntities);
                }
                result = processResult ? DynamicReleaseProcessResult.SUCCESS : DynamicReleaseProcessResult.FAILED;
            }
        }
        return result;
    }

    @Override
    public DynamicReleaseProcessResult processDynamicReleaseInternal(final String dynamicReleaseType, final int token,
                                                             final List<DynamicReleaseEntity> rollbackEntities,
                                                             final List<DynamicReleaseEntity> applyEntities,
                                                             final String trigger) throws RemoteException {

        // When a trigger is present, stores the elapsed-realtime milliseconds under
        // timeFinishRPCRequest in the hotpatch data provider.
        if (!TextUtils.isEmpty(trigger)) {
            long rpcFinishTime = SystemClock.elapsedRealtime();
            HotPatchDataProvider.putData("timeFinishRPCRequest", rpcFinishTime);
        }

        LoggerFactory.getTraceLogger().info("DynamicRelease", "DynamicReleaseContext.processDynamicRelease(dynamicReleaseType="
                + dynamicReleaseType + ", rollbackEntities=" + StringUtil.collection2String(rollbackEntities) + ", applyEntities="
                + StringUtil.collection2String(applyEntities) + ")");
        DynamicReleaseProcessor processor = mDynamicReleaseProcessors.get(dynamicReleaseType);
        DynamicReleaseProcessResult result;
        if(processor == null) {
            result = processWithNullProcessor(dynamicReleaseType, rollbackEntities, applyEntities);
        }
        else {
            result = processWithProcessor(processor, rollbackEntities, applyEntities, trigger);
        }
        // Called for every outcome, NOT_PROCESSED and FAILED included. handleResult only schedules
        // its work, so the result is returned before the request service is notified.
        handleResult(dynamicReleaseType, token, rollbackEntities, applyEntities, result);
        return result;
    }

    public void registerAllProcessor(){
        // BUNDLE is always registered. The two processors below are reached by name and may be
        // absent at runtime.
        registerDynamicReleaseProcessor(DynamicResourceBizType.BUNDLE.name(), new BundleProcessor(mContext));
        // 注册 HotpatchProcessor
        try {
            // Loading by class name means a missing hotpatch class only logs an error. Any
            // Throwable, such as ClassNotFoundException or a failing constructor, leaves HOTPATCH
            // unregistered.
            Class clz = Class.forName("com.alipay.android.phone.mobilecommon.dynamicrelease.processor.hotpatch.HotpatchProcessor");
            Constructor<?> construct = clz.getConstructor(Context.class);
            construct.setAccessible(true);
            Object obj = construct.newInstance(mContext);
            DynamicReleaseProcessor  hotpatchProcessor = (DynamicReleaseProcessor) obj;
            LoggerFactory.getTraceLogger().debug("DynamicRelease","register hotpatchProcessor");
            this.registerDynamicReleaseProcessor(DynamicResourceBizType.HOTPATCH.name(), hotpatchProcessor);
        }catch (Throwable e){
            LoggerFactory.getTraceLogger().error("DynamicRelease", "no hotpatchProcessor ", e);
        }

        // 注册 cmdProcessor
        try {
            // Calls method g with the context on the named class through ReflectUtil. A null
            // return or any Throwable leaves CMD unregistered.
            DynamicReleaseProcessor cmdProcessor = (DynamicReleaseProcessor)ReflectUtil.invokeMethod("com.alipay.android.phone.mobilesdk.cmd.CmdProcessor", "g",
                                                                                                    new Class[]{Context.class}, new Object[]{mContext});
            if (null != cmdProcessor) {
                LoggerFactory.getTraceLogger().debug("DynamicRelease","register cmdProcessor");
                this.registerDynamicReleaseProcessor(DynamicResourceBizType.CMD.name(), cmdProcessor);
            } else {
                LoggerFactory.getTraceLogger().debug("DynamicRelease","no cmdProcessor");
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("DynamicRelease", "no cmdProcessor, "+e.getMessage());
        }
    }

    @Override
    public void handleResult(final String dynamicReleaseType, final int token,
                             final List<DynamicReleaseEntity> rollbackEntities,
                             final List<DynamicReleaseEntity> applyEntities,
                             final DynamicReleaseProcessResult result) {
        // The work runs on the shared async executor, so the IPC and logging below do not run on
        // the caller's thread.
        AsyncTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String dynamicReleaseVersion = null;
                // The version comes from the first apply entity. When there are no apply entities
                // it comes from the first rollback entity, and with both lists empty it stays
                // null.
                if (applyEntities != null && !applyEntities.isEmpty()) {
                    dynamicReleaseVersion = applyEntities.get(0).getDynamicReleaseVersion();
                    // For bundle applies, the scene coverage of every applied resId is reset, so
                    // those bundles' scenes are logged again on their next check.
                    if (DynamicResourceBizType.BUNDLE.name().equals(dynamicReleaseType)) {
                        List<String> applyList = new ArrayList<String>();
                        for (DynamicReleaseEntity applyEntity : applyEntities) {
                            applyList.add(applyEntity.resId);
                        }
                        DynamicReleaseApi.getInstance(mContext).resetSceneCoverage(applyList);
                    }
                } else if (rollbackEntities != null && !rollbackEntities.isEmpty()) {
                    dynamicReleaseVersion = rollbackEntities.get(0).getDynamicReleaseVersion();
                }

                LoggerFactory.getTraceLogger().info("DynamicRelease", "go to start DynamicReleaseRequestService process result: result=" + result + ", drt=" + dynamicReleaseType + ", drv=" + dynamicReleaseVersion);
                IDynamicReleaseRequester processor = null;
                RequestServiceConnection connection = RequestServiceConnection.require(mContext);
                // require may return null and a connection may have no requester; in either case
                // no notification is sent.
                if (connection != null) {
                    processor = connection.getDynamicRequestProcessor();
                }
                if(processor != null) {
                    try {
                        Bundle bundle = new Bundle();
                        // Sets the class loader so the parcelable result and entities can be
                        // unmarshalled when the bundle is read.
                        bundle.setClassLoader(DynamicReleaseContextImpl.class.getClassLoader());
                        bundle.putParcelable("dynamic_release_process_result", result);
                        bundle.putString("dynamic_release_process_type", dynamicReleaseType);
                        bundle.putString("dynamic_release_process_version", dynamicReleaseVersion);
                        bundle.putInt("dynamic_release_process_token", token);
                        // The casts require both lists to be ArrayList or null. Any other List
                        // type throws ClassCastException, which the catch below logs.
                        bundle.putParcelableArrayList("dynamic_release_process_rollback", (ArrayList) rollbackEntities);
                        bundle.putParcelableArrayList("dynamic_release_process_apply", (ArrayList) applyEntities);
                        processor.handleAction("com.alipay.android.phone.mobilecommon.dynamicrelease.PROCESS_RESULT", bundle);
                    } catch (Throwable e) {
                        // A failure in handleAction is written to the exception log. If logging
                        // itself throws, the connection is released before the rethrow so it is
                        // not left open.
                        try {
                            DynamicReleaseBehaveLogger.writeExceptionLog("HandleAction", e.getMessage(), e);
                        } catch (Throwable e1) {
                            connection.release();
                            throw e1;
                        }
                    }
                    // Reached after both success and a logged failure. The else branch releases a
                    // connection that gave no requester.
                    connection.release();
                } else if (connection != null) {
                    connection.release();
                }
            }
        }, "handleResult");
    }

}
