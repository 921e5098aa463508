/*
 * Attaches DynamicQrCodeActivity's ivCode field to the iv_code view found in the given source
 * view, requiring it to be an ImageView, and detaches it again on unbind.
 */
package mo.gov.smart.common.identity.activity.dynamic;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mo.gov.safp.portal.R;

public class DynamicQrCodeActivity_ViewBinding implements Unbinder {
    private DynamicQrCodeActivity target;

    @UiThread
    public DynamicQrCodeActivity_ViewBinding(DynamicQrCodeActivity target, View source) {
        this.target = target;

        target.ivCode = Utils.findRequiredViewAsType(source, R.id.iv_code, "field 'ivCode'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DynamicQrCodeActivity target = this.target;
        // unbind can succeed only once: it clears target first, so a second call throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivCode = null;
    }
}
