/*
 * Binds AppVariableActivity's RecyclerView field from the inflated layout, failing if the id is
 * absent. unbind releases it.
 */
package mo.gov.smart.common.setting.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mo.gov.safp.portal.R;

public class AppVariableActivity_ViewBinding implements Unbinder {
  private AppVariableActivity target;

  @UiThread
  public AppVariableActivity_ViewBinding(AppVariableActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppVariableActivity target = this.target;
    // target is null after the first unbind, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
