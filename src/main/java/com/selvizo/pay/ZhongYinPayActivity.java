/*
 * The BOCPAY variant of the pay test page. On creation and on every new intent, it asks DocPay for
 * a result carried by the current intent and, if there is one, writes it into the result text.
 */
package com.selvizo.pay;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.mo.doc.pay.util.DocPay;

/**
 * Pay test page ("/payTest/bocPay"): the pay test page on the BOC Macau channel. The BOC app answers
 * a pay by starting this page again with its result in the intent, which DocPay.getPayResult reads.
 */
public class ZhongYinPayActivity extends PayActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBankAnswer();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes before showBankAnswer so that getPayResult sees the new intent, not the
        // one the page was first started with.
        setIntent(intent);
        showBankAnswer();
    }

    private void showBankAnswer() {
        String answer = DocPay.getInstance().getPayResult(this);
        // Null means the intent carries no answer, so a plain launch leaves the result text as it
        // is.
        if (answer != null) {
            ((TextView) findViewById(R.id.tv_pay_result))
                    .setText(getString(R.string.pay_test_result, getPayWay(), "payResult", answer));
        }
    }

    @Override
    protected String getPayWay() {
        return PayManager.PAY_WAY_BOC;
    }
}
