/*
 * Shows an identity tool's terms with an agree button. The tool arrives as the "Action" extra,
 * which initLayout reads before the views are set up. Agreeing opens the start screen that matches
 * the tool and finishes this one, so going back skips the terms.
 */
package mo.gov.smart.common.identity.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import mehdi.sakout.fancybuttons.FancyButton;

import mo.gov.safp.portal.R;
import mo.gov.smart.common.activity.base.CustomActivity;
import mo.gov.smart.common.identity.activity.face.FaceStartActivity;
import mo.gov.smart.common.identity.activity.facesms.FaceAndSmsStartActivity;
import mo.gov.smart.common.identity.activity.pin.PinStartActivity;
import mo.gov.smart.common.identity.enums.IdentityActionType;

/**
 * The terms of an identity tool, shown before it is started: agreeing opens the tool's start
 * screen (face, face and SMS, or PIN) in place of this one.
 */
public class IdentityAgreeActivity extends CustomActivity {

    private IdentityActionType actionType;

    public static void start(Context context, IdentityActionType actionType) {
        Intent starter = new Intent(context, IdentityAgreeActivity.class);
        starter.putExtra("Action", actionType);
        context.startActivity(starter);
    }

    @Override
    protected void initLayout() {
        // If the extra is null, or holds a type that none of agree's branches checks, agreeing
        // opens nothing and only closes the screen.
        actionType = (IdentityActionType) getIntent().getSerializableExtra("Action");
        setupLayout(R.layout.activity_identity_agree, true, getString(R.string.identity_agree_title));
    }

    @Override
    protected void initViews() {
        // The base setup runs first, before the views below are looked up.
        super.initViews();
        TextView terms = findViewById(R.id.tv_title);
        terms.setText(R.string.identity_agree_terms);
        FancyButton agree = findViewById(R.id.btn_submit);
        agree.setText(getString(R.string.identity_agree));
        agree.setOnClickListener(view -> agree());
    }

    private void agree() {
        if (actionType == IdentityActionType.Face) {
            FaceStartActivity.start(context);
        } else if (actionType == IdentityActionType.FaceAndSMS) {
            FaceAndSmsStartActivity.start(context);
        } else if (actionType == IdentityActionType.SimplePWD) {
            startActivity(new Intent(context, PinStartActivity.class));
        }
        // Finishing right after starting the next screen removes the terms from the back stack.
        finish();
    }
}
