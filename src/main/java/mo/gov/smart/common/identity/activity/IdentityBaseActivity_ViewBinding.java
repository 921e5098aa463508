/*
 * Binds the @BindView fields of IdentityBaseActivity. The constructor looks up each view id in the
 * source view and assigns it to the matching field. unbind clears those fields again, so the
 * activity no longer holds its views.
 */
package mo.gov.smart.common.identity.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;
import androidx.appcompat.widget.AppCompatImageView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mehdi.sakout.fancybuttons.FancyButton;

import mo.gov.safp.portal.R;

public class IdentityBaseActivity_ViewBinding implements Unbinder {
    /**
     * This field is set to null by unbind and marks the bindings as cleared.
     */
    private IdentityBaseActivity target;

    @UiThread
    public IdentityBaseActivity_ViewBinding(IdentityBaseActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing or has the wrong class. The quoted
        // field name is used in that error message.
        target.tvOther = Utils.findRequiredViewAsType(source, R.id.tv_other, "field 'tvOther'", TextView.class);
        target.mSmsGroup = Utils.findRequiredViewAsType(source, R.id.sms_group, "field 'mSmsGroup'", Group.class);
        target.mPinGroup = Utils.findRequiredViewAsType(source, R.id.pin_group, "field 'mPinGroup'", Group.class);
        target.mFaceGroup = Utils.findRequiredViewAsType(source, R.id.face_group, "field 'mFaceGroup'", Group.class);
        target.mDynamicUseGroup = Utils.findRequiredViewAsType(source, R.id.dynamic_use_group, "field 'mDynamicUseGroup'", Group.class);
        target.mExtraGroup = Utils.findRequiredViewAsType(source, R.id.extra_group, "field 'mExtraGroup'", Group.class);
        target.tvTypeTitle = Utils.findRequiredViewAsType(source, R.id.tv_type_title, "field 'tvTypeTitle'", TextView.class);
        target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tvLevel'", TextView.class);
        target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", FancyButton.class);
        target.ivFaceReady = Utils.findRequiredViewAsType(source, R.id.iv_face_ready, "field 'ivFaceReady'", ImageView.class);
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
        target.btnGetCode = Utils.findRequiredViewAsType(source, R.id.btn_get_code, "field 'btnGetCode'", FancyButton.class);
        target.ivFace = Utils.findRequiredViewAsType(source, R.id.iv_face, "field 'ivFace'", AppCompatImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        IdentityBaseActivity target = this.target;
        // A second call to unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field bound in the constructor is set back to null here.
        target.tvOther = null;
        target.mSmsGroup = null;
        target.mPinGroup = null;
        target.mFaceGroup = null;
        target.mDynamicUseGroup = null;
        target.mExtraGroup = null;
        target.tvTypeTitle = null;
        target.tvLevel = null;
        target.btnSubmit = null;
        target.ivFaceReady = null;
        target.etPhone = null;
        target.etCode = null;
        target.btnGetCode = null;
        target.ivFace = null;
    }
}
