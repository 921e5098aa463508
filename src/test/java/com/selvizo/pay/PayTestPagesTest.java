package com.selvizo.pay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.yihutong.common.base.StartedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pay test pages send their order through PayManager; no wallet or bank app pays it. */
@RunWith(RobolectricTestRunner.class)
public class PayTestPagesTest {

    @Test
    public void bocPageWithoutTheBankAppIsNotPaid() throws Exception {
        assertEquals("BOCPAY: 999999 fail", pay("/payTest/bocPay", "{\"orderNo\":\"T1\",\"amount\":\"0.01\"}"));
        assertEquals("BOCPAY: -100 param is invalid", pay("/payTest/bocPay", ""));
    }

    @Test
    public void mPayPageIsAnsweredUnsupported() throws Exception {
        assertEquals("MPAY: -100 unsupported payWay", pay("/payTest/mPay", "{\"orderNo\":\"T2\"}"));
    }

    private static String pay(String route, String order) throws Exception {
        Activity page = StartedApp.open(route).get();
        ((EditText) page.findViewById(R.id.et_pay_app_id)).setText("merchant-1");
        ((EditText) page.findViewById(R.id.et_pay_info)).setText(order);
        page.findViewById(R.id.btn_pay).performClick();
        String shown = ((TextView) page.findViewById(R.id.tv_pay_result)).getText().toString();
        page.finish();
        return shown;
    }
}
