/*
 * Font-size picker built on a seek bar, where each progress step maps to an entry in textSizes,
 * fontScales and the label array. onDraw draws a thin track, a dot at each of the getMax()+1 steps
 * and, below the selected step, its label, then lets the base class draw on top; onMeasure adds
 * room for that label. Taps are resolved only on release, through items registered with addItem
 * whose bounds are fractions of the view size. The same items back the ExploreByTouchHelper
 * virtual views, so touch and accessibility clicks both end in onItemClicked. init must run first,
 * since it loads labels, converts the dp fields to pixels and creates the helper.
 */
package com.alibaba.yihutong.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import com.alibaba.yihutong.common.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class FontSeekBar extends androidx.appcompat.widget.AppCompatSeekBar {

    // 原始字号，绘制时按 dp 换算
    private int[] textSizes = new int[]{14, 16, 19, 22};
    /**
     * Scale per step, parallel to textSizes: 14/16 = 0.875, 19/16 = 1.1875 and 22/16 = 1.375, so
     * index 1 is scale 1.
     */
    public static float[] FONT_SIZE_STANDARD = new float[]{0.875f, 1f, 1.1875f, 1.375f};
    /**
     * Second scale table of the same length; setFontScale matches against it too, but it is not
     * the default for fontScales.
     */
    public float[] FONT_SIZE_EASY = new float[]{0.8889f, 1f, 1.2222f, 1.3333334f};
    private float[] fontScales = FONT_SIZE_STANDARD;

    private String[] labels;

    private final Paint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();
    /**
     * itemSize, extraHeight and trackHeight start in dp and are turned into pixels once by init.
     */
    private float itemSize = 18f;
    private float extraHeight = 40f;
    private int trackHeight = 10;

    /**
     * Tap targets added by addItem; a virtual view id is a position in this list, which need not
     * equal the progress the item selects.
     */
    private final List<Item> items = new ArrayList<>();
    private FontSeekBar.SeekBarAccessibilityHelper accessibilityHelper;

    public FontSeekBar(Context context) {
        super(context);
        init(context);
    }

    public FontSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FontSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Draws the label for step i centered at x, 39 dp below the vertical middle. The step wraps by
     * the label count, so labels must not be empty. For the first and last labels x is replaced so
     * the centered text stays inside the view: with text 60 px wide the first is centered at 30
     * and the last at getWidth() - 35.
     */
    private void drawLabel(int x, int i, Canvas canvas) {
        int canvasHeight = canvas.getHeight();
        int p = i % labels.length;
        String label = labels[p];
        int y = 0;
        int left = 0;
        textPaint.getTextBounds(label, left, label.length(), bounds);
        textPaint.setTextSize(getSize(textSizes[1]));
        y = canvasHeight / 2 + getSize(39f);
        // 首尾位置修正
        if (p == 0) {
            x = bounds.width() / 2;
        } else if (p == labels.length - 1) {
            x = getWidth() - bounds.width() / 2 - 5;
        }
        canvas.drawText(label, x, y, textPaint);
    }

    /**
     * Draws a 1 dp line centered vertically between the paddings and leaves that rectangle in the
     * shared bounds field, which onDraw reads right after to get the track width.
     */
    private void drawTrack(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        bounds.left = getPaddingLeft();
        bounds.right = width - getPaddingRight();
        bounds.top = height / 2 - getSize(0.5f);
        bounds.bottom = bounds.top + getSize(1f);
        canvas.drawRect(bounds, trackPaint);
    }

    /**
     * Scales fractional bounds into pixels, top and bottom by h and left and right by w,
     * truncating each; 0.25 of a 400 px width gives 100.
     */
    protected static void scaleRectF(RectF rectF, Rect recTmp, int w, int h) {
        recTmp.top = (int) ((float) rectF.top * h);
        recTmp.bottom = (int) ((float) rectF.bottom * h);
        recTmp.left = (int) ((float) rectF.left * w);
        recTmp.right = (int) ((float) rectF.right * w);
    }

    /**
     * Selects the step whose table value equals fontScale exactly, checking FONT_SIZE_STANDARD and
     * then FONT_SIZE_EASY, so a match in the second table wins. 1.1875f matches, but a nearby
     * value such as 1.19f does not; with no match progress is left unchanged.
     */
    public void setFontScale(float fontScale) {
        for (int i = 0; i < fontScales.length; i++) {
            if (new BigDecimal(FONT_SIZE_STANDARD[i]).equals(new BigDecimal(fontScale))) {
                setProgress(i);
                break;
            }
        }

        for (int j = 0; j < fontScales.length; j++) {
            if (new BigDecimal(FONT_SIZE_EASY[j]).equals(new BigDecimal(fontScale))) {
                setProgress(j);
                break;
            }
        }
    }

    /**
     * Selects the first step whose size, converted from dp to pixels by getSize, equals the
     * argument; at density 2, passing 38 selects step 2 (19 dp). No match leaves progress as it
     * is.
     */
    public void setTextSize(int textSizeSp) {
        for (int i = 0; i < textSizes.length; i++) {
            if (getSize(textSizes[i]) == textSizeSp) {
                setProgress(i);
                break;
            }
        }
    }

    /**
     * l, t, r and b are fractions of the view width and height, and i is the progress set when the
     * item is clicked. Items are appended, so ids follow call order and overlapping bounds resolve
     * to the earliest added.
     */
    public void addItem(String item, float l, float t, float r, float b, int i) {
        Item item1 = new Item();
        Item.setBounds(item1, new RectF(l, t, r, b));
        Item.setLabel(item1, item);
        Item.setSelected(item1, false);
        Item.setIndex(item1, i);
        items.add(item1);
    }

    @Override
    @TargetApi(14)
    public boolean dispatchHoverEvent(MotionEvent event) {
        // Gives the helper the first chance to map hover to a virtual item for touch exploration;
        // unhandled events take the normal view path.
        if (accessibilityHelper.dispatchHoverEvent(event)) {
            return true;
        }

        return super.dispatchHoverEvent(event);
    }

    /**
     * Wraps the index by the length of textSizes, not fontScales, so fontScales must be at least
     * as long.
     */
    public float getRawFontScale(int index) {
        return fontScales[index % textSizes.length];
    }

    public int getRawTextSize(int index) {
        return textSizes[index % textSizes.length];
    }

    // 返回字号描述
    public String getSelectedFontSizeDesc() {
        // Progress wraps by the label count, so progress 5 with four labels gives labels[1].
        return labels[getProgress() % labels.length];
    }

    /**
     * Returns null for any id outside the list, which callers treat as no item.
     */
    protected Item getItem(int index) {
        if (index < 0 || index >= items.size()) {
            return null;
        }

        return items.get(index);
    }

    /**
     * Normalizes the point to fractions of the view size and returns the first item whose bounds
     * contain it, or -1. With width 400, x = 80 becomes 0.2 and hits an item spanning 0 to 0.25.
     */
    protected int getItemIndexUnder(float x, float y) {
        float l = x / getWidth();
        float t = y / getHeight();
        int n = items.size();

        for (int i = 0; i < n; i++) {
            Item item = items.get(i);

            if (Item.getBounds(item).contains(l, t)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Converts dp to pixels and truncates, so small values round down: 0.75 dp is 1 px at density
     * 2 and 0 px at density 1.
     */
    protected int getSize(float itemSize) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, itemSize, getResources().getDisplayMetrics());
    }

    // 返回指定位置的px文字大小
    public int getTextSize(int index) {
        return getSize(getRawTextSize(index));
    }

    protected void init(Context context) {
        labels = context.getResources().getStringArray(R.array.common_font_scale);
        itemSize = getSize(itemSize);
        extraHeight = getSize(extraHeight);
        trackHeight = getSize(trackHeight);

        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.gov_text_dark_color));
        dotPaint.setTextAlign(Paint.Align.CENTER);
        dotPaint.setColor(ContextCompat.getColor(getContext(), R.color.gov_color_dedede));
        trackPaint.setTextAlign(Paint.Align.CENTER);
        trackPaint.setColor(ContextCompat.getColor(getContext(), R.color.gov_color_ebebeb));

        accessibilityHelper = new FontSeekBar.SeekBarAccessibilityHelper(this);
        ViewCompat.setAccessibilityDelegate(this, accessibilityHelper);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int max = getMax();
        int height = getHeight();
        int y = height / 2;
        drawTrack(canvas);
        // Tick positions divide the track width by getMax(), so max must be above zero. With width
        // 400, padding 20 on each side and max 3, the track is 360 wide and dots land at 20, 140,
        // 260 and 380, each circle drawn 0.75 dp right of x.
        int recW = bounds.right - bounds.left;
        for (int i = 0; i <= max; ++i) {
            int x = getPaddingLeft() + recW * i / max;
            bounds.top = y - trackHeight / 2;
            bounds.bottom = y + trackHeight / 2;
            bounds.left = x;
            bounds.right = x + getSize(1.5f);
            if (i == getProgress()) {
                drawLabel(x, i, canvas);
            }
            canvas.drawCircle(x + getSize(0.75f), y, getSize(4f), dotPaint);
        }
        // Called last so the base seek bar paints over the dots and label.
        super.onDraw(canvas);
    }

    /**
     * Sets progress to the item's stored index, not its list position, then redraws and reports
     * the click for that virtual view. Returns false for an unknown id.
     */
    protected boolean onItemClicked(int index) {
        Item item = getItem(index);
        if (item == null) {
            return false;
        }
        int progress = Item.getIndex(item);
        setProgress(progress);
        invalidate();
        accessibilityHelper.invalidateVirtualView(index);
        accessibilityHelper.sendEventForVirtualView(index, AccessibilityEvent.TYPE_VIEW_CLICKED);
        return true;
    }

    /**
     * Keeps the base width and adds the last step's text size plus extraHeight to the height; at
     * density 2 with sizes ending in 22 that is 44 + 80 = 124 px more. The incoming measure modes
     * are kept.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        height += getSize(textSizes[textSizes.length - 1]) + extraHeight;
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(width, widthMode), MeasureSpec.makeMeasureSpec(height, heightMode));
    }

    /**
     * DOWN is consumed without reaching the base class so the later UP still arrives. UP selects
     * only through registered items, so with none a tap changes nothing. Other actions, such as
     * MOVE, go to the base seek bar.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                int index = getItemIndexUnder(event.getX(), event.getY());

                if (index >= 0) {
                    onItemClicked(index);
                }

                break;
            default:
                return super.onTouchEvent(event);
        }

        return true;
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Reported as a plain SeekBar so accessibility services treat it as one.
        return SeekBar.class.getName();
    }

    /**
     * Stores the given array as is; this does not redraw or remeasure the view.
     */
    public void setFontScales(float[] fontScales) {
        this.fontScales = fontScales;
    }

    /**
     * Read by onMeasure, setTextSize and the getters; the array is stored as given.
     */
    public void setTextSizes(int[] textSizes) {
        this.textSizes = textSizes;
    }

    /**
     * Exposes each entry of items as a virtual accessibility node whose id is its list position.
     */
    private class SeekBarAccessibilityHelper extends ExploreByTouchHelper {
        private final Rect tempRect = new Rect();

        public SeekBarAccessibilityHelper(View host) {
            super(host);
        }

        @Override
        protected void onPopulateEventForVirtualView(int virtualViewId, AccessibilityEvent event) {
            // An unknown id throws rather than producing an event with no text.
            Item item = getItem(virtualViewId);

            if (item == null) {
                throw new IllegalArgumentException("Invalid virtual view id");
            }

            event.getText().add(Item.getLabel(item));
        }

        @Override
        protected void onPopulateNodeForVirtualView(int virtualViewId, @NonNull AccessibilityNodeInfoCompat node) {
            Item item = getItem(virtualViewId);

            if (item == null) {
                throw new IllegalArgumentException("Invalid virtual view id");
            }

            node.setText(Item.getLabel(item));
            Rect tempRect = this.tempRect;
            int height = getHeight();
            int width = getWidth();
            // Item bounds are fractions, so they are scaled by the current view size to get pixel
            // bounds.
            scaleRectF(Item.getBounds(item), tempRect, width, height);
            node.setBoundsInParent(tempRect);
            node.addAction(AccessibilityNodeInfo.ACTION_CLICK);
        }

        @Override
        protected void getVisibleVirtualViews(List<Integer> virtualViewIds) {
            int n = items.size();

            for (int i = 0; i < n; i++) {
                virtualViewIds.add(i);
            }
        }

        @Override
        protected int getVirtualViewAt(float x, float y) {
            int index = getItemIndexUnder(x, y);
            // Integer.MIN_VALUE is the helper's id for no virtual view.
            return index == -1 ? Integer.MIN_VALUE : index;
        }

        @Override
        protected boolean onPerformActionForVirtualView(int i, int action, Bundle arguments) {
            // Only clicks are handled, through the same path as a tap.
            switch (action) {
                case AccessibilityNodeInfo.ACTION_CLICK:
                    return onItemClicked(i);
                default:
                    return false;
            }
        }
    }

    /**
     * Plain holder reached through static methods; bounds are fractions of the view size and index
     * is the progress to select.
     */
    public static class Item {
        private RectF bounds;
        private String label;
        private boolean selected;
        private int index;

        static RectF getBounds(FontSeekBar.Item item) {
            return item.bounds;
        }

        static String getLabel(FontSeekBar.Item item) {
            return item.label;
        }

        static int getIndex(FontSeekBar.Item item) {
            return item.index;
        }

        static void setBounds(FontSeekBar.Item item, RectF bounds) {
            item.bounds = bounds;
        }

        static void setSelected(FontSeekBar.Item item, boolean selected) {
            item.selected = selected;
        }

        static void setLabel(FontSeekBar.Item item, String label) {
            item.label = label;
        }

        static void setIndex(FontSeekBar.Item item, int index) {
            item.index = index;
        }
    }
}
