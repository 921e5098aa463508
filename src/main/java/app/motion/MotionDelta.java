/*
 * Collects per-frame motion offsets and applies them to a point. The setters sample spline and
 * oscillator curves at an elapsed position and store their slopes, and for rotation also the
 * angle, in package-private fields. A null source is skipped, so earlier values stay.
 * transformPoint then reads those fields to shift a point by a translation, a delta scaled by its
 * percent position, and a rotation term. reset zeroes the translation, delta and rotation-scale
 * values.
 */
package app.motion;

import androidx.constraintlayout.motion.widget.KeyCycleOscillator;
import androidx.constraintlayout.motion.widget.SplineSet;

public class MotionDelta {
    float deltaX;
    float deltaY;
    float rotationAngle;
    float rotationScale;
    float translationX;
    float translationY;

    // Applies the translation, delta and rotation values to the point at the given percent position.
    public void transformPoint(float percentX, float percentY, int centerX, int centerY, float[] point) {
        // point is read and overwritten in place and must hold at least two elements, x then y.
        float pointX = point[0];
        float pointY = point[1];
        // Maps a percent in 0..1 to -1..1 about the centre: 0.5 gives 0, 0.75 gives 0.5 and 1
        // gives 1, so a point at 0.5 gets no delta or rotation offset.
        float halfPercentX = (percentX - 0.5f) * 2.0f;
        float halfPercentY = (percentY - 0.5f) * 2.0f;
        float adjustedX = (pointX + this.translationX) + (this.deltaX * halfPercentX);
        float adjustedY = (pointY + this.translationY) + (this.deltaY * halfPercentY);
        double adjustedRotation = (float) Math.toRadians(this.rotationAngle);
        double adjustedScale = Math.toRadians(this.rotationScale);
        // With rotationAngle 0, sin is 0 and cos is 1, so x moves by -centerY*halfPercentY*scale
        // and y by centerX*halfPercentX*scale.
        adjustedX += (float) ((-centerX * halfPercentX * Math.sin(adjustedRotation)) - ((centerY * halfPercentY) * Math.cos(adjustedRotation))) * ((float) adjustedScale);
        adjustedY += ((float) (((centerX * halfPercentX) * Math.cos(adjustedRotation)) - ((centerY * halfPercentY) * Math.sin(adjustedRotation)))) * ((float) adjustedScale);
        point[0] = adjustedX;
        point[1] = adjustedY;
    }

    public void setRotationKeys(SplineSet rotationArc, float elapsed) {
        if (rotationArc != null) {
            // Stores the curve's slope as the scale and its value as the angle, both taken at the
            // same elapsed position.
            this.rotationScale = rotationArc.getSlope(elapsed);
            this.rotationAngle = rotationArc.get(elapsed);
        }
    }

    public void setDeltaCurves(KeyCycleOscillator deltaXCurve, KeyCycleOscillator deltaYCurve, float elapsed) {
        if (deltaXCurve != null || deltaYCurve != null) {
            if (deltaXCurve != null) {
                this.deltaX = deltaXCurve.getSlope(elapsed);
            }
            if (deltaYCurve != null) {
                this.deltaY = deltaYCurve.getSlope(elapsed);
            }
        }
    }

    /**
     * Writes the same fields as setDeltaCurves, so for each axis the value from whichever method
     * runs last is kept.
     */
    public void setDeltaKeys(SplineSet deltaXArc, SplineSet deltaYArc, float elapsed) {
        if (deltaXArc != null) {
            this.deltaX = deltaXArc.getSlope(elapsed);
        }
        if (deltaYArc != null) {
            this.deltaY = deltaYArc.getSlope(elapsed);
        }
    }

    public void setTranslationCurves(KeyCycleOscillator translationXCurve, KeyCycleOscillator translationYCurve, float elapsed) {
        if (translationXCurve != null) {
            this.translationX = translationXCurve.getSlope(elapsed);
        }
        if (translationYCurve != null) {
            this.translationY = translationYCurve.getSlope(elapsed);
        }
    }

    public void setTranslationKeys(SplineSet translationXArc, SplineSet translationYArc, float elapsed) {
        if (translationXArc != null) {
            this.translationX = translationXArc.getSlope(elapsed);
        }
        if (translationYArc != null) {
            this.translationY = translationYArc.getSlope(elapsed);
        }
    }

    /**
     * The setters leave a field untouched when their source is null, so this is what clears values
     * left from an earlier frame.
     */
    public void reset() {
        this.deltaX = 0.0f;
        this.rotationScale = 0.0f;
        this.deltaY = 0.0f;
        this.translationX = 0.0f;
        this.translationY = 0.0f;
    }

    public void setRotationCurve(KeyCycleOscillator rotationCurve, float elapsed) {
        if (rotationCurve != null) {
            this.rotationScale = rotationCurve.getSlope(elapsed);
        }
    }
}
