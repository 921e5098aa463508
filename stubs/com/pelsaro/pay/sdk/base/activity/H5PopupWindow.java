// Stand-in for the MPay (pelsaro) pay SDK's web cashier popup (MacauPaySdk), the MPay wallet's H5 pay page, a
// billing service: shown over the page (dimmed behind it), it answers the order UNPAID (status "6001") and closes.
package com.pelsaro.pay.sdk.base.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelsaro.pay.sdk.base.PayResult;
import com.pelsaro.pay.sdk.interfaces.MacauPaySdkInterfaces;

import java.util.function.Consumer;

public class H5PopupWindow extends PopupWindow {
    private final Activity activity;
    private final Consumer<PayResult> answer;

    public H5PopupWindow(Activity activity, String url, MacauPaySdkInterfaces callback) {
        this(activity, url, (Consumer<PayResult>) callback::MPayInterfaces);
    }

    /** Answers the order through answer; NewH5PopupWindow passes OpenSdk's callback. */
    H5PopupWindow(Activity activity, String url, Consumer<PayResult> answer) {
        super(new TextView(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ((TextView) getContentView()).setText(url);
        this.activity = activity;
        this.answer = answer;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);
        parent.post(() -> {
            dismiss();
            answer.accept(unpaid());
        });
    }

    static PayResult unpaid() {
        PayResult result = new PayResult();
        result.setResultStatus("6001");
        result.setResult("UNPAID");
        return result;
    }
}
