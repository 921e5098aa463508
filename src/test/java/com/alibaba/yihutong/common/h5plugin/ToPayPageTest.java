/*
 * Sends one toPay request for the wallet's web cashier through send and checks the reply's payWay,
 * code and msg fields. Those fields report the payment as not paid.
 */
package com.alibaba.yihutong.common.h5plugin;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

/** A page's payment (toPay, through PayManager): the MPay wallet's web cashier answers it unpaid. */
public class ToPayPageTest extends AppPageTest {

    @Test
    public void anMPayPaymentIsAnsweredUnpaid() throws Exception {
        // payWay selects the wallet and payInfo carries the cashier address; the reply echoes the
        // wallet back.
        JSONObject answer = send("toPay", "{\"payWay\":\"MPAY\",\"payInfo\":\"https://pay.mpay.example/cashier?order=H5-1\"}");
        assertEquals("MPAY", answer.getString("payWay"));
        assertEquals("6001", answer.getString("code"));
        assertEquals("UNPAID", answer.getString("msg"));
    }
}
