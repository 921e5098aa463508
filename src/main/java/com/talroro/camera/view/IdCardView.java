/*
 * Draws the ID-document camera overlay: a translucent dark shade with a clear rounded hole, a
 * stretched corner frame, a centred add icon, and a message turned 90 degrees to the left of the
 * frame. The constructor computes every rectangle once from the screen size, the action bar height
 * and aspectRatio, and onDraw only paints from them. The getters expose the frame edges in pixels,
 * and setMsg swaps the text and schedules a redraw.
 */
package com.talroro.camera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.teldalin.jiayonglib.R;
import com.teldalin.jiayonglib.module.view.util.DensityUtil2;

public class IdCardView extends View {

    /**
     * 高宽比如 84/58
     */
    public static float aspectRatio = 1.4482758f;

    private Paint paint;
    /**
     * The frame grown by roundDel on every side; its shape is the clear hole cut in the shade.
     */
    private RectF roundRect;
    private RectF frameRect;

    private String msg = "";
    private int textBaseline;
    private Rect textRect;
    private RectF iconRect;

    private Bitmap addIcon;
    private NinePatch framePatch;

    private Context context;
    private int rectTop;
    private int rectBottom;
    private int rectLeft;
    private int rectRight;
    private int screenWidth;
    private int screenHeight;

    /**
     * Frame edges in pixels, fixed in the constructor.
     */
    public int getRectBottom() {
        return rectBottom;
    }

    public int getRectLeft() {
        return rectLeft;
    }

    public int getRectRight() {
        return rectRight;
    }

    public int getRectTop() {
        return rectTop;
    }

    /**
     * Returns the screen height read at construction, not the measured height of this view;
     * getViewWidth likewise returns the screen width.
     */
    public int getViewHeight() {
        return screenHeight;
    }

    public int getViewWidth() {
        return screenWidth;
    }

    public IdCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // 获取屏幕尺寸
        screenWidth = DensityUtil2.getScreenWidth(context);
        screenHeight = DensityUtil2.getScreenHeight(context);
        // Width left after 102 dp of margin and the 14 dp text strip. If dpToPx(102) is 306 and
        // dpToPxValue(14) is 42 on a 1080 px screen, frameWidth = 732 and frameHeight = (int)(732
        // × 1.4482758) = 1060.
        int frameWidth = screenWidth - dpToPx(102) - dpToPxValue(14);
        int frameHeight = (int) (frameWidth * aspectRatio);
        // The sum is a float because getActionBarHeight returns one, and the cast truncates. With
        // a 2340 px screen, a 168 px action bar and 210 px for 70 dp: (2340 − 1060 + 168 − 210) /
        // 2 = 619.
        rectTop = (int) ((screenHeight - frameHeight + getActionBarHeight() - dpToPx(70)) / 2);
        rectLeft = (screenWidth - frameWidth) / 2;
        rectBottom = rectTop + frameHeight;
        rectRight = rectLeft + frameWidth;

        // 抗锯齿
        paint = new Paint();
        paint.setAntiAlias(true);
        //创建画笔
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //设置画笔宽度
        paint.setStrokeWidth(3f);
        paint.setTextSize(dpToPxValue(14));

        // Integer division, so 90 px for 30 dp gives a 30 px margin.
        int roundDel = dpToPxValue(30) / 3;
        roundRect = new RectF(rectLeft - roundDel, rectTop - roundDel, rectRight + roundDel, rectBottom + roundDel);
        frameRect = new RectF(rectLeft, rectTop, rectRight, rectBottom);
        iconRect = new RectF(frameRect.centerX() - dpToPxValue(12), frameRect.centerY() - dpToPxValue(12),
                frameRect.centerX() + dpToPxValue(12), frameRect.centerY() + dpToPxValue(12));
        // A strip as wide as the text size, ending 30 px left of the frame and spanning its
        // height.
        textRect = new Rect(rectLeft - 30 - dpToPxValue(14), rectTop, rectLeft - 30, rectBottom);

        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Centres the text box vertically. For a strip 1060 px tall with fm.top −45 and fm.bottom
        // 12, the baseline is top + (1060 − 57) / 2 + 45 = top + 546.
        textBaseline = textRect.top + (textRect.bottom - textRect.top - fm.bottom + fm.top) / 2 - fm.top;

        //设置画笔的对齐方式
        paint.setTextAlign(Paint.Align.CENTER);

        addIcon = BitmapFactory.decodeResource(getResources(), R.drawable.id_card_add);
        Bitmap frame = BitmapFactory.decodeResource(getResources(), R.drawable.id_card_frame);

        // The chunk carries the nine-patch stretch data, so drawing to frameRect stretches the
        // frame while its corners keep their size.
        byte[] chunk = frame.getNinePatchChunk();
        framePatch = new NinePatch(frame, chunk, null);
    }

    private int dpToPx(float value) {
        return DensityUtil2.dipToPx(context, value);
    }

    /**
     * 创建背景遮罩
     */
    private Bitmap createShadeBitmap() {
        Bitmap bmp = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        Canvas cav = new Canvas(bmp);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb(60, 0, 0, 0));
        cav.drawRect(new RectF(0, 0, screenWidth, screenHeight), paint);
        return bmp;
    }

    private void drawShade(Canvas canvas) {
        // The offscreen layer limits the DST_OUT erase to the shade, so the hole shows what lies
        // beneath this view instead of clearing pixels already on the canvas.
        int sp0 = canvas.saveLayer(0f, 0f, screenWidth, screenHeight, null, Canvas.ALL_SAVE_FLAG);
        // 上层绘制黑色背景
        Bitmap bgBmp = createShadeBitmap();
        canvas.drawBitmap(bgBmp, 0, 0, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        // 绘制透明方形
        Bitmap shadeBmp = createHoleBitmap();
        canvas.drawBitmap(shadeBmp, 0, 0, paint);
        // Reset before drawMessage reuses this paint, or the text would erase instead of draw.
        paint.setXfermode(null);
        canvas.restoreToCount(sp0);
    }


    private int dpToPxValue(float value) {
        return DensityUtil2.dipToPx(context, value);
    }

    private Bitmap createHoleBitmap() {
        Bitmap bmp = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        Canvas cav = new Canvas(bmp);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(android.graphics.Color.WHITE);
        cav.drawRoundRect(roundRect, 100, 100, paint);
        return bmp;
    }

    private void drawFrame(Canvas canvas) {
        // 画角
        framePatch.draw(canvas, frameRect);
        // 画图标
        canvas.drawBitmap(addIcon, null, iconRect, null);
    }

    private void drawMessage(Canvas canvas) {
        canvas.save();
        paint.setColor(Color.WHITE);
        // Turns the text to run along the frame's left side; save and restore keep the rotation
        // off anything drawn later.
        canvas.rotate(90, textRect.centerX(), textRect.centerY());//旋转90度
        canvas.drawText(msg, textRect.centerX(), textBaseline, paint);
        canvas.restore();
    }

    // 获取actionbar高度
    private float getActionBarHeight() {
        TypedArray actionbarSizeTypedArray = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        // Falls back to 0 when the theme defines no actionBarSize.
        float h = actionbarSizeTypedArray.getDimension(0, 0);
        actionbarSizeTypedArray.recycle();
        return h;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shade goes first so the frame, icon and text are painted over it and not erased.
        drawShade(canvas);
        drawFrame(canvas);
        drawMessage(canvas);
    }

    public void setMsg(String msg) {
        this.msg = msg;
        postInvalidate();
    }
}
