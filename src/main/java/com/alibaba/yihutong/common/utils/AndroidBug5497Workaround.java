/*
 * Keeps an activity's content view sized to the part of the window that is left visible, such as
 * when the soft keyboard covers part of the screen. A global layout listener on the first child of
 * the content frame reads the visible display frame on every layout pass. When that frame's bottom
 * edge moves, the listener sets the child's height to it and asks for a new layout.
 */
package com.alibaba.yihutong.common.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.yihutong.common.PaasGlobalManager;

/**
 * 输入法遮挡问题解决
 */
public class AndroidBug5497Workaround {

    // To use this class, simply invoke assistActivity() on an Activity that already has its content view set.

    public static void assistActivity (Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private View contentView;
    private int lastVisibleHeight;
    private FrameLayout.LayoutParams contentLayoutParams;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        // The method reference holds this instance, so the listener keeps it alive even though no
        // field refers to it.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeContent);
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private int getVisibleHeight(boolean fullHeight) {
        Rect displayFrame = new Rect();
        ActivityScheduler.isFullScreen(PaasGlobalManager.getContext());
        contentView.getWindowVisibleDisplayFrame(displayFrame);
        // With fullHeight set, the result is the bottom edge measured from the top of the screen,
        // not the visible frame's own height.
        return fullHeight ? displayFrame.bottom : (displayFrame.bottom - displayFrame.top);
    }

    private void possiblyResizeContent() {
        int visibleHeight = getVisibleHeight(true);
        ActivityScheduler.isFullScreen(PaasGlobalManager.getContext());
        // Skipping unchanged heights avoids requesting a layout on every pass, since each layout
        // triggers this listener again.
        if (visibleHeight == lastVisibleHeight) {
            return;
        }

        int heightDiff = contentView.getRootView().getHeight() - visibleHeight;
        // Example: a root height of 2000 and a visible bottom of 1200 differ by 800, which is more
        // than a quarter of the root (500).
        if (heightDiff > (contentView.getRootView().getHeight() / 4)) {
            // keyboard probably just became visible
            contentLayoutParams.height = visibleHeight;
        } else {
            // keyboard probably just became hidden
            contentLayoutParams.height = visibleHeight;
        }
        contentView.requestLayout();
        lastVisibleHeight = visibleHeight;
    }
}
