/*
 * Holds app startup on a one-shot latch until the user accepts the terms of service, then runs
 * registered callbacks. createInstance builds a single instance only when PrivacyUtil.NEW_PRIVACY
 * is on. It registers an activity lifecycle listener and a receiver for the agreement broadcast,
 * and subscribes as an observer of the launcher's wait-init notifications. waitForUserConform
 * releases mPreInit and, if consent is still needed, blocks on mPermissionGate. update() opens
 * that gate when the main thread reports it is waiting for init, and the getter exposes it to
 * other code. When the agreement broadcast arrives, the receiver records agreement and
 * notifyPrivacyAgreed drains the callback set on a fresh thread.
 */
package com.mpaas.privacypermission;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Looper;

import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.common.logging.api.utils.PrivacyUtil;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.quinox.startup.StartupSafeguard;
import com.alipay.mobile.quinox.utils.ContextHolder;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class PermissionGate implements Observer {

    public static final String TAG = "PermissionGate";

    /**
     * Set once by createInstance and stays null when NEW_PRIVACY is off, so getInstance returns
     * null in that case.
     */
    private static PermissionGate sInstance = null;

    private final Context mApplicationContext;

    /**
     * Null until waitForUserConform first runs and stores the context it was given.
     */
    private MicroApplicationContext mMicroApplicationContext;

    /**
     * Counted down at the very start of waitForUserConform, so code waiting on
     * getPreInitCountDownLatch is released as soon as that call begins.
     */
    private CountDownLatch mPreInit = new CountDownLatch(1);

    /**
     * One-shot gate with a count of 1: once counted down it is never reset, and every later await
     * returns immediately.
     */
    private CountDownLatch mPermissionGate = new CountDownLatch(1);
    /**
     * waitForUserConform 阻塞在 mPermissionGate 上时为 true
     */
    private volatile AtomicBoolean misWaitingUserConform = new AtomicBoolean(false);
    /**
     * Mirrors the Boolean last passed to update() on the main thread. While it is true,
     * waitForUserConform returns without blocking.
     */
    private volatile AtomicBoolean mIsWaitingInitOnMainThread = new AtomicBoolean(false);

    /**
     * 隐私协议回调集合
     */
    private final CopyOnWriteArraySet<PrivacyCallback> mPrivacyCallbacks = new CopyOnWriteArraySet<>();

    /**
     * 动态注册的 Activity 生命周期回调
     */
    private final PPLifeCycle mPermissionGateActivityLifeCycle = new PPLifeCycle();

    private PermissionGate(Application application) {

        mApplicationContext = application;

        // Registered here, and the same instance is exposed through
        // getPermissionGateActivityLifeCycle.
        application.registerActivityLifecycleCallbacks(mPermissionGateActivityLifeCycle);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mpaas.android.tos.PrivacyAgreed");
        Receiver receiver = new Receiver();
        // From API 33 the three-argument overload with RECEIVER_NOT_EXPORTED is used, so
        // broadcasts from other apps cannot reach the receiver. Older releases use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            application.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            application.registerReceiver(receiver, filter);
        }
    }

    /**
     * Does nothing when NEW_PRIVACY is off or an instance already exists, so repeated calls keep
     * the first application.
     */
    public static void createInstance(Application application) {
        if (!PrivacyUtil.NEW_PRIVACY) {
            return;
        }

        if (null != sInstance) {
            return;
        }

        sInstance = new PermissionGate(application);

        try {
            // A failure here is only logged. The instance still exists, but update() will not be
            // driven by the launcher.
            LauncherApplicationAgent.addWaitInitObserver(sInstance);
        } catch (Throwable th) {
            TraceLogger.w(TAG, "addWaitInitObserver fail:"+th);
        }
    }

    /**
     * Returns early when no callbacks are registered, and in that case the utdid refresh is
     * skipped as well. The set is snapshotted and then cleared, so a repeated broadcast does not
     * call the same callbacks again.
     */
    void notifyPrivacyAgreed() {
        TraceLogger.d(TAG, "notifyPrivacyAgreed() called");

        if (mPrivacyCallbacks.isEmpty()) {
            return;
        }

        //noinspection ToArrayCallWithZeroLengthArrayArgument
        PrivacyCallback[] callbacks = mPrivacyCallbacks.toArray(new PrivacyCallback[0]);
        mPrivacyCallbacks.clear();

        // The refresh and the callbacks run off the broadcast thread, so onReceive returns without
        // waiting for them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // refresh utdid
                DeviceInfo.createInstance(mApplicationContext);
                // DeviceInfo.createInstance is called just before getInstance so that an instance
                // exists when the refresh runs.
                DeviceInfo.getInstance().refreashUtDid();

                for (PrivacyCallback callback : callbacks) {
                    TraceLogger.d(TAG, "onTermsOfUseAgreed: " + callback);
                    callback.onTermsOfUseAgreed();
                }
            }
        }, "onTermsOfUseAgreed-callback").start();
    }

    /**
     * 注册隐私模式相关回调
     *
     * @param callback {@link PrivacyCallback}
     */
    public void registerPrivacyCallback(PrivacyCallback callback) {
        TraceLogger.d(TAG, "registerPrivacyCallback: " + callback);
        if (null != callback) {
            // Null is ignored, and the set ignores a callback that is already present.
            this.mPrivacyCallbacks.add(callback);
        }
    }

    /**
     * 检查是否要等待用户确认隐私协议
     *
     * @param caller 调用者 {@link Caller}
     * @return true if need wait for confirm of privacy
     */
    public boolean shouldWaitForUserConfirm(Context context, @Caller int caller) {
        TraceLogger.d(TAG, "shouldWaitForUserConfirm: context=" + context + ", caller=" + caller);
        // Checks run in this order: QUINOX with NEW_PRIVACY off gives false; a needed TOS dialog
        // gives true for any caller; otherwise QUINOX gives false. Other callers get true only
        // while a thread is parked in waitForUserConform. For example, LOGIN_GUIDE_HELPER after
        // the dialog is no longer needed, while startup is still parked, gives true.
        if (Caller.QUINOX == caller && !PrivacyUtil.NEW_PRIVACY) {
            return false;
        }

        if (CommonbizPrivacyUtil.shouldShowTermsOfServiceDialog(context)) {
            TraceLogger.d(TAG, "should show TOS dialog");
            return true;
        } else {
            if (Caller.QUINOX == caller) {
                return false;
            }

            if (misWaitingUserConform.get()) {
                TraceLogger.d(TAG, "misWaitingUserConform is true");
                return true;
            }

            return false;
        }
    }

    /**
     * 注销隐私模式相关回调
     *
     * @param callback {@link PrivacyCallback}
     */
    public void unregisterPrivacyCallback(PrivacyCallback callback) {
        TraceLogger.d(TAG, "unregisterPrivacyCallback: " + callback);
        if (null != callback) {
            this.mPrivacyCallbacks.remove(callback);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Acts only on the main thread, where arg is cast to Boolean; calls from other threads are
        // ignored. True means the main thread is waiting for init.
        if (null != Looper.getMainLooper() && Looper.getMainLooper().getThread() == Thread.currentThread()) {
            mIsWaitingInitOnMainThread.set((Boolean)arg);
            if ((Boolean)arg) {
                TraceLogger.w(TAG, "update, mIsWaitingInitOnMainThread=" + mIsWaitingInitOnMainThread, new Throwable("stack"));
            } else {
                TraceLogger.w(TAG, "update, mIsWaitingInitOnMainThread=" + mIsWaitingInitOnMainThread);
            }
            if (mIsWaitingInitOnMainThread.get()) {
                // 如果此时还没开始同意流程
                if (getPermissionGateCountDownLatch().getCount() != 0) {
                    TraceLogger.w(TAG, "CountDown PermissionGateCountDownLatch, misWaitingUserConform=" + misWaitingUserConform);
                    getPermissionGateCountDownLatch().countDown();
                }
                misWaitingUserConform.get();
            }
        }
    }

    /**
     * 等待直到用户同意 Terms Of Service
     *
     * @param context Context
     */
    public void waitForUserConform(Context context, MicroApplicationContext aMicroApplicationContext) {
        // The context is stored and mPreInit is released before the consent check, so both happen
        // even when this call then blocks.
        mMicroApplicationContext = aMicroApplicationContext;
        mPreInit.countDown();
        TraceLogger.i(TAG, "waitForUserConform() start. mPreInit.countDown()");
        boolean shouldWaitForUserConfirm = shouldWaitForUserConfirm(context, Caller.WAIT_FOR_USER_CONFIRM);

        TraceLogger.w(TAG, "waitForUserConform().shouldWaitForUserConfirm:" + shouldWaitForUserConfirm + ", mIsWaitingInitOnMainThread:" + mIsWaitingInitOnMainThread);

        if (shouldWaitForUserConfirm) {
            // When the main thread is already waiting for init, the gate is not awaited at all.
            if (mIsWaitingInitOnMainThread.get()) {
                return;
            }

            TraceLogger.i(TAG, "mPermissionGate.await() start:" + mPermissionGate.getCount());
            try {
                // True only for the duration of the await. shouldWaitForUserConfirm reads it for
                // callers other than QUINOX.
                misWaitingUserConform.set(true);
                mPermissionGate.await();
                misWaitingUserConform.set(false);
                
                TraceLogger.i(TAG, "recover StartupPending and InternalPreparePending monitor");
                // Runs only after the gate opens normally. It sets both StartupSafeguard pending
                // flags back to true.
                StartupSafeguard.getInstance().setStartupPending(true);
                StartupSafeguard.getInstance().setInternalPreparePending(true);
            } catch (Exception e) {
                TraceLogger.w(TAG, e);
            } finally {
                TraceLogger.i(TAG, "mPermissionGate.await() end");
            }
        }

        TraceLogger.w(TAG, "waitForUserConform() end.");
    }

    public static PermissionGate getInstance() {
        return sInstance;
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return mMicroApplicationContext;
    }

    public PPLifeCycle getPermissionGateActivityLifeCycle() {
        return mPermissionGateActivityLifeCycle;
    }

    public CountDownLatch getPermissionGateCountDownLatch() {
        return this.mPermissionGate;
    }

    public CountDownLatch getPreInitCountDownLatch() {
        return this.mPreInit;
    }

    /**
     * 监听 TOS 同意广播
     */
    private class Receiver extends BroadcastReceiver {


        /**
         * Agreement is stored through PrivacyUtil before any callback is dispatched.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // 更新
            PrivacyUtil.setAgreed(ContextHolder.getContext(), true);
            notifyPrivacyAgreed();
        }
    }

    /**
     * Caller codes for shouldWaitForUserConfirm. QUINOX gets true only when NEW_PRIVACY is on and
     * the dialog is needed.
     */
    public @interface Caller {
        /**
         * Quinox
         */
        int QUINOX = 0x01;

        /**
         * loginguide helper class
         */
        int LOGIN_GUIDE_HELPER = 0x02;

        /**
         * called from waitForUserConform()
         */
        int WAIT_FOR_USER_CONFIRM = 0x03;
    }
}
