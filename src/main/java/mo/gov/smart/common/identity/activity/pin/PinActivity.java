/*
 * A PIN screen whose initLayout sets up no layout at all.
 */
package mo.gov.smart.common.identity.activity.pin;

import mo.gov.smart.common.activity.base.CustomActivity;

public class PinActivity extends CustomActivity {

    @Override
    protected void initLayout() {
    }
}
