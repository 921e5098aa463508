/*
 * Connects SimpleProfileActivity's view fields to the views in its layout, and later detaches
 * them. The constructor looks up each view by resource id inside the given source view and stores
 * it on the activity. unbind then nulls the same fields and drops the activity reference. The
 * constructor must run on the UI thread before the activity reads any of these fields, and unbind
 * works only once per binder.
 */
package mo.gov.smart.common.simple.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import mehdi.sakout.fancybuttons.FancyButton;

import mo.gov.safp.portal.R;

public class SimpleProfileActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields were filled; null here marks the binding as cleared, which is what
     * makes a second unbind throw.
     */
    private SimpleProfileActivity target;

    @UiThread
    public SimpleProfileActivity_ViewBinding(final SimpleProfileActivity target,
                                             View source) {
        this.target = target;

        // findRequiredView throws when the id is absent from source, naming the quoted field in
        // its message, so a layout missing any of these ids fails here instead of leaving a null
        // field behind.
        target.container = Utils.findRequiredView(source, R.id.container,
                "field 'container'");
        // The AsType variant also casts the found view to the given class and fails if it is not
        // an instance of it; for example a Button at loginName_textview would still pass, since
        // Button extends TextView.
        target.loginTextview = Utils.findRequiredViewAsType(source,
                R.id.loginName_textview, "field 'loginTextview'",
                TextView.class);
        target.mobileTextview = Utils.findRequiredViewAsType(source,
                R.id.mobile_textview, "field 'mobileTextview'",
                TextView.class);
        target.emailTextview = Utils.findRequiredViewAsType(source,
                R.id.email_textview, "field 'emailTextview'",
                TextView.class);

        target.headerCNNameTextView = Utils.findRequiredViewAsType(source,
                R.id.tv_name_cn, "field 'headerCNNameTextView'",
                TextView.class);
        target.headerPtNameTextView = Utils.findRequiredViewAsType(source,
                R.id.tv_name_pt, "field 'headerPtNameTextView'",
                TextView.class);
        target.euidTextview = Utils.findRequiredViewAsType(source,
                R.id.euid_textview, "field 'euidTextview'",
                TextView.class);
        target.entityNameTextview = Utils
                .findRequiredViewAsType(source,
                        R.id.entity_name_textview,
                        "field 'entityNameTextview'", TextView.class);
        target.entityNamePtTextview = Utils
                .findRequiredViewAsType(source,
                        R.id.entity_namept_textview,
                        "field 'entityNamePtTextview'", TextView.class);
        target.entitySimpleNameTextview = Utils
                .findRequiredViewAsType(source,
                        R.id.entity_simple_name_textview,
                        "field 'entitySimpleNameTextview'", TextView.class);
        target.entityNumberTextview = Utils.findRequiredViewAsType(
                source, R.id.entity_number_textview,
                "field 'entityNumberTextview'", TextView.class);
        // Typed as LinearLayout, so the layout element at public_container must be that class or a
        // subclass of it.
        target.publicContainer = Utils.findRequiredViewAsType(source,
                R.id.public_container, "field 'publicContainer'",
                LinearLayout.class);

        target.ivEuIdIcon = Utils.findRequiredViewAsType(source, R.id.icon2, "field 'ivEuIdIcon'", ImageView.class);
        target.btnClose = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'btnClose'", ImageView.class);
        target.ivEntityNumberIcon = Utils.findRequiredViewAsType(source, R.id.icon3, "field 'ivEntityNumberIcon'", ImageView.class);

        // These containers are bound as plain View, so any view class in the layout is accepted;
        // only their presence is checked.
        target.profileNumberContainer = Utils.findRequiredView(source, R.id.container_profile_number, "field 'profileNumberContainer'");
        target.euidContainer = Utils.findRequiredView(source, R.id.container_euid, "field 'euidContainer'");
        target.mProfileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'mProfileImage'", CircleImageView.class);
        target.mImageBorder = Utils.findRequiredView(source, R.id.profile_image_border, "field 'mImageBorder'");
        // tagButton, switchButton and logoutButton must be FancyButton instances, otherwise the
        // cast check fails during binding.
        target.tagButton = Utils.findRequiredViewAsType(source, R.id.fb_tag, "field 'tagButton'", FancyButton.class);
        target.shareContainer = Utils.findRequiredView(source, R.id.share_container, "field 'shareContainer'");
        target.shareTextView = Utils.findRequiredViewAsType(source, R.id.share_tv, "field 'shareTextView'", TextView.class);
        target.shareLayout = Utils.findRequiredView(source, R.id.share_layout, "field 'shareLayout'");
        target.cameraButton = Utils.findRequiredView(source, R.id.btn_camera, "field 'cameraButton'");
        target.switchButton = Utils.findRequiredViewAsType(source, R.id.btn_switch, "field 'switchButton'", FancyButton.class);
        target.logoutButton = Utils.findRequiredViewAsType(source, R.id.btn_logout, "field 'logoutButton'", FancyButton.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        // Copied to a local so the binder's reference can be cleared while the activity's fields
        // are still reachable through it.
        SimpleProfileActivity activity = this.target;
        // A null target means unbind already ran, so a second call throws instead of silently
        // doing nothing.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // After this every bound field on the activity reads as null, so any code touching
            // these views after unbinding sees null rather than a stale view.
            this.target = null;
            activity.container = null;
            activity.loginTextview = null;
            activity.mobileTextview = null;
            activity.emailTextview = null;
            activity.headerCNNameTextView = null;
            activity.headerPtNameTextView = null;
            activity.euidTextview = null;
            activity.entityNameTextview = null;
            activity.entityNamePtTextview = null;
            activity.entitySimpleNameTextview = null;
            activity.entityNumberTextview = null;
            activity.publicContainer = null;
            activity.ivEuIdIcon = null;
            activity.btnClose = null;
            activity.ivEntityNumberIcon = null;
            activity.profileNumberContainer = null;
            activity.euidContainer = null;
            activity.mProfileImage = null;
            activity.mImageBorder = null;
            activity.tagButton = null;
            activity.shareContainer = null;
            activity.shareTextView = null;
            activity.shareLayout = null;
            activity.cameraButton = null;
            activity.switchButton = null;
            activity.logoutButton = null;
        }
    }
}
