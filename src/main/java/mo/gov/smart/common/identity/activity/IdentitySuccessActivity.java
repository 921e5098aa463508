/*
 * Shows a result screen after an identity action, titled according to the IdentityActionType that
 * start puts in the "Action" extra. initLayout reads the extra and, when it is missing, finishes
 * before any layout is set up. Otherwise the title comes from getTitleText. bindViews then
 * switches on actionType, so it depends on initLayout having set it. Only SCANQrCodeSuccess shows
 * the finish button, wires it to close the screen and replaces the tv_title text.
 */
package mo.gov.smart.common.identity.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import mehdi.sakout.fancybuttons.FancyButton;

import mo.gov.safp.portal.R;
import mo.gov.smart.common.activity.base.CustomActivity;
import mo.gov.smart.common.identity.enums.IdentityActionType;

public class IdentitySuccessActivity extends CustomActivity {

    @BindView(R.id.btn_finch)
    FancyButton btnFinish;
    @BindView(R.id.tv_title)
    TextView tvTags;

    /**
     * Set only from the intent extra in initLayout.
     */
    private IdentityActionType actionType;

    /**
     * Action types not listed here produce an empty title.
     */
    private String getTitleText() {
        switch (actionType) {
            case IdentitySuccess:
                return getString(R.string.identity_success);
            case Face:
                return getString(R.string.identity_start_face);
            case FaceAndSMS:
                return getString(R.string.identity_start_face_and_sms);
            case FaceAndSMSStop:
                return getString(R.string.identity_face_and_sms_stop);
            case FaceStop:
                return getString(R.string.identity_face_stop);
            case SCANQrCodeSuccess:
                return getString(R.string.identity_finish_title);
            case DynacmicPWDStop:
                return getString(R.string.identify_stop_using_dynamic);
        }
        return "";
    }

    public static void start(Context context, IdentityActionType actionType) {
        Intent starter = new Intent(context, IdentitySuccessActivity.class);
        // The enum travels as a Serializable extra under the same key that initLayout reads back.
        starter.putExtra("Action", actionType);
        context.startActivity(starter);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // Every type other than SCANQrCodeSuccess leaves the finish button and tv_title as the
        // layout defines them.
        switch (actionType) {
            case SCANQrCodeSuccess: {
                btnFinish.setVisibility(View.VISIBLE);
                btnFinish.setOnClickListener(view -> finish());
                tvTags.setText(R.string.identity_scan_finish);
                break;
            }
        }

    }

    @Override
    protected void initLayout() {
        Intent intent = getIntent();
        if (intent.hasExtra("Action")) {
            actionType = (IdentityActionType) intent.getSerializableExtra("Action");
        }
        // Covers both a missing extra and an extra whose value is null.
        if (actionType == null) {
            finish();
            return;
        }
        setupLayout(R.layout.activity_identity_success, true, getTitleText());
    }
}
