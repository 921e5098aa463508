/*
 * Public entry points for starting a payment from an Android activity through Alipay, WeChat, MPay
 * or an H5 page. The app can pass an order it already holds, or make a server request whose reply
 * picks the channel. newPayAll and aliPay send HTTP requests whose callbacks post back to the main
 * looper. The direct methods hand the order to the channel SDK, an MPay scheme intent, a bound
 * MPay service or a popup. Results always arrive later through the OpenSdkInterfaces method for
 * that channel, because every method returns void.
 */
package com.pelsaro.pay.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.pelsaro.pay.sdk.base.ConstantBase;
import com.pelsaro.pay.sdk.base.PayResult;
import com.pelsaro.pay.sdk.base.activity.NewH5PopupWindow;
import com.pelsaro.pay.sdk.interfaces.OpenSdkInterfaces;
import com.pelsaro.pay.sdk.server.BineConnection;
import com.pelsaro.pay.sdk.server.WeChatPayResultReceiver;
import com.pelsaro.pay.sdk.util.Logger;
import com.pelsaro.pay.sdk.util.MyHttpClient;
import com.pelsaro.pay.sdk.util.Str2Hex;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * Description: 适用于APP开发方服务端下单的sdk调用
 */
public class OpenSdk {

   /**
    * 可选环境类型：Environment_PRD（生产环境）；Environment_SIT（测试环境）；Environment_UAT（灰度环境）
    */
   public final static int Environment_PRD = 0;
   public final static int Environment_SIT = 1;
   public final static int Environment_UAT = 2;

   /**
    * 设置请求环境类型
    * @param type Environment_PRD（生产环境），Environment_SIT（测试环境），Environment_UAT（灰度环境）
    */
   public static void setEnvironmentType(int type){
      MyHttpClient.setProduct(type);
   }

   /**
    * 设置微信 AppId
    */
   public static void initWeChatData(String WeChatAppId){
      // weChatPay overwrites this value with the appid from its own params, so it only lasts until
      // the next WeChat payment.
      ConstantBase.WeChatAppId = WeChatAppId;
   }

   /**
    * 微信支付
    */
   public synchronized static void weChatPayOpen(Activity activity, String weChatParams, OpenSdkInterfaces payCallback) {
      // Both this method and weChatPay are static synchronized on OpenSdk, so the nested call
      // reuses the lock already held.
      weChatPay(activity, weChatParams, payCallback);
   }

   /**
    * 支付宝APP支付
    * @param alipayUrl 订单信息，直接交给支付宝 SDK
    * @param payCallback 支付回调
    */
   public static void aliPayOrderOpen(Activity activity, String alipayUrl, OpenSdkInterfaces payCallback) {
      aliPayOrder(activity, alipayUrl, payCallback);
   }

   /**
    * mpayAPP支付
    * @param orderStr 订单信息
    * @param payCallback 支付回调
    */
   public static void mPayNewOpen(Activity activity, String orderStr, OpenSdkInterfaces payCallback){
      mPayNew(activity, orderStr, payCallback);
   }


   /**
    * 模式一：全部渠道支付模式，支持 alipay wechat mpay 全部支付渠道
    * @param params  签名后的支付参数
    * @param payCallback 支付回调
    */
   public static void newPayAll(Activity activity, String params, OpenSdkInterfaces payCallback) {
      MyHttpClient.postOpen(params, new NewPayHttpCallback(activity,payCallback));
   }

