// Stand-in for the BOC aggregated-pay SDK (com.ixmeto.sdk): the base of the screens a bank app starts with its answer
// to a pay (in the intent's "payResult" extra, as the BOC Macau app answers). It shows the channel and the bank's
// answer, UNPAID when the bank gives none, hands it to the host's callback and closes the pay screen.
package com.ixmeto.sdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public abstract class PayEntityActivity extends AppCompatActivity {
    /** The bank's answer, as it came. */
    protected String bocPayResult;

    /** The channel this screen takes answers of. */
    protected abstract String payType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boc_macau_pay_result);
        bocPayResult = getIntent().getStringExtra("payResult");
        BocAasPayResult result = BocAasPayManager.getCanister().getPayResult().setPayType(payType())
                .setResultCode(TextUtils.isEmpty(bocPayResult) ? BocAasPayResult.UNPAID : bocPayResult).build();
        ((TextView) findViewById(R.id.tv_pay_type)).setText(result.payType);
        ((TextView) findViewById(R.id.tv_pay_state)).setText(result.resultCode);
        findViewById(R.id.btn_pay_close).setOnClickListener(v -> finish());
        BocAasCallBack callBack = BocAasPayManager.getCanister().getBankCallBack();
        if (callBack != null) callBack.callback(result);
        BocAasPayManager.manager.dismissPayView();
    }
}
