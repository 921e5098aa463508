/*
 * Draws a 0–100 progress value as a ring of 90 dots, animated. setProgress starts a ValueAnimator
 * from the last target to the new one; each update stores displayedProgress and invalidates the
 * view, and onDraw turns that value into a count of lit dots. Lit dots taper from a large head dot
 * back to the small size, and unlit dots are drawn faint. The animator sits in a static field, so
 * every instance shares it, and starting progress on one instance cancels a run on another.
 */
package com.alibaba.yihutong.common.widget.finder;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

public class DotCircularProgressView extends View {

    public interface OnProgressFinishedListener {
        void onFinished();
    }

    /**
     * Cleared in onAnimationEnd only while it still points at the animation that ended, so an
     * older run's end never nulls a newer animator.
     */
    private static ValueAnimator animator;

    private final int animationDuration = 500;

    private Paint activePaint = new Paint();
    private Paint inactivePaint = new Paint();
    /**
     * 未激活颜色
     */
    private int inactiveColor = 0xFF071BD8;
    /**
     * 未激活透明度
     */
    private int inactiveAlpha = 63;
    /**
     * 激活颜色
     */
    private int activeColor = 0xFF071BD8;
    /**
     * 激活透明度
     */
    private int activeAlpha = 255;
    /**
     * 小点半径
     */
    private int dotRadius = 6;
    /**
     * 大点半径
     */
    private int activeDotRadius = 10;
    /**
     * 点半径递减步长
     */
    private float dotRadiusStep = 0.5f;
    /**
     * 当前进度
     */
    private int currentProgress = 0;
    /**
     * 需要显示的进度
     */
    private int displayedProgress = 0;
    private TimeInterpolator interpolator = new LinearInterpolator();

    /**
     * Both colors are the same by default, so lit and unlit dots differ only in the alpha that
     * onDraw sets before each dot (255 vs 63).
     */
    private void initPaints() {
        activePaint.setColor(activeColor);
        activePaint.setAntiAlias(true);
        activePaint.setStyle(Paint.Style.FILL);

        inactivePaint.setColor(inactiveColor);
        inactivePaint.setAntiAlias(true);
        inactivePaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Cancelling a running animator first stops two runs from writing displayedProgress at once.
     * currentProgress jumps to the target right away, so if this run is cut short, the next one
     * starts from this target rather than from where the dots stopped.
     */
    private void animateProgress(final int progress, final OnProgressFinishedListener listener) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        animator = ValueAnimator.ofInt(currentProgress, progress).setDuration(animationDuration);
        currentProgress = progress;
        animator.setInterpolator(interpolator);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // Animator.cancel() also ends the animation, so the listener is called for a cancelled
            // run as well as a completed one.
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == animation) {
                    animator = null;
                }
                if (listener != null) {
                    listener.onFinished();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                displayedProgress = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public DotCircularProgressView(Context context) {
        super(context);
        initPaints();
    }

    public DotCircularProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public DotCircularProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        inactivePaint.setAlpha(0xFF);
        activePaint.setAlpha(0xFF);

        // Each dot covers 360/90 = 4 degrees. The lit count is progress scaled to 90 and
        // truncated: progress 50 gives 45, and progress 33 gives 29 (29.7 truncated).
        int numDots = 90;
        double angle = 360.0 / numDots;
        int diameterAchievedCircle = (int) ((double) numDots * ((double) displayedProgress / 100.0));
        // Leaves room for the largest dot (radius 10) inside the shorter side; a 300x400 view
        // gives (300-20)/2 = 140.
        int radius = (Math.min(getWidth(), getHeight()) - activeDotRadius * 2) / 2;

        Point center = new Point(getWidth() / 2, getHeight() / 2);


        for (int i = 0; i < numDots; i++) {
            // Subtracting 90 degrees puts dot 0 at the top; because screen y grows downward, a
            // rising i moves clockwise.
            int x = (int) (center.x + radius * Math.cos((i * angle - 90) * Math.PI / 180));
            int y = (int) (center.y + radius * Math.sin((i * angle - 90) * Math.PI / 180));

            if (diameterAchievedCircle == 0) {
                inactivePaint.setAlpha(inactiveAlpha);
                canvas.drawCircle(x, y, dotRadius, inactivePaint);
            } else if (diameterAchievedCircle == numDots) {
                if (i <= diameterAchievedCircle) {
                    activePaint.setAlpha(activeAlpha);
                    canvas.drawCircle(x, y, dotRadius, activePaint);
                } else {
                    inactivePaint.setAlpha(inactiveAlpha);
                    canvas.drawCircle(x, y, dotRadius, inactivePaint);
                }
            } else if (i < diameterAchievedCircle) {
                float currentRadius = activeDotRadius - (diameterAchievedCircle - i) * dotRadiusStep;
                currentRadius = currentRadius <= dotRadius ? dotRadius : currentRadius;

                activePaint.setAlpha(activeAlpha);
                canvas.drawCircle(x, y, currentRadius, activePaint);
            } else if (i == diameterAchievedCircle) {
                activePaint.setAlpha(activeAlpha);
                canvas.drawCircle(x, y, activeDotRadius, activePaint);
            } else {
                inactivePaint.setAlpha(inactiveAlpha);
                canvas.drawCircle(x, y, dotRadius, inactivePaint);
            }
        }
    }

    public void setProgress(int progress) {
        setProgress(progress, null);
    }

    /**
     * Animates even when the value is unchanged, and does not clamp it. Above 100 the count passes
     * 90, so every dot takes the tapered branch.
     */
    public void setProgress(int progress, OnProgressFinishedListener listener) {
        animateProgress(progress, listener);
    }
}
