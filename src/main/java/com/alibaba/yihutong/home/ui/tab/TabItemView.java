/*
 * Custom tab cell that inflates its own layout when constructed. It is then filled by setUp with a
 * title, a state-dependent icon and a text color list, and by showTabHint with a count badge.
 * initViews looks up the child views once, so both setters work only after construction and rely
 * on the layout containing those three ids.
 */
package com.alibaba.yihutong.home.ui.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.yihutong.home.R;

public class TabItemView extends FrameLayout {

    private AppCompatImageView iconView;
    private TextView titleView;

    private TextView hintView;//消息提示View

    public TabItemView(@NonNull Context context) {
        // Delegates to the two-argument constructor, so initViews runs exactly once on this path.
        this(context, null);

    }

    public TabItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TabItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Passing this as root attaches the inflated views directly as children of this
        // FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.app_tab_item_view, this);
        titleView = findViewById(R.id.tv_tab_name);
        iconView = findViewById(R.id.iv_tab_icon);
        hintView = findViewById(R.id.view_tab_hint_text);
    }

    /**
     * The StateListDrawable and ColorStateList let the icon and title change with the view's
     * drawable state without further calls here.
     */
    public void setUp(String tabTitle, StateListDrawable tabIcon, ColorStateList titleColor) {
        titleView.setText(tabTitle);
        iconView.setImageDrawable(tabIcon);
        titleView.setTextColor(titleColor);
    }

    /**
     * isNewItem only sets the initial visibility; a count of zero or less hides the badge whatever
     * isNewItem is. The text and background are still updated while hidden, so a later visibility
     * change shows current values.
     */
    public void showTabHint(int count, boolean isNewItem) {
        hintView.setVisibility(isNewItem ? View.VISIBLE : View.GONE);
        String countStr = String.valueOf(count);
        if (count > 99) {
            countStr = "99+";
        }

        hintView.setText(countStr);
        // Counts 1 to 9 use the common_bg_red_count_dot background, and larger counts use the plus
        // variant; for example, 150 shows "99+" on the plus background, and 5 shows "5" on the
        // dot.
        if (count <= 0) {
            hintView.setVisibility(View.GONE);
        } else if (count <= 9) {
            hintView.setBackgroundResource(R.drawable.common_bg_red_count_dot);
        } else {
            hintView.setBackgroundResource(R.drawable.common_bg_red_count_plus_dot);
        }
    }
}
