/*
 * Receives the intents WeChat sends back after a payment and passes them to the IWXAPI that
 * TransferActivity stored in the canister, which then calls onResp. onResp reports the result
 * through the bank callback with pay type "WECHATPAY" and closes the screen.
 */
package com.ixmeto.sdk;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WechatPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//微信返回的Intent要在onCreate和onNewIntent中交给IWXAPI处理
		try {
			BocAasPayManager.getCanister()
					.getIwxapi().handleIntent(getIntent(), this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return this newest intent rather than the launching one.
		setIntent(intent);
		try {
			BocAasPayManager.getCanister().getIwxapi().handleIntent(intent, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		final BocAasCallBack bankCallBack = BocAasPayManager.getCanister().getBankCallBack();
		// errCode is used as the number for the result code and as text for the message, so -2
		// becomes "-2".
		bankCallBack.callback(BocAasPayManager.getCanister().getPayResult().setPayType("WECHATPAY")
				.transforWeChatResultCode(resp.errCode)
				.transforMessage(resp.errStr, resp.errCode + "")
				.build());
		finish();
	}
}
