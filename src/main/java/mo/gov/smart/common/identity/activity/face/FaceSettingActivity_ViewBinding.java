/*
 * Looks up the RecyclerView of FaceSettingActivity in the given view tree and clears the reference
 * on unbind. The constructor does the binding, and unbind may be called only once.
 */
package mo.gov.smart.common.identity.activity.face;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mo.gov.safp.portal.R;

public class FaceSettingActivity_ViewBinding implements Unbinder {
  private FaceSettingActivity target;

  @UiThread
  public FaceSettingActivity_ViewBinding(FaceSettingActivity target, View source) {
    this.target = target;

    // ButterKnife throws here rather than leaving the field null if recycler_view is missing or is
    // not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FaceSettingActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
