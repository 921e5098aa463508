/*
 * Text view that draws its text heavier by stroking the glyph outlines as well as filling them,
 * and that always reports itself focused.
 */
package com.alibaba.yihutong.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

@SuppressLint("AppCompatCustomView")
public class MediumBoldTextView extends TextView {
    public MediumBoldTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Set on the shared paint before each draw, so the stroke applies on every pass.
        TextPaint tp = getPaint();
        tp.setStrokeWidth(1.5f); //设置描边宽度
        tp.setStyle(Paint.Style.FILL_AND_STROKE);//填充并描边，使文字加粗
        super.onDraw(canvas);
    }


    public MediumBoldTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MediumBoldTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
