/*
 * Binds AboutActivity's two view fields from the inflated layout, and unbind clears them again.
 * The constructor fails if either id is missing from the layout.
 */
package mo.gov.smart.common.setting.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mo.gov.safp.portal.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    target.mCurrentVersionView = Utils.findRequiredViewAsType(source, R.id.current_version, "field 'mCurrentVersionView'", TextView.class);
    target.mNewVersionLayout = Utils.findRequiredView(source, R.id.new_version_layout, "field 'mNewVersionLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // target also marks whether binding is active: the first unbind nulls it, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCurrentVersionView = null;
    target.mNewVersionLayout = null;
  }
}
