/*
 * Extends the base screen's binding: super binds the inherited views first, then this binds
 * btnGetCode. unbind clears its own field and then calls super.unbind so the inherited fields are
 * released as well; a second call throws.
 */
package mo.gov.smart.common.identity.activity.dynamic;

import androidx.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import mehdi.sakout.fancybuttons.FancyButton;

import mo.gov.safp.portal.R;
import mo.gov.smart.common.identity.activity.IdentityBaseActivity_ViewBinding;

public class DynamicStopActivity_ViewBinding extends IdentityBaseActivity_ViewBinding {
    private DynamicStopActivity target;

    @UiThread
    public DynamicStopActivity_ViewBinding(DynamicStopActivity target, View source) {
        super(target, source);

        this.target = target;

        target.btnGetCode = Utils.findRequiredViewAsType(source, R.id.btn_get_code, "field 'btnGetCode'", FancyButton.class);
    }

    @Override
    public void unbind() {
        DynamicStopActivity target = this.target;
        // The field is checked and cleared before super.unbind, so a repeat call fails here first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnGetCode = null;

        super.unbind();
    }
}
