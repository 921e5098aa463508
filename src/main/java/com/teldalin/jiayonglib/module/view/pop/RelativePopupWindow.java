/*
 * Extends PopupWindow with two ways of placing content. showAtBottom spans the screen width and
 * docks to the bottom of an activity's content view with the picker animation.
 * showRelativeToWithOffset measures the content, starts from the anchor's bottom-left corner plus
 * any offset, and shifts by the popup and anchor sizes for the chosen vertical and horizontal
 * alignment. The popup is then shown as a drop-down when kept on screen, or at absolute window
 * coordinates otherwise.
 */
package com.teldalin.jiayonglib.module.view.pop;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.core.widget.PopupWindowCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.teldalin.jiayonglib.R;
import com.teldalin.jiayonglib.module.view.util.DensityUtil2;

public class RelativePopupWindow extends PopupWindow {

    /**
     * Turns a popup width or height into a MeasureSpec. WRAP_CONTENT measures unconstrained and
     * any other value measures exactly.
     */
    private static int toMeasureSpec(int size) {
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(size), getMeasureMode(size));
    }

    private static int getMeasureMode(int size) {
        return size == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.UNSPECIFIED :
                View.MeasureSpec.EXACTLY;
    }

    public RelativePopupWindow() {
        super();
    }

    public RelativePopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativePopupWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RelativePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public void showAtBottom(Activity activity) {
        // Resizing for the soft keyboard keeps the bottom-docked content above the keyboard.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        int width = DensityUtil2.getScreenWidth(activity);
        setWidth(width);
        setAnimationStyle(R.style.picker_pop_anim);
        showAtLocation((View) activity.getWindow().findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void showRelativeToWithOffset(@NonNull View anchor, int verticalAlign, int horizontalAlign, int offsetX, int offsetY, boolean keepInScreen) {
        setClippingEnabled(keepInScreen);
        int x = offsetX;
        int y = offsetY;

        View contentView = getContentView();
        // The content is measured up front because the alignment maths needs the popup size before
        // it is shown.
        contentView.measure(toMeasureSpec(getWidth()), toMeasureSpec(getHeight()));

        int popWidth = contentView.getMeasuredWidth();
        int popHeight = contentView.getMeasuredHeight();

        // Only absolute placement needs window coordinates. The drop-down path is already
        // positioned relative to the anchor's bottom-left.
        if (!keepInScreen) {
            int[] coord = new int[2];
            anchor.getLocationInWindow(coord);
            x += coord[0];
            y += coord[1] + anchor.getHeight();
        }

        // y starts at the anchor's bottom edge
        switch (verticalAlign) {
            case 0: // centered on the anchor
                // Example: with anchor height 40 and popup height 100, y moves up 70, so the
                // popup's centre lines up with the anchor's centre.
                y -= popHeight / 2 + anchor.getHeight() / 2;
                break;
            case 1: // above the anchor
                // Example: with anchor height 40 and popup height 100, y moves up 140, so the
                // popup's bottom touches the anchor's top. Value 2 and unknown values fall to
                // default, which leaves the popup directly below.
                y -= popHeight + anchor.getHeight();
                break;
            case 3: // top edges aligned
                y -= anchor.getHeight();
                break;
            case 4: // bottom edges aligned
                y -= popHeight;
                break;
            default:
                break;
        }

        // x starts at the anchor's left edge
        switch (horizontalAlign) {
            case 0: // centered on the anchor
                // Example: with anchor width 80 and popup width 200, x moves by -60, centring the
                // popup over the anchor. Value 3 and unknown values keep the left edges aligned.
                x += anchor.getWidth() / 2 - popWidth / 2;
                break;
            case 1: // left of the anchor
                x -= popWidth;
                break;
            case 2: // right of the anchor
                x += anchor.getWidth();
                break;
            case 4: // right edges aligned
                // Example: with widths 200 and 80, x moves left 120, so both right edges coincide.
                x -= popWidth - anchor.getWidth();
                break;
            default:
                break;
        }

        if (keepInScreen) {
            // The anchor-relative offsets go to the compat drop-down call with gravity 0, and
            // clipping was enabled above.
            PopupWindowCompat.showAsDropDown(this, anchor, x, y, 0);
        } else {
            showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        }
    }

    public void showRelativeToDefaultOffset(@NonNull View anchor, int verticalAlign, int horizontalAlign, boolean keepInScreen) {
        showRelativeToWithOffset(anchor, verticalAlign, horizontalAlign, 0, 0, keepInScreen);
    }
}
