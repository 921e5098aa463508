/*
 * Gives typed handles to the activity_my_pdf layout under a LinearLayout root: a frame for web
 * content, two LinearLayouts, a PDFView from the pdfviewer library, a title bar and a status text.
 * inflate loads the layout and passes its root to bind. bind resolves the six ids in a fixed order
 * and stops at the first absent one by throwing with its resource name.
 */
package com.alibaba.yihutong.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alibaba.yihutong.account.R;
import com.alibaba.yihutong.common.view.TitleBar;
import com.github.barteksc.pdfviewer.PDFView;

public final class ActivityMyPdfBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flWebContent;

  @NonNull
  public final LinearLayout llEmptyView;

  @NonNull
  public final LinearLayout llPdfBg;

  /**
   * PDFView must be the view class under the pdfView id in the layout. If another class sits
   * there, the assignment from findViewById in bind throws ClassCastException.
   */
  @NonNull
  public final PDFView pdfView;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvStatus;

  private ActivityMyPdfBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flWebContent, @NonNull LinearLayout llEmptyView,
      @NonNull LinearLayout llPdfBg, @NonNull PDFView pdfView, @NonNull TitleBar titleBar,
      @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.flWebContent = flWebContent;
    this.llEmptyView = llEmptyView;
    this.llPdfBg = llPdfBg;
    this.pdfView = pdfView;
    this.titleBar = titleBar;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyPdfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies only layout parameters here. Attaching is left to addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_my_pdf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyPdfBinding bind(@NonNull View rootView) {
    int id;
    // Every id is set before its lookup, so the break hands the failing id to the code after the
    // block. fl_web_content is checked first, so it is the one reported if several views are
    // missing.
    missingId: {
      id = R.id.fl_web_content;
      FrameLayout flWebContent = rootView.findViewById(id);
      if (flWebContent == null) {
        break missingId;
      }

      id = R.id.llEmptyView;
      LinearLayout llEmptyView = rootView.findViewById(id);
      if (llEmptyView == null) {
        break missingId;
      }

      id = R.id.llPdfBg;
      LinearLayout llPdfBg = rootView.findViewById(id);
      if (llPdfBg == null) {
        break missingId;
      }

      id = R.id.pdfView;
      PDFView pdfView = rootView.findViewById(id);
      if (pdfView == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = rootView.findViewById(id);
      if (tvStatus == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all six lookups have passed.
      return new ActivityMyPdfBinding((LinearLayout) rootView, flWebContent, llEmptyView, llPdfBg,
          pdfView, titleBar, tvStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
