/*
 * Draws the selfie camera overlay: a translucent dark shade with a clear rounded hole, the same
 * stretched corner frame drawable the ID-card view uses, a head outline image scaled to fit inside
 * the frame, and a message centred below it. The constructor sizes the frame from the screen width
 * and aspectRatio, places it vertically using the action bar height, and computes every rectangle
 * once. onDraw only paints from those rectangles, and setMsg swaps the text and schedules a
 * redraw.
 */
package com.talroro.camera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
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

public class SelfieFrameView extends View {
    
    /**
     * Frame height over width: a frame 864 px wide gets (int)(864 × 1.2857143) = 1110 px of
     * height.
     */
    public static float aspectRatio = 1.2857143f;
    private Paint paint;
    private RectF roundRect;
    private RectF frameRect;

    private String msg = "";
    private int textBaseline;
    private Rect textRect;
    private RectF photoRect;

    private Bitmap headPhoto;
    private NinePatch framePatch;

    private Context context;
    private int screenHeight;
    private int rectTop;
    private int rectBottom;
    private int rectLeft;
    private int rectRight;
    private int screenWidth;

    public SelfieFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // 获取屏幕尺寸
        screenWidth = DensityUtil2.getScreenWidth(context);
        screenHeight = DensityUtil2.getScreenHeight(context);
        // Leaves 72 dp of margin in total. If dpToPx(72) is 216 on a 1080 px screen, frameWidth =
        // 864 and rectLeft = (1080 − 864) / 2 = 108.
        int frameWidth = screenWidth - dpToPx(72);
        int frameHeight = (int) (frameWidth * aspectRatio);
        // The float sum comes from getActionBarHeight, and the cast truncates it to whole pixels.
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

        // Integer division; the hole is larger than the frame by this amount on each side.
        int roundDel = dpToPxValue(30) / 3;
        roundRect = new RectF(rectLeft - roundDel, rectTop - roundDel, rectRight + roundDel, rectBottom + roundDel);
        frameRect = new RectF(rectLeft, rectTop, rectRight, rectBottom);

        // The message strip starts 30 px below the frame, shares its left and right edges, and is
        // 30 px plus the text size tall.
        textRect = new Rect(rectLeft, rectBottom + 30, rectRight, rectBottom + 60 + dpToPxValue(14));

        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Baseline that centres the text between the strip's top and bottom, computed once here.
        textBaseline = textRect.top + (textRect.bottom - textRect.top - fm.bottom + fm.top) / 2 - fm.top;

        //设置画笔的对齐方式
        paint.setTextAlign(Paint.Align.CENTER);


        Bitmap frame = BitmapFactory.decodeResource(getResources(), R.drawable.id_card_frame);

        headPhoto = BitmapFactory.decodeResource(getResources(), R.drawable.head_white);
        Matrix matrix = new Matrix();
        // Scales the head image so its width equals frameWidth, with height scaled by the same
        // factor to keep its proportions.
        float scaleX = frameWidth / (float)headPhoto.getWidth();
        matrix.postScale(scaleX, scaleX); //长和宽放大缩小的比例
        headPhoto = Bitmap.createBitmap(headPhoto, 0, 0, headPhoto.getWidth(), headPhoto.getHeight(), matrix, true);
        // Height of the image when fitted to a width of frameWidth − 60, using int arithmetic. A
        // 300×400 source scaled to 864×1152 gives (804 × 1152) / 864 = 1072.
        int photoPicHeight = (frameWidth - 60) * headPhoto.getHeight() / headPhoto.getWidth();
        int photoLeft = rectLeft + 30;
        // Centres the image in the frame, then shifts it down 30 px. With frameHeight 1110 and
        // height 1072: rectTop + 30 + 19 = rectTop + 49.
        int photoTop = rectTop + 30 + (frameHeight - photoPicHeight) / 2;
        // Inset 30 px from each side so the rectangle is frameWidth − 60 wide, matching
        // photoPicHeight.
        photoRect = new RectF(photoLeft, photoTop, rectRight - 30, photoTop + photoPicHeight);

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
        // The offscreen layer limits the DST_OUT erase to the shade, so the hole reveals what is
        // beneath the view instead of clearing earlier canvas pixels.
        int sp0 = canvas.saveLayer(0f, 0f, screenWidth, screenHeight, null, Canvas.ALL_SAVE_FLAG);
        // 上层绘制黑色背景
        Bitmap bgBmp = createShadeBitmap();
        canvas.drawBitmap(bgBmp, 0, 0, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        // 绘制透明方形
        Bitmap shadeBmp = createHoleBitmap();
        canvas.drawBitmap(shadeBmp, 0, 0, paint);
        // Reset before drawFrame and drawMessage reuse this paint; otherwise the head image and
        // text would erase instead of draw.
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
        // Only the alpha of this white rounded shape matters to DST_OUT; the corner radius is 100
        // px.
        cav.drawRoundRect(roundRect, 100, 100, paint);
        return bmp;
    }

    private void drawFrame(Canvas canvas) {
        // 画角
        framePatch.draw(canvas, frameRect);
        // 画图
        canvas.drawBitmap(headPhoto, null, photoRect, paint);
    }

    private void drawMessage(Canvas canvas) {
        // Unlike the ID-card view, the message is not rotated and sits centred under the frame.
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL); //设置实心
        paint.setStrokeWidth(1);
        canvas.drawText(msg, textRect.centerX(), textBaseline, paint);
    }

    // 获取actionbar高度
    private float getActionBarHeight() {
        // Falls back to 0 when the theme defines no actionBarSize.
        TypedArray actionbarSizeTypedArray = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        float h = actionbarSizeTypedArray.getDimension(0, 0);
        actionbarSizeTypedArray.recycle();
        return h;
    }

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
     * Screen height read at construction, not the measured height of this view.
     */
    public int getViewHeight() {
        return screenHeight;
    }

    public int getViewWidth() {
        return screenWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shade goes first so the frame, head image and text are painted over it.
        drawShade(canvas);
        drawFrame(canvas);
        drawMessage(canvas);
    }

    public void setMsg(String msg) {
        this.msg = msg;
        // postInvalidate schedules onDraw and may be called off the UI thread.
        postInvalidate();
    }
}
