/*
 * A settings row built from an inflated layout: left icon, title, description, status label,
 * switch, red dot, right image, arrow, bottom divider, explanation text and a bottom area. The
 * attribute constructor inflates the layout, finds each child, then reads the CommonSettingView
 * XML attributes and applies them through the same setters callers use later. Most setters toggle
 * visibility between VISIBLE and GONE. The status label either shows the given text or falls back
 * to an enabled/disabled string, with color and background chosen by the enable flag.
 */
package com.alibaba.yihutong.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.yihutong.common.R;

public class CommonSettingView extends LinearLayout {

    private Context context;

    /**
     * 左侧图标
     */
    private ImageView leftIcon;
    /**
     * 标题文本
     */
    private TextView titleView;
    /**
     * 描述文本
     */
    private TextView describeView;
    /**
     * 状态
     */
    private TextView statusView;
    /**
     * 红点
     */
    private View redDot;
    /**
     * 开关
     */
    private View switchView;
    /**
     * 右侧图标
     */
    private ImageView rightAreaImage;
    /**
     * 右侧箭头
     */
    private ImageView arrowView;
    /**
     * 底部分割线
     */
    private View bottomDivider;
    /**
     * 补充解释
     */
    private TextView explainView;
    /**
     * 底部区域
     */
    private LinearLayout spanArea;


    /**
     * This constructor does not inflate the layout, so every child view field stays null.
     */
    public CommonSettingView(Context context) {
        super(context);
        this.context = context;
    }

