// Stand-in for the BOC aggregated-pay SDK (com.ixmeto.sdk): the screen the ICBC app answers a pay to.
package com.ixmeto.sdk;

public class IcbcPayEntityActivity extends PayEntityActivity {
    @Override
    protected String payType() {
        return "ICBC";
    }
}
