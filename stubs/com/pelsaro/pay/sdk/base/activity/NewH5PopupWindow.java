// Stand-in for the MPay (pelsaro) pay SDK's web cashier popup (OpenSdk), the MPay wallet's H5 pay page, a billing
// service: shown over the page (dimmed behind it), it answers the order UNPAID (status "6001") and closes.
package com.pelsaro.pay.sdk.base.activity;

import android.app.Activity;

import com.pelsaro.pay.sdk.interfaces.OpenSdkInterfaces;

public class NewH5PopupWindow extends H5PopupWindow {

    public NewH5PopupWindow(Activity activity, String url, OpenSdkInterfaces callback) {
        super(activity, url, callback::MPayInterfaces);
    }
}
