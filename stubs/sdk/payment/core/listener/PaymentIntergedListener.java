// Stand-in for the pay-hub checkout SDK (sdk.payment.core): what the checkout tells its host.
package sdk.payment.core.listener;

import com.payment.paymenthub_payment_integrated.beans.PaymentIntergedPayResult;

public interface PaymentIntergedListener {
    void paymentResult(PaymentIntergedPayResult result);

    void backToNative(String payType, String payId);

    void payLater(PaymentIntergedPayResult result);

    void pop();

    void printPreview(String printContent);
}
