/*
 * Inflates the PIN-modification layout, titled with the modify-PIN string.
 */
package mo.gov.smart.common.identity.activity.pin;

import mo.gov.safp.portal.R;
import mo.gov.smart.common.activity.base.CustomActivity;

public class PinModifyActivity extends CustomActivity {
    @Override
    protected void initLayout() {
        setupLayout(R.layout.activity_identity_pin_modify, true, getString(R.string.identity_motify_pin));
    }
}
