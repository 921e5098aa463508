// Stand-in for the MPay (pelsaro) pay SDK's web cashier popup (OpenSdk), the MPay wallet's H5 pay page, a billing
// service: shown over the page (dimmed behind it), it answers the order UNPAID (status "6001") and closes.
package com.pelsaro.pay.sdk.base.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelsaro.pay.sdk.interfaces.OpenSdkInterfaces;

public class NewH5PopupWindow extends PopupWindow {
    private final Activity activity;
    private final OpenSdkInterfaces callback;

    public NewH5PopupWindow(Activity activity, String url, OpenSdkInterfaces callback) {
        super(new TextView(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ((TextView) getContentView()).setText(url);
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);
        parent.post(() -> {
            dismiss();
            callback.MPayInterfaces(H5PopupWindow.unpaid());
        });
    }
}
