/*
 * Manual test screen that builds a ToPayBean from two text fields and the payWay chosen by
 * getPayWay. It sends the bean through PayManager.pay and prints the payWay, code and message that
 * come back. Subclasses change only getPayWay to test another channel.
 */
package com.selvizo.pay;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvizo.pay.bean.ToPayBean;

/**
 * Pay test page ("/payTest/mPay"): sends the typed order through PayManager to the MPay channel and
 * shows the channel's answer.
 */
public class PayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_test);
        setTitle(getPayWay());
        EditText appId = findViewById(R.id.et_pay_app_id);
        EditText payInfo = findViewById(R.id.et_pay_info);
        TextView result = findViewById(R.id.tv_pay_result);
        findViewById(R.id.btn_pay).setOnClickListener(v -> {
            ToPayBean bean = new ToPayBean();
            bean.setPayWay(getPayWay());
            bean.setAppId(appId.getText().toString());
            bean.setPayInfo(payInfo.getText().toString());
            // The string resource is formatted with payWay, code and msg in that order; an empty
            // order field comes back at once as CODE_INVALID from PayManager's own check.
            PayManager.INSTANCE.pay(this, bean, r -> result.setText(
                    getString(R.string.pay_test_result, r.getPayWay(), r.getCode(), r.getMsg())));
        });
    }

    /** The channel this page pays with. */
    protected String getPayWay() {
        return "MPAY";
    }
}
