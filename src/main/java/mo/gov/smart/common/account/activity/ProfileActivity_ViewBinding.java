/*
 * Connects ProfileActivity's @BindView fields to views in the inflated layout and releases them
 * again. The constructor assigns each field from its id in source through ButterKnife's Utils. If
 * a required view is missing, Utils fails with an exception that names the field, so every id
 * listed here must exist in the activity's layout. unbind first drops the stored target and then
 * nulls each field, so the activity no longer holds references to its views.
 */
package mo.gov.smart.common.account.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mo.gov.safp.portal.R;

public class ProfileActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses it as the marker that bindings are still
     * in place.
     */
    private ProfileActivity target;

    @UiThread
    public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType also casts to the given class; a view of a different type fails
        // with the quoted field name in the message.
        target.loginTextview = Utils.findRequiredViewAsType(source, R.id.loginName_textview, "field 'loginTextview'", TextView.class);
        target.nameCnTextview = Utils.findRequiredViewAsType(source, R.id.namecn_textview, "field 'nameCnTextview'", TextView.class);
        target.namePtTextview = Utils.findRequiredViewAsType(source, R.id.namept_textview, "field 'namePtTextview'", TextView.class);
        target.mobileTextview = Utils.findRequiredViewAsType(source, R.id.mobile_textview, "field 'mobileTextview'", TextView.class);
        target.emailTextview = Utils.findRequiredViewAsType(source, R.id.email_textview, "field 'emailTextview'", TextView.class);
        target.euidTextview = Utils.findRequiredViewAsType(source, R.id.euid_textview, "field 'euidTextview'", TextView.class);
        target.entityNameTextview = Utils.findRequiredViewAsType(source, R.id.entity_name_textview, "field 'entityNameTextview'", TextView.class);
        target.entitySimpleNameTextview = Utils.findRequiredViewAsType(source, R.id.entity_simple_name_textview, "field 'entitySimpleNameTextview'", TextView.class);
        target.entityNumberTextview = Utils.findRequiredViewAsType(source, R.id.entity_number_textview, "field 'entityNumberTextview'", TextView.class);
        target.publicContainer = Utils.findRequiredViewAsType(source, R.id.public_container, "field 'publicContainer'", LinearLayout.class);
        target.avatarIcon = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'avatarIcon'", ImageView.class);
        // The generic ids icon2 and icon3 become ivEuIdIcon and ivEntityNumberIcon; a layout edit
        // must keep that pairing.
        target.ivEuIdIcon = Utils.findRequiredViewAsType(source, R.id.icon2, "field 'ivEuIdIcon'", ImageView.class);
        target.ivEntityNumberIcon = Utils.findRequiredViewAsType(source, R.id.icon3, "field 'ivEntityNumberIcon'", ImageView.class);
        // Both containers are bound as plain View, because the activity only sets click listeners
        // on them.
        target.profileNumberContainer = Utils.findRequiredView(source, R.id.container_profile_number, "field 'profileNumberContainer'");
        target.euidContainer = Utils.findRequiredView(source, R.id.container_euid, "field 'euidContainer'");
    }

    @Override
    @CallSuper
    public void unbind() {
        ProfileActivity target = this.target;
        // A second call to unbind finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loginTextview = null;
        target.nameCnTextview = null;
        target.namePtTextview = null;
        target.mobileTextview = null;
        target.emailTextview = null;
        target.euidTextview = null;
        target.entityNameTextview = null;
        target.entitySimpleNameTextview = null;
        target.entityNumberTextview = null;
        target.publicContainer = null;
        target.avatarIcon = null;
        target.ivEuIdIcon = null;
        target.ivEntityNumberIcon = null;
        target.profileNumberContainer = null;
        target.euidContainer = null;
    }
}
