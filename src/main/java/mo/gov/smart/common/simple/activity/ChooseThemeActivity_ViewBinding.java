/*
 * Wires seven views of ChooseThemeActivity's layout to that activity: four are stored in its
 * ImageView fields, and all seven get click listeners that call one of its theme methods or its
 * continue method. The constructor looks up each view by id inside source and keeps a private
 * reference to each one, so that unbind can later detach the listener without another lookup.
 * unbind clears those references and the activity's fields, and it may run only once for each
 * binding.
 */
package mo.gov.smart.common.simple.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import mo.gov.safp.portal.R;

public class ChooseThemeActivity_ViewBinding implements Unbinder {
  private ChooseThemeActivity target;

  private View viewThemeSimple;

  private View viewThemeTrad;

  private View viewSimpleClick;

  private View viewTradClick;

  private View viewSimple;

  private View viewTrad;

  private View viewSubmit;

  @UiThread
  public ChooseThemeActivity_ViewBinding(final ChooseThemeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description when the id is absent, so the layout must
    // contain all seven ids. The view found here is used both as a field and as a click target.
    view = Utils.findRequiredView(source, R.id.iv_theme_simple, "field 'simpleThemeView' and method 'simpleTheme2'");
    target.simpleThemeView = Utils.castView(view, R.id.iv_theme_simple, "field 'simpleThemeView'", ImageView.class);
    // Kept only so unbind can remove the listener again.
    viewThemeSimple = view;
    // The debouncing listener drops repeated taps that arrive before the first one is handled, so
    // simpleTheme2 runs once per burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.simpleTheme2();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_theme_trad, "field 'tradThemeView' and method 'tradTheme2'");
    target.tradThemeView = Utils.castView(view, R.id.iv_theme_trad, "field 'tradThemeView'", ImageView.class);
    viewThemeTrad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tradTheme2();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_simple_click, "field 'simpleImageView' and method 'simpleTheme'");
    target.simpleImageView = Utils.castView(view, R.id.iv_simple_click, "field 'simpleImageView'", ImageView.class);
    viewSimpleClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.simpleTheme();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_trad_click, "field 'tradImageView' and method 'tradTheme'");
    target.tradImageView = Utils.castView(view, R.id.iv_trad_click, "field 'tradImageView'", ImageView.class);
    viewTradClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tradTheme();
      }
    });
    // The two text views and the submit button are click targets only; no field on the activity is
    // assigned for them.
    view = Utils.findRequiredView(source, R.id.tv_simple, "method 'simpleTheme1'");
    viewSimple = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.simpleTheme1();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_trad, "method 'tradTheme1'");
    viewTrad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tradTheme1();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'doContinue'");
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doContinue();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseThemeActivity target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.simpleThemeView = null;
    target.tradThemeView = null;
    target.simpleImageView = null;
    target.tradImageView = null;

    // Removing each listener drops its reference to the old target, so the views stop holding on
    // to the activity.
    viewThemeSimple.setOnClickListener(null);
    viewThemeSimple = null;
    viewThemeTrad.setOnClickListener(null);
    viewThemeTrad = null;
    viewSimpleClick.setOnClickListener(null);
    viewSimpleClick = null;
    viewTradClick.setOnClickListener(null);
    viewTradClick = null;
    viewSimple.setOnClickListener(null);
    viewSimple = null;
    viewTrad.setOnClickListener(null);
    viewTrad = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
