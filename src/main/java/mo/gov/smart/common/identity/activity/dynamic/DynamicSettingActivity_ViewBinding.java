/*
 * Attaches DynamicSettingActivity's mRecyclerView field to the recycler_view view in the given
 * source view, requiring it to be a RecyclerView, and detaches it again on unbind.
 */
package mo.gov.smart.common.identity.activity.dynamic;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mo.gov.safp.portal.R;

public class DynamicSettingActivity_ViewBinding implements Unbinder {
    private DynamicSettingActivity target;

    @UiThread
    public DynamicSettingActivity_ViewBinding(DynamicSettingActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DynamicSettingActivity target = this.target;
        // Clears target before the field, so only the first unbind succeeds and any later call
        // throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
