// Stand-in for the BOC aggregated-pay SDK (com.ixmeto.sdk): the screen the BNU app answers a pay to.
package com.ixmeto.sdk;

public class BnuPayEntityActivity extends PayEntityActivity {
    @Override
    protected String payType() {
        return "BNU";
    }
}
