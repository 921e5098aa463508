/*
 * Inflates the stop-PIN layout, titled with the stop-PIN string.
 */
package mo.gov.smart.common.identity.activity.pin;

import mo.gov.safp.portal.R;
import mo.gov.smart.common.activity.base.CustomActivity;

public class PinStopActivity extends CustomActivity {
    @Override
    protected void initLayout() {
        setupLayout(R.layout.activity_identity_pin_stop, true, getString(R.string.identity_stop_pin));
    }
}
