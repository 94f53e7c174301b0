/*
 * Draws a ring-shaped progress indicator for an Android ProgressBar by handing each layer
 * (background, secondary, primary, indeterminate, tickmarks) to its own paint controller. The host
 * view calls onDimensionsChanged after layout to fit every controller's oval into the padded
 * content area and to record the center, then calls onDraw for each frame. In determinate mode the
 * segments are painted in stacking order. In indeterminate mode the indeterminate drawable is
 * rotated by a repeating AlphaAnimation that serves only as a 0-to-1 clock. setIndeterminate and
 * the visibility and window callbacks start and stop that clock, and onDraw keeps requesting
 * frames only while it exists.
 */
package amazon.fluid.widget;

import android.graphics.Canvas;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

class RingProgressBarDelegate {

    /**
     * Used both as the full sweep passed in indeterminate mode and to turn the animation's 0-to-1
     * progress into a rotation in degrees.
     */
    static final int DEGREES_IN_CIRCLE = 360;

    private static final boolean DEBUG = false;
    private static final float DEFAULT_MAX_ALPHA = 0.5F;
    private static final String TAG = RingProgressBarDelegate.class.getSimpleName();

    protected final RingPaintController mPrimaryRingController;
    protected final RingPaintController mIndeterminateRingController;
    protected final RingPaintController mSecondaryRingController;
    protected final RingPaintController mBackgroundRingController;
    /**
     * May be null, as the constructor allows; onDraw, layout and orientation changes skip it when
     * absent.
     */
    protected final TickmarkPaintController mTickmarkRingController;
    /**
     * A linear curve makes the clock's value grow evenly with time, so the indeterminate drawable
     * turns at a constant speed.
     */
    private final Interpolator mInterpolator;


    /**
     * Read and written through the synchronized isIndeterminate and setIndeterminate.
     */
    private boolean mIndeterminate;
    private boolean mSignOfLife;
    /**
     * Length of one full turn in milliseconds; it is copied into the animation only when
     * startAnimation runs.
     */
    private int mDuration;

    /**
     * Non-null only while the indeterminate clock runs; null ends onDraw's frame loop and makes
     * getAnimationProgress report 1.
     */
    private Animation mAnimation;

    /**
     * Content rect and its center, set by onDimensionsChanged; the center is the pivot for the
     * indeterminate rotation.
     */
    private Rect mVisibleRect;
    private int mCenterX;
    private int mCenterY;

    /**
     *
     * @param primaryRingController The RingPaintController to use for painting the primary ring.
     * @param indeterminateRingController The RingPaintController to use for painting the
     *                                    indeterminate ring.
     * @param secondaryRingController The RingPaintController to use for painting the secondary ring.
     * @param backgroundRingController The RingPaintController to use for painting the background
     *                                 ring.
     * @param tickmarkRingController The TickmarkPaintController to use for painting the tickmarks.
     * @param animationDuration The animation duration
     */
    RingProgressBarDelegate(@NonNull RingPaintController primaryRingController,
                            @NonNull RingPaintController indeterminateRingController,
                            @NonNull RingPaintController secondaryRingController,
                            @NonNull RingPaintController backgroundRingController,
                            @Nullable TickmarkPaintController tickmarkRingController,
                            int animationDuration) {
        mPrimaryRingController = primaryRingController;
        mIndeterminateRingController = indeterminateRingController;
        mSecondaryRingController = secondaryRingController;
        mBackgroundRingController = backgroundRingController;
        mTickmarkRingController = tickmarkRingController;

        // Not applied here; startAnimation reads it each time the clock starts.
        mDuration = animationDuration;
        mInterpolator = new LinearInterpolator();
    }

    /**
     * Returns the content area: the view's frame minus its padding, in the view's own local
     * coordinates used by its canvas.
     */
    static Rect getVisibleRect(@NonNull View view ) {
        // Example: a 200x100 view with padding 10 on every side gives Rect(10, 10, 190, 90).
        final int visibleLeft = view.getPaddingLeft();
        final int visibleRight = view.getWidth() - view.getPaddingRight();
        final int visibleTop = view.getPaddingTop();
        final int visibleBottom = view.getHeight() - view.getPaddingBottom();
        return new Rect(visibleLeft, visibleTop, visibleRight, visibleBottom);
    }

