/*
 * Draws arcs of a ring with one stroke paint, a bounding oval and an orientation angle that
 * offsets the start of every segment. Callers set the oval's bounds through the object that
 * getOval returns, and drawSegment then uses it. The Builder creates an anti-aliased stroke paint
 * with round caps, using opaque black and thickness 5 when no paint is given. setAlpha fades the
 * paint by scaling alpha through a reused color matrix.
 */
package amazon.fluid.widget;

import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

/**
 * Manages the paint used to draw a ring.
 */

class RingPaintController {
    private final Paint mPaint;
    private final RectF mOval;
    private final ColorMatrix mColorMatrix;

    private int mOrientationAngle;

    @VisibleForTesting
    RingPaintController(int orientationAngle, @NonNull Paint paint) {
        mOrientationAngle = orientationAngle;
        mPaint = paint;

        mColorMatrix = new ColorMatrix();
        // Starts empty, so segments have no size until a caller sets the bounds on the returned
        // oval.
        mOval = new RectF();
    }

    /**
     * @param cutAngle the offset of the specified segment from the orientation angle
     * @param sweepAngle the number of degrees subtended by the arc
     */
    void drawSegment(@NonNull Canvas canvas, int cutAngle, float sweepAngle) {
        // The start angle is orientation plus cut: orientation -90 and cut 30 start at -60
        // degrees. Android measures angles from three o'clock, going clockwise. Passing false for
        // useCenter draws only the arc stroke, not a wedge.
        canvas.drawArc(mOval, mOrientationAngle + cutAngle, sweepAngle, false, mPaint);
    }

    void setPathEffect(@Nullable PathEffect pathEffect) {
        mPaint.setPathEffect(pathEffect);
    }

    void setAlpha(@FloatRange(from = 0.0, to = 1.0) final float opacity) {
        // Red, green and blue are scaled by 1 and alpha by opacity, so 0.5 halves each pixel's
        // alpha while the paint color stays the same.
        mColorMatrix.setScale(1f, 1f, 1f, opacity);
        mPaint.setColorFilter(new ColorMatrixColorFilter(mColorMatrix));
    }

    /**
     * Taken from the oval, which lies along the centre of the stroke: an oval 200 wide gives 100,
     * and half the thickness lies on each side.
     */
    float getScaledRadius() {
        // The radius is half the width of the containing rectangle
        return 0.5f * mOval.width();
    }

    void setColor(@ColorInt int color) {
        mPaint.setColor(color);
    }

    @ColorInt
    int getColor() {
        return mPaint.getColor();
    }

    void setOrientationAngle(int orientationAngle) {
        mOrientationAngle = orientationAngle;
    }

    void setThickness(float thickness) {
        mPaint.setStrokeWidth(thickness);
    }

    int getOrientationAngle() {
        return mOrientationAngle;
    }

    /**
     * Returns the live rectangle, not a copy, so changes to it affect later drawSegment calls.
     */
    RectF getOval() {
        return mOval;
    }

    @VisibleForTesting
    Paint getPaint() {
        return mPaint;
    }

    float getThickness() {
        return mPaint.getStrokeWidth();
    }

    static class Builder {
        private static final float DEFAULT_THICKNESS = 5f;

        /**
         * Default color is black.
         */
        private static final int DEFAULT_COLOR = 0xFF000000;

        private float mThickness;
        private int mOrientationAngle;
        private Paint mPaint;

        /**
         * The orientation angle stays at 0 unless withOrientationAngle is called.
         */
        Builder() {
            mThickness = DEFAULT_THICKNESS;
        }

        /**
         * The starting orientation of the zero degree point when drawing arcs in a given
         * segment
         */
        Builder withOrientationAngle(int orientationAngle) {
            mOrientationAngle = orientationAngle;
            return this;
        }

        Builder withPaint(@ColorInt int color, float thickness, @Nullable PathEffect pathEffect) {
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            // Round caps extend each segment's ends by half the stroke width beyond the swept
            // angle.
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(color);
            paint.setStrokeWidth(thickness);
            paint.setPathEffect(pathEffect);

            mPaint = paint;
            mThickness = thickness;

            return this;
        }

        RingPaintController build() {
            // A build with no withPaint call gives opaque black, thickness 5 and no path effect.
            if (mPaint == null) {
                // Setup an opaque black paint as the default
                withPaint(DEFAULT_COLOR, DEFAULT_THICKNESS, null);
            }

            return new RingPaintController(mOrientationAngle, mPaint);
        }
    }
}
