// Stand-in for the BOC aggregated-pay SDK (com.ixmeto.sdk): the screen the BOC Macau app answers a pay to.
package com.ixmeto.sdk;

public class BocmacauPayEntryActivity extends PayEntityActivity {
    @Override
    protected String payType() {
        return "BOCPAY";
    }
}
