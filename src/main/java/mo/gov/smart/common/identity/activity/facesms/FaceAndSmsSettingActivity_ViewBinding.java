/*
 * Finds the RecyclerView of FaceAndSmsSettingActivity in the source view and clears it on unbind.
 * The constructor binds it, and unbind may be called only once.
 */
package mo.gov.smart.common.identity.activity.facesms;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mo.gov.safp.portal.R;

public class FaceAndSmsSettingActivity_ViewBinding implements Unbinder {
  private FaceAndSmsSettingActivity target;

  @UiThread
  public FaceAndSmsSettingActivity_ViewBinding(FaceAndSmsSettingActivity target, View source) {
    this.target = target;

    // ButterKnife throws instead of returning null when recycler_view is missing or has a
    // different type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FaceAndSmsSettingActivity target = this.target;
    // target is cleared by the first unbind, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
