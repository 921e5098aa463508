/*
 * Owns the single OPPO push adapter for the process and gates registration through it. On
 * construction it tries the Heytap-based adapter first and falls back to the older adapter only if
 * creating or querying the Heytap one throws. isSupported and register both defer to whichever
 * adapter was kept, and a Timer-driven retry path restarts it through RetryTask.
 */
package com.mpaas.push.external.oppo;

import android.content.Context;

import com.alipay.pushsdk.util.log.LogUtil;
import com.mpaas.push.external.oppo.adapter.HeytapPushManagerAdapter;

import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

public class PushManager2 {
  private PushManagerAdapter adapter;
  private Context context;
  private static PushManager2 instance;
  // PushAdapter retry interval
  private int                retryDelay = 10 * 1000;
  private Timer retryTimer;
  private AtomicBoolean      registering = new AtomicBoolean(false);

  private PushManager2(Context context){
    // Keeps the application context, so the singleton does not hold on to an activity or service
    // context.
    this.context = context.getApplicationContext();
    initAdapter();
  }

  /**
   * Double-checked creation under the class lock; only the first caller's context is used.
   */
  public static PushManager2 getInstance(Context context){
    if (instance == null){
      synchronized(PushManager2.class){
        if (instance == null){
          instance = new PushManager2(context);
        }
      }
    }

    return instance;
  }

  private void initAdapter(){
    boolean isSupportHeytapPush = false;
    try{
      // Throwable is caught so that errors raised while loading the adapter's classes are handled
      // as well as exceptions.
      PushManagerAdapter heytapAdapter = new HeytapPushManagerAdapter(context);
      LogUtil.d("mOPPO:PushManager", "Success new HeytapPushManagerAdapter, adapter=" + heytapAdapter);
      LogUtil.d("mOPPO:PushManager", "Success new HeytapPushManagerAdapter, adapter=" + heytapAdapter.toString());
      isSupportHeytapPush = heytapAdapter.isSupported();
      // Assigned only after isSupported() returns, so if either step throws, the field stays null
      // and the fallback below runs; an adapter that reports unsupported is still kept.
      adapter = heytapAdapter;
    } catch (Throwable e) {
      e.printStackTrace();
      LogUtil.d("mOPPO:PushManager", "failed to support HeytapPushManager: " +  e.getMessage());
      LogUtil.d("mOPPO:PushManager", "failed to support HeytapPushManager toString: " +  e.toString());
    }
    LogUtil.d("mOPPO:PushManager", "isSupportHeytapPush: " +  isSupportHeytapPush);
    if(adapter == null) {
      // Heytap adapter unavailable, fall back to the old provider
      boolean isSupportPush = false;
      try {
        PushManagerAdapter oldAdapter = new com.mpaas.push.external.oppo.adapter.PushManagerAdapter(context);
        isSupportPush = oldAdapter.isSupported();
        adapter = oldAdapter;
      } catch (Throwable e) {
        LogUtil.d("mOPPO:PushManager", "failed to support PushManager: " +  e.getMessage());
      }
      LogUtil.d("mOPPO:PushManager", "isSupportPush: " +  isSupportPush);
    }
  }

  void startAdapter(){
    if (adapter != null){
      adapter.start();
    }
  }

  public void scheduleRetry(){
    RetryTask retryTask = new RetryTask(context);
    if (this.retryTimer == null){
      retryTimer = new Timer();
    }
    retryTimer.schedule(retryTask, retryDelay);
    // Each call doubles the next delay: 10 s, then 20 s, then 40 s, all on one shared Timer.
    retryDelay *= 2;
  }

  public boolean isSupported(){
    if (adapter != null){
      return adapter.isSupported();
    }
    LogUtil.d("mOPPO:PushManager", "mIPushManagerAdapter is null, not support oppo.");
    return false;
  }

  public void register(String abAppKey, String abAppSecret){
    // The flag is set atomically and never cleared in this class, so only the first register call
    // per process goes on, even across threads, and it is used up even when the device is
    // unsupported.
    if (!this.registering.compareAndSet(false, true)){
      LogUtil.d("mOPPO:PushManager", "registration is already executed. Ignore new registration.");
      return;
    }
    if (isSupported() && adapter != null){
      adapter.register(abAppKey, abAppSecret);
      LogUtil.d("mOPPO:PushManager", "OPPO Push start to register, appKey: " + abAppKey + ", appSecret: ***");
    } else {
      LogUtil.d("mOPPO:PushManager", "OPPO Push is not enabled on this device. Ignore registration.");
    }
  }
}