    /**
     * @param view The view to which these ring progress bars will be attached
     * @param radius The desired radius required to contain all the rings
     * @param keepRingWithinBounds true if keep all rings within bounds of the view; false if allow
     *                          rings to be drawn outside the bounds of the view
     * @return The radius of the ring adjusted to the view to avoid clipping.
     */
    float onDimensionsChanged(@NonNull View view, float radius, boolean keepRingWithinBounds) {
        // Must run before indeterminate drawing, because drawIndeterminate sets the drawable's
        // bounds from mVisibleRect.
        mVisibleRect = getVisibleRect(view);
        mCenterX = mVisibleRect.centerX();
        mCenterY = mVisibleRect.centerY();
        // Each controller gets its own oval because the largest radius that fits depends on that
        // controller's thickness.
        buildUsableOval(mVisibleRect, radius, mPrimaryRingController, keepRingWithinBounds);
        buildUsableOval(mVisibleRect, radius, mIndeterminateRingController, keepRingWithinBounds);
        buildUsableOval(mVisibleRect, radius, mSecondaryRingController, keepRingWithinBounds);
        buildUsableOval(mVisibleRect, radius, mBackgroundRingController, keepRingWithinBounds);
        // Passed as a ring controller; buildUsableOval does nothing when it is null.
        buildUsableOval(mVisibleRect, radius, mTickmarkRingController, keepRingWithinBounds);

        // When the rings are kept within bounds and the primary controller reports a nonzero
        // scaled radius, that value is returned; otherwise the requested radius comes back
        // unchanged.
        if (keepRingWithinBounds && mPrimaryRingController.getScaledRadius() != 0) {
            return mPrimaryRingController.getScaledRadius();
        } else {
            return radius;
        }
    }

    /**
     * Draw the progress ring of progressBar onto canvas.
     *
     * @param progressBar The RingProgressBar to draw
     * @param canvas The canvas on which to draw progressBar
     * @param startAngle The beginning of the angle from where the ring should be drawn
     * @param endAngle The end of the angle up to which the ring is allowed to sweep
     */
    void onDraw(@NonNull ProgressBar progressBar, @NonNull Canvas canvas, int startAngle,
                int endAngle) {
        // Example: startAngle 0, endAngle 270, progress 25 of max 100 gives a total sweep of 270
        // and a primary sweep of 25 * 270 / 100 = 67.5 degrees.
        final float totalSweep = endAngle - startAngle;
        final float primaryProgressSweep = (float)progressBar.getProgress() * totalSweep / progressBar.getMax();
        final float secondaryProgressSweep = (float)progressBar.getSecondaryProgress() * totalSweep / progressBar.getMax();

        if (mIndeterminate) {
            // endAngle is ignored here; the drawable spins through the whole circle.
            drawIndeterminate(progressBar, canvas, startAngle,  DEGREES_IN_CIRCLE);
            if (mAnimation != null) {
                // Requests the next frame so the rotation keeps advancing. Once stopAnimation
                // clears mAnimation, no more frames are requested.
                progressBar.postInvalidateOnAnimation();
            }
        } else {
            // Order matters: each later segment paints over the earlier ones, so primary lies on
            // secondary, which lies on the background track.
            drawRing(canvas, mBackgroundRingController, startAngle, totalSweep);
            drawRing(canvas, mSecondaryRingController, startAngle, secondaryProgressSweep);
            drawRing(canvas, mPrimaryRingController, startAngle, primaryProgressSweep);

            if (mTickmarkRingController != null) {
                mTickmarkRingController.drawTickmarks(canvas, startAngle);
            }
        }
    }