   /**
    * 微信支付
    */
   public synchronized static void weChatPay(Activity activity, String weChatParams, OpenSdkInterfaces payCallback) {
      try {
            // Every key read with getString must be present; otherwise the JSONException is caught
            // below and only printed, and payCallback is never called.
            JSONObject jsonObject = new JSONObject(weChatParams);
            ConstantBase.WeChatAppId = jsonObject.getString("appid");
            IWXAPI api = WXAPIFactory.createWXAPI(activity, jsonObject.getString("appid"));
            PayReq payReq = new PayReq();
            payReq.appId = jsonObject.getString("appid");
            payReq.partnerId = jsonObject.getString("partnerid");
            payReq.prepayId= jsonObject.getString("prepayid");
            payReq.nonceStr = jsonObject.getString("noncestr");
            payReq.timeStamp = jsonObject.getString("timestamp");
            // The package value is fixed rather than taken from params.
            payReq.packageValue = "Sign=WXPay";
            payReq.sign = jsonObject.getString("sign");
            payReq.extData = ConstantBase.WeChatPayAuthenticationKey;
            // sendReq returns at once; the payment outcome comes later as a broadcast with action
            // Action_WechatPayResp, which goes to the receiver registered below together with
            // payCallback.
            api.sendReq(payReq);
            Logger.d("action===" + ConstantBase.Action_WechatPayResp);
         // The three-argument registerReceiver with an export flag exists from API 33 (TIRAMISU),
         // so older versions use the two-argument form.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 适配 Android 13 广播注册
            Logger.d("BroadcastReceiver--VERSION--weChatPay-->33+");
            activity.registerReceiver(new WeChatPayResultReceiver(activity, payCallback), new IntentFilter(ConstantBase.Action_WechatPayResp), Context.RECEIVER_EXPORTED);
         } else {
            // 适配 Android 13 以下版本
            Logger.d("BroadcastReceiver--VERSION--weChatPay-->33-");
            activity.registerReceiver(new WeChatPayResultReceiver(activity, payCallback), new IntentFilter(ConstantBase.Action_WechatPayResp));
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * 支付宝APP支付
    */
   public static void aliPayOrder(Activity activity, final String orderStr, OpenSdkInterfaces payCallback) {
      Logger.d(orderStr);
      // No looper is passed, so the Handler binds to the calling thread's looper; the caller must
      // be on a looper thread, and PayChannelDispatcher meets this by running on the main looper.
      Handler handler = new Handler(new Handler.Callback() {
         @Override
         public boolean handleMessage(Message msg) {
            Logger.d("alipay====" +msg.obj.toString());
            // The value from getMemo replaces the result text before the result is reported.
            PayResult payResult = new PayResult((String) msg.obj);
            String memo = payResult.getMemo();
            payResult.setResult(memo);
            // Re-posting to the main looper makes AliPayInterfaces run on the UI thread whichever
            // looper this handler uses.
            new Handler(activity.getMainLooper()).post(new Runnable() {
               @Override
               public void run() {
                  payCallback.AliPayInterfaces(payResult);
               }
            });
            return false;
         }
      });
      Runnable payRunnable = new Runnable() {

         @Override
         public void run() {
            PayTask alipay = new PayTask(activity);
            // pay blocks until the Alipay flow finishes, so it runs on a new thread, and its
            // returned string goes back to the handler as msg.obj.
            String result = alipay.pay(orderStr, true);
            Message msg = new Message();
            msg.obj = result;
            handler.sendMessage(msg);
         }
      };
      Thread payThread = new Thread(payRunnable);
      payThread.start();
   }

   /**mpay订单调用mpay支付
     * @param activity
     */
   public static void mPayNew(Activity activity, String orderStr, OpenSdkInterfaces payCallback){
      // 检查是否安装了 MPay 客户端
      if (Str2Hex.isAppInstalled(activity, ConstantBase.getMPayPackageName())) {
         // 客户端版本 86 及以上通过 scheme 拉起，否则绑定服务
         if (Str2Hex.getVersion(activity,ConstantBase.getMPayPackageName())>=86) {
            // payWork returns at once, and the outcome arrives through MPayResultReceiver.
            payWork(activity, orderStr, payCallback);
         } else {
            mPay(activity, orderStr, payCallback);
         }
      } else {
         // 若未安装客户端则使用 H5 页面支付
         try {
            // orderStr becomes the popup's url here; the client paths receive the same string as
            // payInfo.
            startWeb(activity, orderStr, payCallback);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   /**
    * 自定义广播接收结果
    */
   public static class MPayResultReceiver extends BroadcastReceiver {

      public OpenSdkInterfaces interfaces;
      public Activity activity;

      /**
       * Each instance serves one payment: onReceive unregisters it from the activity after the
       * first broadcast it gets.
       */
      public MPayResultReceiver(OpenSdkInterfaces interfaces, Activity activity ) {
         this.interfaces = interfaces;
         this.activity = activity;
      }

      @Override
      public void onReceive(Context context, Intent intent) {
         // The work is posted, so the callback runs after onReceive has returned and the receiver
         // is already unregistered.
         new Handler(activity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
               // The action is compared ignoring case with the same string as
               // action_receiver_pay_result, and any other action produces no callback.
               if (intent.getAction().equalsIgnoreCase("com.macaupass.rechargeEasy.pay.result")) {
                  PayResult payResult = new PayResult();
                  // If reading the extras throws, the callback still fires with whatever fields
                  // were set.
                  try {
                     payResult.setResultStatus(intent.getStringExtra("code"));
                     payResult.setResult(intent.getStringExtra("result"));
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
                  interfaces.MPayInterfaces(payResult);
               }
            }
         });
         activity.unregisterReceiver(this);
      }
   }

   /**
    * This is the result action matched by the shared static intentFilter and checked again in
    * MPayResultReceiver.
    */
   public final static String action_receiver_pay_result = "com.macaupass.rechargeEasy.pay.result";

   /**
    * IntentFilter
    */
   public static IntentFilter intentFilter = new IntentFilter(action_receiver_pay_result);

   /**
    * MPAY支付：通过 scheme 拉起 MPay 客户端，结果经广播返回
    */
   public static void payWork(Activity activity, String payInfo, OpenSdkInterfaces payCallback) {
      // Opens the activity that handles the mpay scheme URI, passing the order in the payInfo
      // extra and isSDK as true.
      Uri uri = Uri.parse("mpay://mpayclient/?startPay");
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      intent.putExtra("payInfo", payInfo);
      intent.putExtra("isSDK", true);
      // A negative request code means onActivityResult is never delivered, so the outcome comes
      // only from the broadcast.
      activity.startActivityForResult(intent, -1);

      // 回调广播接收器
      MPayResultReceiver receiver = new MPayResultReceiver(payCallback, activity);
      // On API 33 and later the receiver is registered as exported, so a broadcast sent by another
      // app can reach it.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
         // 适配 Android 13 广播注册
         Logger.d("BroadcastReceiver--VERSION--MPayPay-->33+");
         activity.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
      } else {
         // 适配 Android 13 以下版本
         Logger.d("BroadcastReceiver--VERSION--MPayPay-->33-");
         activity.registerReceiver(receiver, intentFilter);
      }
   }

   /**
    * mpay支付（绑定 MPay 服务）
    */
   public synchronized static void mPay(Activity activity, String payInfo, final OpenSdkInterfaces payCallback){
      // 检查是否安装了 MPay 客户端
      if (Str2Hex.isAppInstalled(activity, ConstantBase.getMPayPackageName())) {
         // The connection receives payInfo, and the Handler set below turns its msg.obj into the
         // MPay callback.
         BineConnection connection = new BineConnection(activity, payInfo);
         connection.setHandler(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
               // 解绑
               activity.unbindService(connection);
               Logger.d("jsonData====" +msg.obj.toString());
               PayResult payResult = null;
               // Gson parses msg.obj as JSON into PayResult; a parse error or a null result
               // becomes status 5000, so the callback always fires.
               try {
                  Gson gson = new Gson();
                  payResult = gson.fromJson(msg.obj.toString(), PayResult.class);
               } catch (Exception e) {
                  e.printStackTrace();
               }
               if (payResult == null) {
                  payResult = new PayResult();
                  payResult.setResultStatus("5000");
               }
               payCallback.MPayInterfaces(payResult);
               return false;
            }
         }));
         // 绑定服务
         boolean result = Str2Hex.bindService(activity, connection);

         // When bindService reports failure, the payment falls back to the H5 popup with payInfo
         // as its url.
         if (!result) {
            activity.unbindService(connection);
            startWeb(activity, payInfo, payCallback);
         }
      } else {
         // 若未安装客户端则使用 H5 页面支付
         startWeb(activity, payInfo, payCallback);
      }
   }

   /**
    * H5支付
    */
   public static void startWeb(Activity activity, String url, OpenSdkInterfaces payCallback) {
      PopupWindow pupwindow = new NewH5PopupWindow(activity, url, payCallback);
      pupwindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
      // On dismissal the window alpha is set back to 1, which is fully opaque.
      pupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
         @Override
         public void onDismiss() {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1f;
            activity.getWindow().setAttributes(lp);
         }
      });
   }

   /**
    * 模式二：支付宝支付模式
    */
   public synchronized static void aliPay(Activity activity, String fenleiUrl, OpenSdkInterfaces payCallback){

      // The result object is created per call and filled by whichever AliPayHttpCallback task
      // runs.
      final PayResult payResult = new PayResult();
      try {
         // fenleiUrl goes to MyHttpClient.post unchanged; an exception thrown while starting the
         // request is only printed and produces no callback.
         MyHttpClient.post(fenleiUrl, new AliPayHttpCallback(activity,payResult,payCallback));
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
