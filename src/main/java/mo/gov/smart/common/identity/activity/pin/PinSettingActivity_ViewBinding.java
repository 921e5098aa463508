package mo.gov.smart.common.identity.activity.pin;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mo.gov.safp.portal.R;

/**
 * Binds PinSettingActivity's mRecyclerView to the view with id recycler_view, and clears it on
 * unbind.
 */
public class PinSettingActivity_ViewBinding implements Unbinder {
  private PinSettingActivity target;

  @UiThread
  public PinSettingActivity_ViewBinding(PinSettingActivity target, View source) {
    this.target = target;

    // Throws an IllegalStateException when the layout has no recycler_view, or when that view is
    // not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PinSettingActivity target = this.target;
    // Calling unbind twice fails here, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