    /**
     * Draw the indeterminate drawable
     * @param progressBar The RingProgressBar to draw
     * @param canvas The canvas on which to draw progressBar
     * @param startAngle The beginning of the angle from where the ring should be drawn
     * @param totalSweep The largest max sweep the ring is allowed to sweep
     */
    void drawIndeterminate(@NonNull ProgressBar progressBar, Canvas canvas, int startAngle, float totalSweep) {

        Drawable indeterminateDrawable = progressBar.getIndeterminateDrawable();
        // Without an indeterminate drawable nothing is drawn in indeterminate mode.
        if (indeterminateDrawable == null) return;
        indeterminateDrawable.setBounds(mVisibleRect);
        float animationProgress = getAnimationProgress(progressBar);
        // Example: progress 0.25 gives a 90 degree turn about the content center.
        float degree = animationProgress * DEGREES_IN_CIRCLE;

        // save and restore keep the rotation from affecting anything drawn on this canvas
        // afterwards.
        canvas.save();
        canvas.rotate(degree, mCenterX, mCenterY);
        indeterminateDrawable.draw(canvas);
        canvas.restore();
    }

    synchronized boolean isIndeterminate() {
        return mIndeterminate;
    }

    /**
     * Only a real change acts: switching on restarts the clock from zero, switching off cancels
     * and drops it.
     */
    synchronized void setIndeterminate(@NonNull View view, boolean indeterminate) {
        if (mIndeterminate != indeterminate) {
            mIndeterminate = indeterminate;
            if (indeterminate) {
                startAnimation(view);
            } else {
                stopAnimation();
            }
        }
    }

    /**
     * True clears the indeterminate ring's path effect; false applies the given one. Because the
     * flag is compared first, a new pathEffect passed with an unchanged flag is not applied.
     */
    void setSignOfLife(@NonNull View view, boolean signOfLife, PathEffect pathEffect) {
        if (signOfLife != mSignOfLife) {
            if (signOfLife) {
                mIndeterminateRingController.setPathEffect(null);
            } else {
                mIndeterminateRingController.setPathEffect(pathEffect);
            }

            // A redraw is requested only while indeterminate. postInvalidate may be called from a
            // thread other than the UI thread.
            if (isIndeterminate()) {
                view.postInvalidate();
            }

            mSignOfLife = signOfLife;
        }
    }

    boolean isSignOfLife() {
        return mSignOfLife;
    }

    /**
     * Reuses one AlphaAnimation when it exists and resets it; otherwise creates one. The animation
     * is never applied to the view; its alpha is read back as progress. START_ON_FIRST_FRAME makes
     * timing begin at the first getTransformation call, so the spin starts from zero on the next
     * drawn frame. The closing postInvalidate starts the onDraw frame loop.
     */
    private void startAnimation(@NonNull View view) {
        if (mAnimation == null){
            mAnimation = new AlphaAnimation(0.0F, 1.0f) ;
            mAnimation.setInterpolator(mInterpolator);
        }
        else{
            mAnimation.reset();
        }
        mAnimation.setRepeatMode(Animation.RESTART);
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.setDuration(mDuration);
        mAnimation.setStartTime(Animation.START_ON_FIRST_FRAME);
        view.postInvalidate();
    }

    /**
     * Dropping the reference is what stops the loop, since onDraw only posts a new frame while
     * mAnimation is non-null.
     */
    private void stopAnimation() {
        if (mAnimation != null) {
            mAnimation.cancel();
            mAnimation = null;
        }
    }

    /**
     * Only matters while indeterminate. GONE or INVISIBLE stops the clock; any other value
     * restarts it from zero instead of resuming.
     */
    void onVisibilityChanged(@NonNull View view, int visibility) {
        if (isIndeterminate()) {
            // Stop or resume animation if the visibility of the host changes
            if (visibility == View.GONE || visibility == View.INVISIBLE) {
                stopAnimation();
            } else {
                startAnimation(view);
            }
        }
    }

    /**
     * Redrawing depends on invalidation, so an indeterminate bar attached while already in that
     * mode must start its clock here.
     */
    void onAttachedToWindow(@NonNull View view) {
        // Since we're so heavily invalidate-driven, we need to make sure that
        // we start off with a good state.
        if (isIndeterminate()) {
            startAnimation(view);
        }
    }

