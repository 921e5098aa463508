package com.selvizo.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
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
    public void mPayPageWithoutTheWalletAppIsAnsweredUnpaidByItsWebCashier() throws Exception {
        assertEquals("MPAY: 6001 UNPAID", pay("/payTest/mPay", "https://pay.mpay.example/cashier?order=T2"));
    }

    private static String pay(String route, String order) throws Exception {
        Activity page = StartedApp.open(route).get();
        ((EditText) page.findViewById(R.id.et_pay_app_id)).setText("merchant-1");
        ((EditText) page.findViewById(R.id.et_pay_info)).setText(order);
        page.findViewById(R.id.btn_pay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String shown = ((TextView) page.findViewById(R.id.tv_pay_result)).getText().toString();
        page.finish();
        return shown;
    }
}
