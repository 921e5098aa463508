/*
 * Binds SwitchAccountActivity's RecyclerView and close button from the inflated view. Utils fails
 * with an exception naming the field if an id is missing or the list view is not a RecyclerView.
 * unbind nulls both fields and the target, and calling it twice throws.
 */
package mo.gov.smart.common.account.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mo.gov.safp.portal.R;

public class SwitchAccountActivity_ViewBinding implements Unbinder {
    private SwitchAccountActivity target;

    @UiThread
    public SwitchAccountActivity_ViewBinding(SwitchAccountActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.btnClose = Utils.findRequiredView(source, R.id.btn_close, "field 'btnClose'");
    }

    @Override
    @CallSuper
    public void unbind() {
        SwitchAccountActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.btnClose = null;
    }
}