    /**
     * Stops the clock so no further frames are posted for a view that has left the window.
     */
    void onDetachedFromWindow() {
        // Indeterminate progress should not leak after detachment.
        if (isIndeterminate()) {
            stopAnimation();
        }
    }

    /**
     * Samples the clock at the view's drawing time. With the linear curve and infinite RESTART,
     * alpha runs from 0 to 1 every duration: with 1000 ms, a frame 1250 ms after start gives 0.25.
     * Without an animation it returns 1, which rotates a full 360 degrees and so looks unrotated.
     */
    private float getAnimationProgress(@NonNull View view) {
        float alpha = 1.0F;
        if (mAnimation != null) {
            Transformation transformation = new Transformation();
            long time = view.getDrawingTime();
            mAnimation.getTransformation(time, transformation);
            alpha = transformation.getAlpha();
        }
        return alpha;
    }

    /**
     * A null controller is skipped, so a missing layer is simply not painted.
     */
    private void drawRing(Canvas canvas, RingPaintController paintController, int startAngle,
                          float sweepAngle) {
        if (paintController != null) {
            paintController.drawSegment(canvas, startAngle, sweepAngle);
        }
    }

    /**
     * Build a circle occupying the available space in the view.
     */
    private void buildUsableOval(Rect rect, float desiredRadius, RingPaintController ringPaintController,
                                 boolean keepRingsWithinBounds) {
        // Example: a 200x100 rect, thickness 10 and desired radius 60 give maxRadius (100 - 10) /
        // 2 = 45. Bounded, the insets are 100 - 45 = 55 and 50 - 45 = 5, giving a centered 90x90
        // oval. Unbounded, the insets are 40 and -10, giving a 120x120 oval that extends past the
        // rect.
        if (ringPaintController != null) {
            final int width = rect.width();
            final int height = rect.height();
            final float strokeWidth = ringPaintController.getThickness();
            RectF rectBounds = ringPaintController.getOval();

            // The controller's own oval is overwritten in place, starting from the full rect
            // before insetting.
            rectBounds.set(rect);

            // The desired radius is truncated to whole pixels, so 60.9 becomes 60 in the bounded
            // case.
            int radius = (int) desiredRadius;
            final int smallerDimension = Math.min(width, height);
            // Half the stroke lies outside the radius, so the whole thickness is removed from the
            // smaller side before halving.
            final int maxRadius = (smallerDimension - (int) (strokeWidth)) / 2;
            radius = Math.min(radius, maxRadius);
            if (radius < desiredRadius && keepRingsWithinBounds) {
                Log.i(TAG, String.format("Radius of ring is reduced from %d to %d to avoid clipping", (int) desiredRadius, radius));
            }
            if (keepRingsWithinBounds) {
                // The insets shrink the rect to a square of side 2 * radius about its center; once
                // the radius reaches half a side, that side is not inset.
                float hInset = radius >= width * 0.5F ? 0.0F : width * 0.5F - radius;
                float vInset = radius >= height * 0.5F ? 0.0F : height * 0.5F - radius;
                rectBounds.inset(hInset, vInset);
            } else {
                // A negative inset grows the oval beyond the rect, so the ring can be drawn
                // outside the view's content area.
                rectBounds.inset(width * 0.5f - desiredRadius, height * 0.5f - desiredRadius);
            }
        }
    }

    int getCenterX() {
        return mCenterX;
    }

    int getCenterY() {
        return mCenterY;
    }

    /**
     * Applies one angle to all five controllers so every layer starts from the same point; null
     * controllers are skipped.
     */
    void setOrientationAngle(int orientationAngle) {
        setOrientationAngle(orientationAngle, mPrimaryRingController);
        setOrientationAngle(orientationAngle, mSecondaryRingController);
        setOrientationAngle(orientationAngle, mBackgroundRingController);
        setOrientationAngle(orientationAngle, mIndeterminateRingController);
        setOrientationAngle(orientationAngle, mTickmarkRingController);
    }

    private void setOrientationAngle(int angle, RingPaintController ringPaintController) {
        if (ringPaintController != null) {
            ringPaintController.setOrientationAngle(angle);
        }
    }

