/*
 * Opens the payment hub page and forwards each payment SDK listener event to the app's RxBus as an
 * EventMessage. startPaymentWebView registers this module as the PaymentInterged listener before
 * starting PaymentIntergedPayActivity, which is how the events arrive here. No JavaScript callback
 * is kept. Payloads are Gson JSON strings, except for print preview, which posts the raw URL, and
 * pop, which posts none.
 */
package mo.gov.smart.common.react.module;

import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;
import com.payment.paymenthub_payment_integrated.activitys.PaymentIntergedPayActivity;
import com.payment.paymenthub_payment_integrated.beans.PaymentIntergedPayResult;

import lib.common.base.bus.RxBus;
import sdk.payment.core.PaymentInterged;
import sdk.payment.core.listener.PaymentIntergedListener;

import java.util.HashMap;

import mo.gov.smart.common.component.event.EventMessage;
import com.alibaba.yihutong.common.utils.LogUtil;

/**
 * 付款模塊
 */

public final class PaymentModule extends BaseReactModule implements PaymentIntergedListener {
    static final String MODULE_NAME = "PaymentHubModule";

    public PaymentModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * 開始付款
     */
    @ReactMethod
    public void startPaymentWebView(String payUrl) {
        // The listener is set on every call, so the module instance that last started a payment
        // receives the events.
        initPaymentSDK();
        Intent intent = new Intent(mContext, PaymentIntergedPayActivity.class);
        // The flag lets startActivity work when mContext is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The page address reaches the payment activity under the "payment_url" extra.
        intent.putExtra("payment_url", payUrl);
        mContext.startActivity(intent);
    }

    /**
     * 初始化付款 SDK
     */
    private void initPaymentSDK() {
        PaymentInterged.getInstance().setListener(this);
    }

    @Override
    public void paymentResult(PaymentIntergedPayResult result) {
        LogUtil.debug("PaymentIntergedCallback", "PaymentHubPayResult");
        // The whole result object is serialized with Gson, so subscribers to "EventPayResult"
        // receive a JSON string.
        RxBus.getInstance().post(new EventMessage("EventPayResult", new Gson().toJson(result)));
    }

    @Override
    public void payLater(PaymentIntergedPayResult result) {
        LogUtil.debug("PaymentIntergedCallback", "payLater");
        // Same serialization as paymentResult, posted under "EventPayLater".
        RxBus.getInstance().post(new EventMessage("EventPayLater", new Gson().toJson(result)));
    }

    @Override
    public void printPreview(String url) {
        LogUtil.debug("PaymentIntergedCallback", "printPreview");
        Intent intent = new Intent();
        // The URL is handed to whichever app handles ACTION_VIEW, and then it is also posted on
        // the bus.
        intent.setData(Uri.parse(url));
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        RxBus.getInstance().post(new EventMessage("EventPrintPreview", url));
    }

    @Override
    public void pop() {
        LogUtil.debug("PaymentIntergedCallback", "pop");
        RxBus.getInstance().post(new EventMessage("EventPop"));
    }

    @Override
    public void backToNative(String act, String msg) {
        LogUtil.debug("PaymentIntergedCallback", "backToNative");
        // act and msg are packed into one JSON object with keys "act" and "msg".
        HashMap<String, String> data = new HashMap<>();
        data.put("act", act);
        data.put("msg", msg);
        RxBus.getInstance().post(new EventMessage("EventBackToNative", new Gson().toJson(data)));
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
