/*
 * Full-screen face capture layout that stacks, in drawing order, a camera preview, a still-image
 * overlay, a mask with a circular hole, a dot progress ring and a rotating verify spinner. Callers
 * start the camera with startCamera and drive the ring with setProgress. verifying freezes a
 * camera frame in the overlay and swaps the ring for the spinner. getHollowedOutRect maps the
 * mask's hole into camera-preview coordinates.
 */
package com.alibaba.yihutong.common.widget.finder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.yihutong.common.R;
import com.alibaba.yihutong.common.widget.finder.camera.SenseCamera;
import com.alibaba.yihutong.common.widget.finder.camera.SenseCameraPreview;

import io.reactivex.annotations.NonNull;

import java.io.IOException;

/**
 * 人脸模型采取的全屏取景
 */
public class FaceFinderView extends ConstraintLayout {
    /**
     * 相机预览
     */
    private SenseCameraPreview cameraPreview;
    /**
     * Shows the frame captured by verifying(); GONE until then.
     */
    private ImageView resultPreview;
    private DotCircularProgressView progressView;
    private HollowedOutDetectingView hollowedOutView;
    private VerifyView verifyView;

    /**
     * Size -1 is MATCH_PARENT, and a constraint of 0 is ConstraintLayout's PARENT_ID, so each
     * child fills this layout. Children added later draw above earlier ones, which sets the
     * stacking.
     */
    private void initViews() {
        cameraPreview = new SenseCameraPreview(getContext());
        cameraPreview.setId(R.id.senseCameraPreview);
        LayoutParams cameraPreviewLayoutParams = new LayoutParams(-1, -1);
        cameraPreviewLayoutParams.leftToLeft = 0;
        cameraPreviewLayoutParams.topToTop = 0;
        addView(cameraPreview, cameraPreviewLayoutParams);

        resultPreview = new ImageView(getContext());
        // A semi-transparent white background sits behind the captured image.
        resultPreview.setBackgroundColor(Color.parseColor("#AAFFFFFF"));
        resultPreview.setId(R.id.resultPreview);
        resultPreview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams resultPreviewLayoutParams = new LayoutParams(-1, -1);
        // Pinned to all four edges of the camera preview rather than to the parent.
        resultPreviewLayoutParams.leftToLeft = cameraPreview.getId();
        resultPreviewLayoutParams.topToTop = cameraPreview.getId();
        resultPreviewLayoutParams.rightToRight = cameraPreview.getId();
        resultPreviewLayoutParams.bottomToBottom = cameraPreview.getId();
        addView(resultPreview, resultPreviewLayoutParams);
        resultPreview.setVisibility(GONE);

        hollowedOutView = new HollowedOutDetectingView(getContext());
        // The 26dp padding pulls the mask's hole in from the edges, because the hole is sized from
        // the padded area.
        int padding = dpToPx(getContext(), 26);
        hollowedOutView.setPadding(padding, padding, padding, padding);
        hollowedOutView.setId(R.id.hollowedOutDetectingView);
        LayoutParams hollowedOutDetectingViewLayoutParams = new LayoutParams(-1, -1);
        hollowedOutDetectingViewLayoutParams.leftToLeft = 0;
        hollowedOutDetectingViewLayoutParams.topToTop = 0;
        hollowedOutDetectingViewLayoutParams.rightToRight = 0;
        hollowedOutDetectingViewLayoutParams.bottomToBottom = 0;
        addView(hollowedOutView, hollowedOutDetectingViewLayoutParams);
        // The mask fill starts as the app background color; changeColor replaces it later.
        int colorPrimary = getResources().getColor(R.color.background);
        hollowedOutView.setBackgroundColor(colorPrimary);

        progressView = new DotCircularProgressView(getContext());
        progressView.setId(R.id.dotCircularProgressView);
        LayoutParams dotCircularProgressViewLayoutParams = new LayoutParams(-1, -1);
        dotCircularProgressViewLayoutParams.leftToLeft = 0;
        dotCircularProgressViewLayoutParams.topToTop = 0;
        dotCircularProgressViewLayoutParams.rightToRight = 0;
        dotCircularProgressViewLayoutParams.bottomToBottom = 0;

        addView(progressView, dotCircularProgressViewLayoutParams);
        // Hidden until the first setProgress call.
        progressView.setVisibility(GONE);

        verifyView = new VerifyView(getContext());
        verifyView.setId(R.id.verifyView);
        LayoutParams verifyViewLayoutParams = new LayoutParams(-1, -1);
        verifyViewLayoutParams.leftToLeft = 0;
        verifyViewLayoutParams.topToTop = 0;
        verifyViewLayoutParams.rightToRight = 0;
        verifyViewLayoutParams.bottomToBottom = 0;
        // The 8dp padding keeps the spinner's arcs inside the view's edges.
        padding = dpToPx(getContext(), 8);
        verifyView.setPadding(padding, padding, padding, padding);
        addView(verifyView, verifyViewLayoutParams);
        verifyView.setVisibility(GONE);
    }

    /**
     * The mask fills in its hole rect only during its own onDraw, so before the first draw this
     * converts an empty rect.
     */
    public Rect getHollowedOutRect() {
        return cameraPreview.convertViewRectToCameraPreview(hollowedOutView.getHollowedOutRect());
    }

    public void setProgress(int progress) {
        setProgress(progress, null);
    }

    /**
     * Captures the current camera frame into the overlay and hides the ring with INVISIBLE, which
     * keeps its layout. It then shows the spinner, which keeps animating itself once drawn.
     */
    public void verifying() {
        Bitmap bitmap = cameraPreview.getCameraDrawingCache(true);
        resultPreview.setImageBitmap(bitmap);
        resultPreview.setVisibility(VISIBLE);
        progressView.setVisibility(INVISIBLE);
        verifyView.setVisibility(VISIBLE);
    }

    /**
     * Makes the ring visible on every call, so it reappears after verifying or hideProgressView.
     */
    public void setProgress(int progress, DotCircularProgressView.OnProgressFinishedListener listener) {
        progressView.setVisibility(VISIBLE);
        progressView.setProgress(progress, listener);
    }

    public FaceFinderView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public FaceFinderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();

    }

    public FaceFinderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Truncates toward zero: 26dp at density 2.75 is 71.5, which gives 71.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Goes to the mask's own setBackgroundColor, which changes the fill around the hole, not a
     * view background.
     */
    public void changeColor(int color) {
        hollowedOutView.setBackgroundColor(color);
    }

    public void hideProgressView() {
        progressView.setVisibility(INVISIBLE);
    }

    /**
     * Any IOException from starting the preview passes to the caller.
     */
    public void startCamera(SenseCamera params) throws IOException {
        cameraPreview.start(params);
    }

}