    /**
     * Reads only the primary controller, which matches the others when the angle is set through
     * setOrientationAngle.
     */
    int getOrientationAngle() {
        return mPrimaryRingController.getOrientationAngle();
    }

    void setPrimaryThickness(float thickness) {
        if (mPrimaryRingController != null) {
            mPrimaryRingController.setThickness(thickness);
        }
    }

    float getPrimaryThickness() {
        if (mPrimaryRingController == null) return 0;
        return mPrimaryRingController.getThickness();
    }

    void setSecondaryThickness(float thickness) {
        if (mSecondaryRingController != null) {
            mSecondaryRingController.setThickness(thickness);
        }
    }

    float getSecondaryThickness() {
        if (mSecondaryRingController == null) return 0;
        return mSecondaryRingController.getThickness();
    }

    void setBackgroundThickness(float thickness) {
        if (mBackgroundRingController != null) {
            mBackgroundRingController.setThickness(thickness);
        }
    }

    float getBackgroundThickness() {
        if (mBackgroundRingController == null) return 0;
        return mBackgroundRingController.getThickness();
    }

    void setIndeterminateThickness(float thickness) {
        if (mIndeterminateRingController != null) {
            mIndeterminateRingController.setThickness(thickness);
        }
    }

    float getIndeterminateThickness() {
        if (mIndeterminateRingController == null) return 0;
        return mIndeterminateRingController.getThickness();
    }

    /**
     * A running animation keeps its old duration; the new value takes effect on the next
     * startAnimation.
     */
    void setDuration(int duration) {
        mDuration = duration;
    }

    int getDuration() {
        return mDuration;
    }

    void setPrimaryColor(int color) {
        mPrimaryRingController.setColor(color);
    }

    int getPrimaryColor() {
        return mPrimaryRingController.getColor();
    }

    void setSecondaryColor(int color) {
        if (mSecondaryRingController != null) {
            mSecondaryRingController.setColor(color);
        }
    }

    int getSecondaryColor() {
        if (mSecondaryRingController == null) return 0;
        return mSecondaryRingController.getColor();
    }

    void setBackgroundColor(int color) {
        mBackgroundRingController.setColor(color);
    }

    int getBackgroundColor() {
        return mBackgroundRingController.getColor();
    }

    void setIndeterminateColor(int color) {
        mIndeterminateRingController.setColor(color);
    }

    int getIndeterminateColor() {
        return mIndeterminateRingController.getColor();
    }

    /**
     * These tickmark accessors use the controller directly, so they require one to have been
     * supplied at construction.
     */
    int getTickmarkColor() {
        return mTickmarkRingController.getColor();
    }

    void setTickmarkColor(int color) {
        mTickmarkRingController.setColor(color);
    }

    int[] getTickmarkPositions() {
        return mTickmarkRingController.getTickmarkLocations();
    }

    void setTickmarkPositions(int[] tickmarkPositions) {
        mTickmarkRingController.setTickmarkLocations(tickmarkPositions);
    }

    float getTickmarkSweep() {
        return mTickmarkRingController.getSweep();
    }

    void setTickmarkSweep(float sweep) {
        mTickmarkRingController.setSweep(sweep);
    }

    float getTickmarkThickness() {
        return mTickmarkRingController.getThickness();
    }

    void setTickmarkThickness(float thickness) {
        mTickmarkRingController.setThickness(thickness);
    }

    @VisibleForTesting
    RingPaintController getPrimaryRingController() {
        return mPrimaryRingController;
    }

    @VisibleForTesting
    RingPaintController getIndeterminateRingController() {
        return mIndeterminateRingController;
    }

    @VisibleForTesting
    RingPaintController getSecondaryRingController() {
        return mSecondaryRingController;
    }

    @VisibleForTesting
    RingPaintController getBackgroundRingController() {
        return mBackgroundRingController;
    }

    @VisibleForTesting
    TickmarkPaintController getTickmarkRingController() {
        return mTickmarkRingController;
    }
}
