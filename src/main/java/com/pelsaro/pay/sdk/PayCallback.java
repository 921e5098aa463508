/*
 * Handles the okhttp response to the aliPay request. It sorts each outcome into a success, an
 * error response code, a non-200 HTTP code, a parsing failure or a transport failure, and posts
 * the matching runnable to a main-thread handler. Every runnable reads the public activity, result
 * and callback fields, fills the shared PayResult, and calls the caller's interface.
 */
package com.pelsaro.pay.sdk;

import android.app.Activity;
import android.os.Handler;

import com.pelsaro.pay.sdk.base.PayResult;
import com.pelsaro.pay.sdk.interfaces.MacauPaySdkInterfaces;

import java.io.IOException;
import java.net.URL;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public final class PayCallback implements Callback{
	public final Activity activity;
	public final PayResult result;
	public final MacauPaySdkInterfaces callback;
	public Handler handler;

	public PayCallback(Activity activity, PayResult result, MacauPaySdkInterfaces callback) {
		this.activity = activity;
		this.result = result;
		this.callback = callback;
		// The handler is bound to the main looper, so the posted runnables run on the UI thread
		// even though okhttp calls back on its own thread.
		handler = new Handler(activity.getMainLooper());
	}

	@Override
	public void onResponse(Call call, Response response) throws IOException {
		try {
			if(response.code() == 200) {
				String res = response.body().string();
				JSONObject respJson = new JSONObject(res);
				// The success code "0000" takes Data.url and keeps only its query part. For
				// example, a URL ending in "?a=1&b=2" gives "a=1&b=2", which is passed on as the
				// Alipay order string.
				if (respJson.optString("respCode").equals("0000")) {
					final String payUrl = new URL(respJson.getJSONObject("Data").optString("url")).getQuery();
					handler.post(new AliPayOrderRunnable(this, payUrl));
				} else {
					handler.post(new ResponseErrorRunnable(this, respJson));
				}
			}else{
				handler.post(new HttpErrorRunnable(this));
			}
		}catch (Exception e){
			e.printStackTrace();
			handler.post(new UnknownResultRunnable(this));
		}
	}

	@Override
	public void onFailure(Call call, IOException e) {
		handler.post(new FailureRunnable(this));
	}
}
