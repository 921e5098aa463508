/*
 * Binds LanguageActivity's recycler view and label from the inflated layout, and clears them again
 * on unbind. The constructor must run before the activity uses either field. A second unbind finds
 * the activity reference already cleared and throws.
 */
package mo.gov.smart.common.setting.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mo.gov.safp.portal.R;

public class LanguageActivity_ViewBinding implements Unbinder {
  private LanguageActivity activity;

  @UiThread
  public LanguageActivity_ViewBinding(LanguageActivity activity, View source) {
    this.activity = activity;

    // findRequiredViewAsType fails when an id is missing or has the wrong view type, so the layout
    // must contain both views.
    activity.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    activity.mLabelTextView = Utils.findRequiredViewAsType(source, R.id.label, "field 'mLabelTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LanguageActivity target = this.activity;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    target.mRecyclerView = null;
    target.mLabelTextView = null;
  }
}
