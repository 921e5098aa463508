/*
 * Binds ProfileQrCodeActivity's QR image and code text fields from the inflated view. Utils fails
 * with an exception naming the field when an id is missing or has the wrong type. unbind nulls
 * both fields and the target, and a second call throws IllegalStateException.
 */
package mo.gov.smart.common.account.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mo.gov.safp.portal.R;

public class ProfileQrCodeActivity_ViewBinding implements Unbinder {
    private ProfileQrCodeActivity target;

    @UiThread
    public ProfileQrCodeActivity_ViewBinding(ProfileQrCodeActivity target, View source) {
        this.target = target;

        target.ivCode = Utils.findRequiredViewAsType(source, R.id.iv_code, "field 'ivCode'", ImageView.class);
        target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tvCode'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProfileQrCodeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivCode = null;
        target.tvCode = null;
    }
}
