// Stand-in for the pay-hub checkout SDK's core (sdk.payment.core): keeps the checkout's listener and result. A pay the
// page asks for natively goes to the app's PayManager, whose channels answer; the checkout gets each answer as not
// paid (400, the channel's code and message as data), since a channel's answer here is never a payment.
package sdk.payment.core;

import android.app.Activity;

import com.payment.paymenthub_payment_integrated.beans.PaymentIntergedPayResult;
import com.selvizo.pay.PayManager;
import com.selvizo.pay.bean.ToPayBean;

import sdk.payment.core.listener.PaymentIntergedListener;

public class PaymentInterged {
    private static final PaymentInterged instance = new PaymentInterged();

    public PaymentIntergedPayResult paymentIntergedPayResult;
    /** True until the page asks for a pay. */
    public boolean noOption = true;
    private PaymentIntergedListener listener;

    public static PaymentInterged getInstance() {
        return instance;
    }

    public PaymentIntergedListener getListener() {
        return listener;
    }

    public void setListener(PaymentIntergedListener listener) {
        this.listener = listener;
    }

    public void callMpay(Activity activity, String order, String env) {
        pay(PayManager.PAY_WAY_MPAY, order, activity);
    }

    public void pay(String payType, String order, Activity activity) {
        noOption = false;
        ToPayBean bean = new ToPayBean();
        bean.setPayWay(payType);
        bean.setPayInfo(order);
        PayManager.INSTANCE.pay(activity, bean, answer -> {
            PaymentIntergedPayResult result = new PaymentIntergedPayResult();
            result.setCode(PaymentIntergedPayResult.CODE_ERROR_400);
            result.setPayType(payType);
            result.setMsg(answer.getMsg());
            result.setData(answer.getCode());
            paymentIntergedPayResult = result;
            if (listener != null) listener.paymentResult(result);
        });
    }
}
