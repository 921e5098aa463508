/*
 * Runs one payment attempt chosen by the intent's "mode" extra. In Payment mode a
 * BocmacauPayDialog lists the channels from the intent, and picking one sends an appTrade request.
 * A successful reply goes to BocAasPayManager.manager.toPay with the channel and the decoded info,
 * while errors reach the canister's bank callback. In Polymeric mode the intent's payType and
 * payData go straight to toPay. onCreate also registers this activity with the manager and stores
 * the IWXAPI that WechatPayEntryActivity later uses.
 */
package com.ixmeto.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.ixmeto.sdk.R;
import com.ixmeto.sdk.config.Config;
import com.ixmeto.sdk.config.DefaultResponse;
import com.ixmeto.sdk.config.Mode;
import com.ixmeto.sdk.model.appTrade;
import com.ixmeto.sdk.util.ActivityCollector;
import com.ixmeto.sdk.util.ButtonUtils;
import com.ixmeto.sdk.util.HttpUtils;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;

public class TransferActivity extends FragmentActivity {

	/**
	 * Never null after onCreate, which turns a missing extra into "", because payAction switches
	 * on it and a switch on a null String throws NullPointerException.
	 */
	private String mode = "";
	/**
	 * Built only in Payment mode and null otherwise, hence the null checks in finish and onResume.
	 */
	private BocmacauPayDialog payDialog;
	private ArrayList<String> payment;
	private ArrayList<String> paymentMarketing;
	private ArrayList<String> paymentMarketingAmount;

	/**
	 * Picks each character on its own from the 62 letters and digits with SecureRandom, so
	 * getRandomString(8) gives 8 such characters and a length of 0 or less gives an empty string.
	 */
	public static String getRandomString(int length) { //length表示生成字符串的长度
		String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		SecureRandom random = new SecureRandom();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			int number = random.nextInt(base.length());
			sb.append(base.charAt(number));
		}
		return sb.toString();
	}

	private void initDialog() {
		payDialog = new BocmacauPayDialog();
		payment = getIntent().getStringArrayListExtra("payment");
		paymentMarketing = getIntent().getStringArrayListExtra("paymentMarketing");
		paymentMarketingAmount = getIntent().getStringArrayListExtra("paymentMarketingAmount");
		payDialog.setOnDismissListener(di -> BocAasPayManager.manager.dismissPayView());
		payDialog.setOnSelectPayTypeListener(payment -> {
			// When ButtonUtils.isFastDoubleClick(2000L) reports true the pick is dropped, so a
			// repeated tap sends no second request.
			if (ButtonUtils.isFastDoubleClick(2000L))
				return;
			// The request goes out only while an AdActivity is registered in ActivityCollector;
			// otherwise the pick does nothing.
			if (ActivityCollector.isActivityExist(AdActivity.class))
				requestAppTrade(payment);
		});
	}

	private void requestAppTrade(String payment) {
		final String payToken = getIntent().getStringExtra("payToken");
		final String publicKey = getIntent().getStringExtra("publicKey");
		// The request sends the 176-character key plus iv with the public key, and the callback
		// below hands this same key and iv to response.getInfo.
		final String key = getRandomString(168);
		final String iv = getRandomString(8);
		HttpUtils.requestMode(this, new appTrade()
						.request
						.setSub_appid(BocAasPayManager.getCanister().getWechatAppId())
						.setPay_token(payToken)
						.setNonce_str(key + iv, publicKey)
						.setChannel(payment)
						.shot(),
				new DefaultResponse<appTrade>() {
					@Override
					public void onSuccess(appTrade model) {
						String trans_key = model.response.trans_key;
						BocAasPayManager.manager.toPay(model.request.getChannelByName(), model.response.getInfo(key, iv));
					}

					@Override
					public void onError(String code, String msg) {
						super.onError(code, msg);
						String message = "";
						try {
							if (msg != null)
								message = new String(msg.getBytes(StandardCharsets.ISO_8859_1), "gbk");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						final BocAasCallBack bankCallBack = BocAasPayManager.getCanister().getBankCallBack();
						// With no bank callback registered the error is dropped.
						if (bankCallBack != null)
							bankCallBack.callback(BocAasPayManager.getCanister().getPayResult()
									.setResultCode(code)
									.setPayType(payment)
									.transforMessage(message, code)
									.build());
					}
				}
		);
	}

	@Override
	public void finish() {
		super.finish();
		if (null != payDialog) payDialog.dismissAllowingStateLoss();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		mode = getIntent().getStringExtra("mode");
		// 若没有传入模式，默认为空字符串
		mode = mode == null ? "" : mode;
		if (TextUtils.equals(mode, Mode.PAYMENT))
			initDialog();
		onPayAction();
		BocAasPayManager.manager.setTransferActivity(this);
		// WechatPayEntryActivity passes WeChat's result intents to this IWXAPI.
		BocAasPayManager.getCanister()
				.setIwxapi(WXAPIFactory.createWXAPI(this, BocAasPayManager.getCanister().getWechatAppId()));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (payDialog != null) payDialog.onClearSelect();
	}

	/**
	 * 支付操作
	 */
	public void payAction() {
		// Modes other than Payment and Polymeric match no case, so nothing is shown or paid.
		switch (mode) {
			case Mode.PAYMENT:
				payDialog.setData(payment, paymentMarketing, paymentMarketingAmount);
				payDialog.show(getSupportFragmentManager(), "pay", Config.LOCALES);
				break;
			case Mode.POLYMERIC:
				final String payType = getIntent().getStringExtra("payType");
				final String payData = getIntent().getStringExtra("payData");
				BocAasPayManager.manager.toPay(payType, payData);
				break;
		}
	}

	private void onPayAction() {
		// The no-argument Handler posts to this thread's looper, so payAction runs only after
		// onCreate returns, once setTransferActivity and the IWXAPI setup have run.
		new Handler().postAtTime(this::payAction, 400);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
}
