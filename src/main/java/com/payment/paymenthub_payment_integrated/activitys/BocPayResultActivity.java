/*
 * Payment-result entry activity that only logs the inherited bocPayResult value, then leaves
 * creation to the superclass.
 */
package com.payment.paymenthub_payment_integrated.activitys;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.ixmeto.sdk.BocmacauPayEntryActivity;

import com.alibaba.yihutong.common.utils.LogUtils;

public class BocPayResultActivity extends BocmacauPayEntryActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The value is logged before super.onCreate runs, so it shows what the field held at that
        // moment.
        LogUtils.logDebug("PaymentHub", "====== bocPayResult ======= \n"
        + bocPayResult);
        super.onCreate(savedInstanceState);
    }
}
