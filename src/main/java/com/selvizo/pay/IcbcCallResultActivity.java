/*
 * Empty subclass; all behavior is inherited from IcbcPayEntityActivity.
 */
package com.selvizo.pay;

import com.ixmeto.sdk.IcbcPayEntityActivity;

public class IcbcCallResultActivity extends IcbcPayEntityActivity {

}
