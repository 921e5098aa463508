/*
 * Opens the identity screen of IdentityBaseActivity with the level-A text, the SMS title and
 * isSmsAutoSend set to true.
 */
package mo.gov.smart.common.identity.activity.sms;

import android.content.Context;
import android.content.Intent;

import mo.gov.safp.portal.R;
import mo.gov.smart.common.identity.activity.IdentityBaseActivity;

/**
 * The SMS tool (level A): sends a verification code to the profile's mobile number.
 */
public class SMSActivity extends IdentityBaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SMSActivity.class));
    }

    @Override
    protected String getLevelText() {
        return getString(R.string.identity_level_a);
    }

    @Override
    protected String getTypeTitle() {
        return getString(R.string.identity_sms);
    }

    /**
     * The only SMS-specific switch here, and it is always true for this screen.
     */
    @Override
    public boolean isSmsAutoSend() {
        return true;
    }
}
