/*
 * Static entry points for the payment flows. macauPay binds to the installed MPay app through a
 * BineConnection, or shows the payment page in an H5PopupWindow when the app is missing or binding
 * fails. aliPay posts the URL through MyHttpClient. PayCallback then picks a runnable for each
 * outcome, and on success aliPayOrder runs the Alipay PayTask on a worker thread and returns the
 * result on the main looper. weChatPay sends a PayReq and registers a WeChatPayResultReceiver for
 * the result broadcast. Both the PayReq and the receiver use ConstantBase.WeChatAppId, so
 * initWeChatData must be called first.
 */
package com.pelsaro.pay.sdk;

import android.app.Activity;
import android.content.IntentFilter;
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
import com.pelsaro.pay.sdk.base.activity.H5PopupWindow;
import com.pelsaro.pay.sdk.interfaces.MacauPaySdkInterfaces;
import com.pelsaro.pay.sdk.server.BineConnection;
import com.pelsaro.pay.sdk.server.WeChatPayResultReceiver;
import com.pelsaro.pay.sdk.util.Logger;
import com.pelsaro.pay.sdk.util.MyHttpClient;
import com.pelsaro.pay.sdk.util.Str2Hex;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

//Macau Pay Sdk
@Deprecated
public class MacauPaySdk {

	/**
	 * Macau Pay
	 * @param activity context
	 * @param url URL
	 * @param payEntityActivityCallBack callback
	 */
	public static synchronized void macauPay(final Activity activity, String url,
											 final MacauPaySdkInterfaces payEntityActivityCallBack) throws Exception{
		// When the MPay app is not installed, the payment is shown as a web page instead.
		if(!Str2Hex.isAppInstalled(activity,ConstantBase.getMPayPackageName())) {
			 startWeb(activity, url, payEntityActivityCallBack);
		}else if (!BineConnection.d) {
			final BineConnection conn = new BineConnection(activity,url);
			// The service's reply is delivered to this handler as JSON in msg.obj. The handler
			// unbinds and clears the flag so that a later call can bind again, then parses the
			// reply into a PayResult for MPayInterfaces.
			conn.setHandler(new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					activity.unbindService(conn);
					BineConnection.d=false;
					payEntityActivityCallBack.MPayInterfaces(new Gson().fromJson(msg.obj.toString(), PayResult.class));
					return false;
				}
			}));
			// The flag is set only on a successful bind. On failure the connection is unbound, the
			// flag stays false, and the web page is shown instead.
			if(Str2Hex.bindService(activity,conn)){
				BineConnection.d=true;
			}else{
				activity.unbindService(conn);
				startWeb(activity, url, payEntityActivityCallBack);
			}
		}
	}

	public static void startWeb(final Activity activity, String url, final MacauPaySdkInterfaces payEntityActivityCallBack) throws Exception{
		H5PopupWindow popupWindow = new H5PopupWindow(activity, url, payEntityActivityCallBack);
		popupWindow.showAtLocation(
				activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		// Resets the activity window's alpha to fully opaque when the popup closes.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = activity.getWindow()
						.getAttributes();
				lp.alpha = 1f;
				activity.getWindow()
						.setAttributes(lp);
			}
		});
	}

	/**
	 * Ali Pay
	 * @param activity context
	 * @param url URL
	 * @param payEntityActivityCallBack callback
	 */
	public static synchronized void aliPay(final Activity activity,String url, final MacauPaySdkInterfaces payEntityActivityCallBack) {
		// Each call gets a fresh PayResult, which PayCallback and its runnables fill in before it
		// is handed to the callback.
		final PayResult payResult = new PayResult();
		try{
			// An exception thrown while starting the request is only printed, and the callback
			// gets nothing in that case.
			MyHttpClient.post(url, new PayCallback(activity, payResult, payEntityActivityCallBack));
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public static void aliPayOrder(final Activity activity,final String payUrl,final MacauPaySdkInterfaces msCallBack){
		// Handler(Callback) binds to the calling thread's looper, so the caller must have a
		// Looper. PayCallback calls this on the main thread through AliPayOrderRunnable.
		Handler mHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// The raw PayTask result string is parsed into a PayResult, and its memo becomes
				// the result text.
				PayResult result=new PayResult((String) msg.obj);
				result.setResult(result.getMemo());
				// The callback is reposted onto the main looper, so APayInterfaces always runs on
				// the UI thread.
				Handler mmHandler = new Handler(activity.getMainLooper());
                mmHandler.post(new Runnable() {
					@Override
					public void run() {
						msCallBack.APayInterfaces(result);
					}
				});
				return false;
			}
		});
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until the payment ends, which is why it runs on a separate
				// thread.
				PayTask alipay = new PayTask(activity);
				String result = alipay.pay(payUrl, true);

				Message msg = new Message();
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// start
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}


	/**
	 * WeChat Pay
	 * @param params JSON string with partnerid, prepayid, noncestr, timestamp and sign
	 */
	public static synchronized void weChatPay(final Activity activity,final String params, final MacauPaySdkInterfaces wchatPayCallBack) {
		final IWXAPI msgApi=WXAPIFactory.createWXAPI(activity, ConstantBase.WeChatAppId);
		try {
			// A missing key makes getString throw JSONException. The catch below then prints it,
			// and no request is sent and no receiver is registered.
			JSONObject payData = new JSONObject(params);
			PayReq payReq=new PayReq();
			payReq.appId = ConstantBase.WeChatAppId;
			payReq.partnerId = payData.getString("partnerid");
			payReq.prepayId = payData.getString("prepayid");
			payReq.nonceStr = payData.getString("noncestr");
			payReq.timeStamp = payData.getString("timestamp");
			payReq.packageValue = "Sign=WXPay";
			payReq.sign = payData.getString("sign");
			payReq.extData = ConstantBase.WeChatPayAuthenticationKey;
			msgApi.sendReq(payReq);
			// From API 33, registerReceiver takes an extra flags argument. Each call registers a
			// new receiver instance.
			if (Build.VERSION.SDK_INT >= 33) {
				Logger.d("BroadcastReceiver--VERSION--weChatPay-->33+");
				activity.registerReceiver(new WeChatPayResultReceiver(activity,wchatPayCallBack),
						new IntentFilter(ConstantBase.Action_WechatPayResp), 2);
			}else{
				Logger.d("BroadcastReceiver--VERSION--weChatPay-->33-");
				activity.registerReceiver(new WeChatPayResultReceiver(activity, wchatPayCallBack),
						new IntentFilter(ConstantBase.Action_WechatPayResp));
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	/**
	 Sets the WeChat app id.
	 */
	public static void initWeChatData(String appid){
		// This value is stored for weChatPay, which reads it both for the API instance and for
		// PayReq.appId.
		ConstantBase.WeChatAppId = appid;
	}

	/**
	 设置环境类型
	 */
	public static void setEnvironmentType(int environmental_type){
		// The setting is passed straight to MyHttpClient, which decides what it means.
		MyHttpClient.setProduct(environmental_type);
	}
}
