// Stand-in for the pay-hub checkout SDK (sdk.payment.core): the checkout page's address (no pay-hub site is reachable here).
package sdk.payment.core;

public class PaymentConfig {
    public static String PAYMENT_URL = "https://paymenthub.example/checkout/";
}
