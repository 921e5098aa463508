/*
 * Vertical RecyclerView that behaves as a picker wheel: it shows visibleCount rows of itemHeight
 * pixels and snaps the row under its vertical centre into a fixed selection band whenever
 * scrolling stops. Top and bottom padding of half the window lets the first and last items reach
 * that band. draw paints a white band behind the rows and a mirrored fade over them. The
 * ScrollListener hears of the idle state only after a snap needs no further movement, so
 * subclasses read the final position rather than a position in the middle of a snap.
 */
package com.teldalin.jiayonglib.module.view.picker.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.teldalin.jiayonglib.R;
import com.teldalin.jiayonglib.module.view.util.DensityUtil2;

public class WheelRecyclerView extends RecyclerView {

    /**
     * Number of rows in the window (default 5); onMeasure fixes the height to itemHeight times
     * this value.
     */
    private int visibleCount;

    private int itemHeight;

    private int wheelWidthWeight;

    private Paint gradientPaint;

    private Paint linePaint;

    private Rect clipRect;

    /**
     * Top of the selection band, in the view's own coordinates.
     */
    private int selectionTop;

    private int selectionBottom;

    /**
     * Distance of the last snap request; zero means the centre row was already aligned.
     */
    private int scrollOffset;

    private ScrollListener scrollListener;

    public WheelRecyclerView(Context context) {
        this(context, null);
    }

    public WheelRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    private LinearLayout parentLayout;

    /**
     * Drawn before super.draw, so the rows are painted over the white band.
     */
    private void drawSelection(Canvas canvas) {
        linePaint.setColor(Color.WHITE);
        canvas.drawRect(0, selectionTop, getWidth(), selectionBottom, linePaint);
    }

    private void initAttrs(AttributeSet attr) {
        gradientPaint = new Paint();
        linePaint = new Paint();
        linePaint.setColor(Color.BLACK);
        linePaint.setStrokeWidth(1);

        // 使RecyclerView可以绘制到padding区域
        setClipToPadding(false);
        // Together with clipToPadding false, this lets rows be drawn inside the padding above and
        // below the band.
        setClipChildren(false);

        if (attr != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attr, R.styleable.WheelRecyclerView);
            visibleCount = typedArray.getInteger(R.styleable.WheelRecyclerView_visibleCount, 5);
            itemHeight = typedArray.getDimensionPixelOffset(R.styleable.WheelRecyclerView_itemHeight, getResources().getDimensionPixelSize(R.dimen.wheel_recycler_view_item_height));
            wheelWidthWeight = typedArray.getInteger(R.styleable.WheelRecyclerView_wheelWidthWeight, 1);
            typedArray.recycle();
        } else {
            visibleCount = 5;
            itemHeight = DensityUtil2.dipToPx(getContext(), 30);
            wheelWidthWeight = 1;
        }

        // Example: visibleCount 5 and itemHeight 30 give 60px padding at each end, a 150px view,
        // and a band from 60 to 90 that spans exactly the middle row.
        setPadding(0, (visibleCount / 2) * itemHeight, 0, (visibleCount / 2) * itemHeight);

        selectionTop = (visibleCount / 2) * itemHeight;
        selectionBottom = (visibleCount / 2 + 1) * itemHeight;
        clipRect = new Rect();
    }

    public View getCenterChild() {
        return findChildAt(getHeight() / 2);
    }

    /**
     * Returns the first child, in child order, whose top-to-bottom span contains y with both ends
     * inclusive, or null when no child covers y.
     */
    public View findChildAt(int y) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            int top = view.getTop();
            int bottom = top + view.getHeight();
            if (y >= top && y <= bottom) {
                return view;
            }
        }
        return null;
    }

    public void scrollToChild(View view) {
        if (view == null) {
            return;
        }
        // Child centre minus view centre; for example height 150, itemHeight 30 and child top 70
        // give 70 + 15 - 75 = 10, so the content scrolls 10px up.
        scrollOffset = view.getTop() + itemHeight / 2 - getHeight() / 2;
        smoothScrollBy(0, scrollOffset);
    }

    public void selectPosition(int position) {
        LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) getLayoutManager();
        // Throws ClassCastException unless the layout manager is a LinearLayoutManager.
        mLinearLayoutManager.scrollToPosition(position);
    }

    @Override
    public void draw(Canvas canvas) {
        drawSelection(canvas);

        super.draw(canvas);

        clipRect.set(0, 0, getWidth(), getHeight());
        // The gradient runs from the top edge to mid-height and MIRROR reflects it below, so the
        // fade is strongest at both edges and fully transparent at the centre; it is rebuilt on
        // every draw so it follows the current height.
        LinearGradient gradient = new LinearGradient(0, 0, 0, getHeight() / 2, Color.parseColor("#ddfafafa"), Color.parseColor("#00fafafa"), Shader.TileMode.MIRROR);
        gradientPaint.setShader(gradient);
        canvas.drawRect(clipRect, gradientPaint); // 上下渐变遮罩
    }

    /**
     * 设置整体大小
     * <p>
     * 测量自身的宽高 widthMeasureSpec = 32位int值 高2位值代表 测量模式 低30位值代表 某种测量模式下的规格大小
     * <p>
     * 测量模式: MeasureSpec.EXACTLY (确定模式，父view希望子view的大小是确定的，由specSize决定；) ，
     * MeasureSpec.AT_MOST (最多模式，父view希望子view的大小最多是specSize指定的值)；
     * MeasureSpec.UNSPECIFIED(未指定模式，父view完全依据子view的设计值来决定；系统内部使用)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        try {
            // A parent that is not a LinearLayout makes the cast throw, which is caught, and
            // parentLayout keeps its earlier value.
            parentLayout = (LinearLayout) this.getParent();
        } catch (Exception e) {
            e.toString();
        }
        int count = 0;
        if (parentLayout != null) {
            count = parentLayout.getChildCount();
        }
        DensityUtil2.getScreenWidth(getContext());

        // The height ignores heightMeasureSpec: for example 5 rows of 30px always measure 150px.
        setMeasuredDimension(widthMeasureSpec, itemHeight * visibleCount);
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            // A non-zero offset starts another smooth scroll whose own idle state comes back here;
            // the listener fires only when the offset is zero. With no centre child, the offset
            // from the previous snap decides.
            scrollToChild(getCenterChild());
            if (scrollListener != null && scrollOffset == 0) {
                scrollListener.onScrollState(state);
            }
        }
    }

    public interface ScrollListener {
        void onScrollState(int state);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
