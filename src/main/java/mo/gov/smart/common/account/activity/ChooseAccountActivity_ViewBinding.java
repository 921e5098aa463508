/*
 * Looks up the activity's RecyclerView in the inflated view, stores it in the activity's field,
 * and clears that field again on unbind.
 */
package mo.gov.smart.common.account.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mo.gov.safp.portal.R;

public class ChooseAccountActivity_ViewBinding implements Unbinder {
  private ChooseAccountActivity target;

  @UiThread
  public ChooseAccountActivity_ViewBinding(ChooseAccountActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if recycler_view is missing or is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseAccountActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
