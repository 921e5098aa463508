/*
 * Butter Knife view binding for DynamicStartActivity: the constructor looks up six views in source
 * by id and assigns them to the activity's @BindView fields, and unbind sets those fields back to
 * null. Utils.findRequiredViewAsType fails when an id is missing or the view has another type, and
 * unbind may run only once.
 */
package mo.gov.smart.common.identity.activity.dynamic;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mo.gov.safp.portal.R;

public class DynamicStartActivity_ViewBinding implements Unbinder {
    private DynamicStartActivity target;

    @UiThread
    public DynamicStartActivity_ViewBinding(DynamicStartActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btnAdd'", FloatingActionButton.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
        target.containerHeader = Utils.findRequiredViewAsType(source, R.id.container_header, "field 'containerHeader'", ConstraintLayout.class);
        target.stopGroup = Utils.findRequiredViewAsType(source, R.id.stop_group, "field 'stopGroup'", Group.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DynamicStartActivity target = this.target;
        // A second unbind finds target already cleared and throws instead of silently repeating.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.btnAdd = null;
        target.tvName = null;
        target.tvStatus = null;
        target.containerHeader = null;
        target.stopGroup = null;
    }
}