    public CommonSettingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Any exception while inflating or reading attributes is printed and swallowed, which can
        // leave the row only partly set up.
        try {
            inflate(context, R.layout.view_common_setting, this);
            leftIcon = (ImageView) findViewById(R.id.img_left);
            titleView = (TextView) findViewById(R.id.tv_title);
            describeView = (TextView) findViewById(R.id.tv_describe);
            statusView = (TextView) findViewById(R.id.tv_btn_status);
            redDot = findViewById(R.id.red_dot);
            switchView = findViewById(R.id.view_switch);
            rightAreaImage = (ImageView) findViewById(R.id.img_right_area);
            arrowView = (ImageView) findViewById(R.id.img_arrow);
            bottomDivider = findViewById(R.id.bottom_divider);
            explainView = (TextView) findViewById(R.id.tv_explain);
            spanArea = (LinearLayout) findViewById(R.id.ll_span_area);

            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CommonSettingView);
            // All boolean attributes default to false except the arrow and the bottom divider,
            // which show unless set false in XML.
            if (null != attributes) {
                int leftIconId = attributes.getResourceId(R.styleable.CommonSettingView_left_icon, 0);
                String titleText = attributes.getString(R.styleable.CommonSettingView_title_text);
                float titleSize = attributes.getDimension(R.styleable.CommonSettingView_title_size, 0);
                String statusText = attributes.getString(R.styleable.CommonSettingView_show_status_text);
                String describeText = attributes.getString(R.styleable.CommonSettingView_describe_text);
                String explainText = attributes.getString(R.styleable.CommonSettingView_explain_text);

                boolean showSwitch = attributes.getBoolean(R.styleable.CommonSettingView_show_switch, false);
                boolean showSwitchSelected = attributes.getBoolean(R.styleable.CommonSettingView_show_switch_selected, false);
                boolean showStatusVisible = attributes.getBoolean(R.styleable.CommonSettingView_show_status_visible, false);
                boolean showStatusEnable = attributes.getBoolean(R.styleable.CommonSettingView_show_status_enable, false);
                boolean showRedDot = attributes.getBoolean(R.styleable.CommonSettingView_show_red_dot, false);
                boolean showArrow = attributes.getBoolean(R.styleable.CommonSettingView_show_right_arrow, true);
                boolean showBottomDivider = attributes.getBoolean(R.styleable.CommonSettingView_show_bottom_divider, true);

                int leftDrawableId = attributes.getResourceId(R.styleable.CommonSettingView_left_icon, 0);


                //赋值UI
                setLeftIcon(leftIconId);
                // An unset title_size reads as 0, and setTextSize ignores non-positive values, so
                // the size from the layout stays.
                setTextSize(titleSize);
                setTitleText(titleText);
                setDescribeText(describeText);
                setExplainText(explainText);

                setShowRedDot(showRedDot);
                setShowRightArrow(showArrow);
                setShowBottomDivider(showBottomDivider);
                setLeftIcon(leftDrawableId);

                // Status is applied after the other fields, so its text, color and background
                // follow the visible, enable and text attributes.
                updateStatus(showStatusVisible, showStatusEnable, statusText);
                updateSwitch(showSwitch, showSwitchSelected);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateStatus(boolean visible, boolean statusEnable, String statusText) {
        statusView.setVisibility(visible ? VISIBLE : GONE);
        // With status text "On" and enable true, "On" is shown in the important color; with no
        // text, setStatusBtnEnable supplies the enable or disable string instead.
        if (!TextUtils.isEmpty(statusText)) {
            statusView.setText(statusText);
            statusView.setTextColor(getResources().getColor(statusEnable ? R.color.gov_important_color : R.color.gov_hint_color));
            statusView.setBackgroundResource(statusEnable ? R.drawable.shape_r_12dp_bg_4d13a07b : R.drawable.shape_r_12dp_bg_f5f5f8);
        } else {
            setStatusBtnEnable(statusEnable);
        }
    }

    private void updateSwitch(boolean visible, boolean selected) {
        switchView.setVisibility(visible ? VISIBLE : GONE);
        switchView.setSelected(selected);
    }

    private void setLeftIcon(int resId) {
        // Hidden first, so an id of 0 (the default for an unset attribute) or below leaves the
        // icon hidden.
        leftIcon.setVisibility(GONE);
        if (resId <= 0) {
            return;
        }
        leftIcon.setImageResource(resId);
        leftIcon.setVisibility(VISIBLE);
    }

    public String getTitleText() {
        return titleView.getText().toString();
    }

    public void setTitleText(String title) {
        titleView.setText(title);
        // The accessibility description is the title followed by the common button string.
        titleView.setContentDescription(title + getResources().getString(R.string.common_button));
    }

    public void setDescribeText(String describe) {
        // null or empty text hides the description; any other text shows it.
        if (TextUtils.isEmpty(describe)) {
            describeView.setVisibility(GONE);
            return;
        } else {
            describeView.setVisibility(VISIBLE);
        }
        describeView.setText(describe);
    }

    public void setExplainText(String explain) {
        // Empty text returns without touching visibility, so an explanation once shown is not
        // hidden by this method.
        if (TextUtils.isEmpty(explain)) {
            return;
        }
        explainView.setVisibility(VISIBLE);
        explainView.setText(explain);
    }

    public void setArrowClickListener(OnClickListener listener) {
        arrowView.setOnClickListener(listener);
    }

    public void setRightAreaClickListener(OnClickListener listener) {
        rightAreaImage.setOnClickListener(listener);
    }

    public void setRightAreaImage(int resId) {
        rightAreaImage.setImageResource(resId);
    }

    public void setShowBottomDivider(boolean show) {
        bottomDivider.setVisibility(show ? VISIBLE : GONE);
    }

    public void setShowBottomSpanArea(boolean show) {
        spanArea.setVisibility(show ? VISIBLE : GONE);
    }

    public void setShowRedDot(boolean show) {
        redDot.setVisibility(show ? VISIBLE : GONE);
    }

    public void setShowRightAreaImage(boolean show) {
        rightAreaImage.setVisibility(show ? VISIBLE : GONE);
    }

    public void setShowRightArrow(boolean show) {
        arrowView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setShowRightArrowVisible(boolean show) {
        // INVISIBLE keeps the arrow's space in the layout, unlike setShowRightArrow, which uses
        // GONE.
        arrowView.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void setStatusBtnEnable(boolean enable) {
        // Replaces any custom status text with the shared enable or disable string.
        statusView.setText(context.getResources().getString(enable ? R.string.common_enable : R.string.common_disable));
        statusView.setTextColor(getResources().getColor(enable ? R.color.gov_important_color : R.color.gov_hint_color));
        statusView.setBackgroundResource(enable ? R.drawable.shape_r_12dp_bg_4d13a07b : R.drawable.shape_r_12dp_bg_f5f5f8);
    }

    public void setTextSize(float titleSize) {
        if (titleSize > 0) {
            // The value is taken as raw pixels, which matches getDimension already converting the
            // XML dimension to pixels.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }
    }

    public void setTextSizeDp(float dp) {
        if (dp > 0) {
            // Same rule as setTextSize, but the value is in density-independent pixels.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
        }
    }


}
