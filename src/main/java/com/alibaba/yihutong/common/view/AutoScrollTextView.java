/*
 * Draws its own single-line marquee instead of the TextView text. init measures the text and the
 * view, then fixes the start and reset positions. Each onDraw paints the text at startX minus
 * scrollX. While isStarting is set, each frame moves it left by half a pixel and calls invalidate,
 * which schedules the next frame. init must run after the text is set, because until then onDraw
 * paints an empty string. The scroll offset and the running flag survive instance-state saving
 * through SavedState.
 */
package com.alibaba.yihutong.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class AutoScrollTextView extends TextView {

    public static final String TAG = AutoScrollTextView.class.getSimpleName();

    private float textWidth = 0;
    private float viewWidth = 0;
    private float scrollX = 0;
    private float baseline = 0;
    private float startX = 0;
    private float resetX = 0;

    /**
     * Public, so callers can read or change it directly; onDraw checks it every frame, so a change
     * takes effect on the next frame.
     */
    public boolean isStarting = false;

    private Paint paint = null;

    private String text = "";

    public AutoScrollTextView(Context context) {
        super(context);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(WindowManager windowManager) {
        paint = getPaint();
        text = getText().toString();

        textWidth = paint.measureText(text);
        // getWidth is 0 before layout, so the display width is used as a fallback.
        viewWidth = getWidth();
        if (viewWidth == 0 && windowManager != null) {
            viewWidth = windowManager.getDefaultDisplay().getWidth();
        }

        // With textWidth 100 and viewWidth 300, text starts at x = 400 - 100 = 300, the right
        // edge. It moves left until scrollX passes resetX 500, where x = -100 and the text is
        // fully off the left side. Then it restarts at 300.
        scrollX = textWidth;
        startX = viewWidth + textWidth;
        resetX = viewWidth + 2 * textWidth;
        // Baseline is estimated as text size plus top padding rather than from font metrics.
        baseline = getTextSize() + getPaddingTop();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only this drawText appears on screen.
        canvas.drawText(text, startX - scrollX, baseline, paint != null ? paint : getPaint());

        if (!isStarting) {
            return;
        }

        // Speed is tied to frame rate: half a pixel per drawn frame.
        scrollX += 0.5;
        if (scrollX > resetX) {
            scrollX = textWidth;
        }

        // Requesting another draw makes the animation loop; the loop ends once isStarting is
        // false.
        invalidate();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Only the offset and flag are restored; startX, resetX and the widths stay at their
        // current values until init runs again.
        scrollX = ss.scrollOffset;
        isStarting = ss.starting;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.scrollOffset = scrollX;
        ss.starting = isStarting;
        return ss;
    }

    public static class SavedState extends BaseSavedState {
        public boolean starting = false;
        public float scrollOffset = 0;

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // The boolean goes in as a one-element array; the constructor reading the Parcel must
            // read the same fields in the same order.
            boolean[] argStart = new boolean[1];
            argStart[0] = starting;
            out.writeBooleanArray(argStart);
            out.writeFloat(scrollOffset);
        }

        private SavedState(Parcel in) {
            super(in);
            boolean[] argStart = new boolean[1];
            in.readBooleanArray(argStart);
            starting = argStart[0];
            scrollOffset = in.readFloat();
        }


        @SuppressWarnings("unused")
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }

        };
    }

    /**
     * 开始滚动
     */
    public void startScroll() {
        isStarting = true;
        invalidate();
    }

    /**
     * 停止滚动
     */
    public void stopScroll() {
        isStarting = false;
        invalidate();
    }
}
