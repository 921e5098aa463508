/*
 * Builds a title bar by inflating a layout into this RelativeLayout and keeping references to its
 * back image, centre title, right image, right text and left and right containers. The
 * two-argument constructor reads XML attributes for back visibility, title, accessibility text and
 * an optional styled right text. The public setters then change those child views at run time.
 * setShowBack and onDraw share the showBack flag, so the back image's visibility is applied in
 * both places.
 */
package com.alibaba.yihutong.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.yihutong.common.R;

public class TitleBar extends RelativeLayout {

    private Context context;
    private RelativeLayout titleBarBg;
    private ImageView leftImage;
    private TextView centerText;
    private ImageView rightImage;
    private TextView rightText;
    private LinearLayout leftContainer;
    private LinearLayout rightContainer;

    private View hideLine;
    /**
     * The default here is false, but the constructor overwrites it from title_left_back, which
     * defaults to true, so a bar declared without that attribute shows its back image.
     */
    private boolean showBack = false;

    public TitleBar(Context context) {
        this(context, null);
    }

    /**
     * Inflates the layout; the one-argument constructor delegates here with no attributes.
     */
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false, so the inflated root takes the fixed-height params set below
            // before addView attaches it.
            View layout = inflater.inflate(R.layout.view_titlebar, this, false);
            layout.setLayoutParams(new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) getResources().getDimension(R.dimen.gov_title_bar_height))
            );
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
            titleBarBg = layout.findViewById(R.id.rl_titleBar_bg);
            leftImage = layout.findViewById(R.id.title_left);
            centerText = layout.findViewById(R.id.title_center);
            rightImage = layout.findViewById(R.id.title_right_img);
            rightText = layout.findViewById(R.id.title_right_text);
            leftContainer = layout.findViewById(R.id.lin_left);
            rightContainer = layout.findViewById(R.id.lin_right);
            hideLine = layout.findViewById(R.id.title_bottom_line);
            addView(layout);
            // By default, tapping the back image finishes the hosting Activity;
            // setOnLeftClickListener replaces this listener.
            leftImage.setOnClickListener(view -> finishActivity(context, view));
            //返回
            showBack = typedArray.getBoolean(R.styleable.TitleBar_title_left_back, true);
            setShowBack(showBack);
            String text = typedArray.getString(R.styleable.TitleBar_title_center_text);
            String desc = typedArray.getString(R.styleable.TitleBar_title_center_desc);
            String rightStr = typedArray.getString(R.styleable.TitleBar_title_right_text);
            // This must run after the findViewById calls, because styleRightText reads both
            // rightText and centerText.
            if (typedArray.getBoolean(R.styleable.TitleBar_title_right_text_style, false)) {
                styleRightText();
            }
            centerText.setText(text);
            // Titles longer than 22 characters drop to 14sp: a 23-character title shrinks, and a
            // 22-character title keeps the layout's size. setCenterText does not repeat this
            // check.
            if (!TextUtils.isEmpty(text) && text.length() > 22) {
                centerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
            centerText.setContentDescription(desc);
            if (!TextUtils.isEmpty(rightStr)) {
                rightText.setText(rightStr);
                // The accessibility description is the visible label followed by the common_button
                // string.
                final String right = rightStr + context.getString(R.string.common_button);
                rightText.setContentDescription(right);
            }
            typedArray.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pads the right text, gives it a green rounded background and white text, and sets the centre
     * title's end margin to the right text's max width plus 17dp, the same 17dp given to rightText
     * as its right margin.
     */
    private void styleRightText() {
        rightText.setPadding(dip2px(12f), dip2px(6f), dip2px(12f), dip2px(6f));
        rightText.setBackgroundResource(R.drawable.bg_green_radius6);
        rightText.setTextColor(getResources().getColor(R.color.white));
        LinearLayout.LayoutParams baseLayoutParams = (LinearLayout.LayoutParams) rightText.getLayoutParams();
        if (baseLayoutParams != null) {
            baseLayoutParams.rightMargin = dip2px(17f);
            baseLayoutParams.topMargin = dip2px(5f);
            baseLayoutParams.bottomMargin = dip2px(5f);
        }
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) centerText.getLayoutParams();
        layoutParams.setMarginEnd(rightText.getMaxWidth() + dip2px(17f));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Each time onDraw runs, leftImage's visibility is reset from showBack.
        super.onDraw(canvas);
        if (showBack) {
            leftImage.setVisibility(VISIBLE);
        } else {
            leftImage.setVisibility(GONE);
        }
    }

    public void addViewToLeft(View v) {
        leftContainer.addView(v);
    }

    public void addViewToRight(View v) {
        rightContainer.addView(v);
    }

    public void removeLeft(View v) {
        leftContainer.removeView(v);
    }

    /**
     * Treats id as a child position within leftContainer, as passed to removeViewAt.
     */
    public void removeLeft(int id) {
        leftContainer.removeViewAt(id);
    }

    public void removeRight(View v) {
        rightContainer.removeView(v);
    }

    public void removeRight(int id) {
        rightContainer.removeViewAt(id);
    }

    public void removeLeft() {
        leftContainer.removeAllViews();
    }

    public void removeRight() {
        rightContainer.removeAllViews();
    }

    public void setRightImage(int id) {
        // A zero or negative id hides the right image instead of loading a resource, so
        // setRightImage(0) clears it.
        if (id <= 0) {
            rightImage.setVisibility(View.GONE);
            return;
        }
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageResource(id);
    }

    public void removeCenter() {
        // Detaches the title from its parent. A second call finds no parent and does nothing, and
        // setCenterText still updates the detached view.
        ViewGroup parent = (ViewGroup) centerText.getParent();
        if (parent != null) {
            parent.removeView(centerText);
        }
    }

    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
        if (showBack) {
            leftImage.setVisibility(VISIBLE);
        } else {
            leftImage.setVisibility(GONE);
        }
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    public void setRightText(int id) {
        rightText.setText(id);
    }

    public void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }

    public void setOnRightTextClickListener(OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }

    public void setLeftImage(int id) {
        leftImage.setImageResource(id);
    }

    public void setOnLeftClickListener(OnClickListener listener) {
        leftImage.setOnClickListener(listener);
    }

    public void setOnRightImgClickListener(OnClickListener listener) {
        rightImage.setOnClickListener(listener);
    }

    public void setCenterText(String centerTxt) {
        centerText.setText(centerTxt);
    }

    public void setCenterText(int textId) {
        centerText.setText(textId);
    }

    public void setCenterTextColor(int color) {
        centerText.setTextColor(color);
    }

    /**
     * Resolves a colour resource id and colours this outer view, while setTitleBackgroundResources
     * sets a drawable on the inner titleBarBg.
     */
    public void setTitleBackgroundColor(int bacId) {
        setBackgroundColor(getResources().getColor(bacId));
    }

    public void setTitleBackgroundResources(int bacId) {
        titleBarBg.setBackgroundResource(bacId);
    }

    public void setHideLine() {
        hideLine.setVisibility(GONE);
    }

    /**
     * The context from the constructor must be an Activity, since it is cast before finish is
     * called.
     */
    private static void finishActivity(Context context, View v) {
        ((Activity) context).finish();
    }

    public void setTextSize(float size) {
        centerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * Sets the inner background, hides the right container, and switches both the title colour and
     * the back icon to white.
     */
    public void setTitleEasy(int bacId) {
        titleBarBg.setBackgroundResource(bacId);
        rightContainer.setVisibility(GONE);
        centerText.setTextColor(getResources().getColor(R.color.white));
        leftImage.setImageResource(R.drawable.common_icon_back_white);
    }

    public int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: at density 2.75, 6dp gives
        // 16.5 + 0.5, which becomes 17.
        return (int) (dpValue * scale + 0.5f);
    }
}
