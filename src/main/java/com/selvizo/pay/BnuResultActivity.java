package com.selvizo.pay;

import com.ixmeto.sdk.BnuPayEntityActivity;

/** bnu result activity
 */
public class BnuResultActivity extends BnuPayEntityActivity {

}
