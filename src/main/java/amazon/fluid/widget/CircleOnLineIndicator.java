/*
 * Draws a scroll-position marker: a bar down the right edge, straight or bent into an arc when
 * mRadius is positive, with a dot placed by the offset, extent and range from setExtents. The view
 * starts fully transparent. show fades it in and restarts a timer animator; when that timer ends
 * without being cancelled, the view fades back out. Setters that change geometry invalidate, so
 * onDraw repaints with the new values.
 */
package amazon.fluid.widget;

import amazon.fluid.alexa.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.VisibleForTesting;
import android.util.AttributeSet;
import android.view.View;

public class CircleOnLineIndicator extends View {
    
    private static final float DEFAULT_BAR_WIDTH = 4;
    private static final float DEFAULT_CIRCLE_RADIUS = 8;
    private static final float DEFAULT_RADIUS = 250;

    /**
     * Integer division, so each fade lasts 333 ms.
     */
    private static final int FADE_DURATION = 1000 / 3;
    private static final int VISIBILITY_TIMEOUT = 1750;

    private Paint mBarPaint;
    private Paint mIndicatorPaint;

    private float mBarWidth;
    private float mCircleRadius;

    private int mBarColor;
    private int mIndicatorColor;
    private float mBarColorAlpha;

    private float mRadius;

    /**
     * Its animated value is unused; it serves only as a timer whose end starts the fade-out.
     */
    private final ValueAnimator mVisibilityTimeout;

    private Animator mShowAnimator;

    private int mOffset;
    private int mExtent;
    private int mRange;

    public CircleOnLineIndicator(Context context){
        this(context, null);
    }

    public CircleOnLineIndicator(Context context, AttributeSet attrs){
        this(context, attrs, R.attr.f_circleOnLineIndicatorStyle);
    }

    public CircleOnLineIndicator(Context context, AttributeSet attrs, int defStyleAttr){
        this(context, attrs, defStyleAttr, 0);
    }

    public CircleOnLineIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);

        TypedArray a = context.getTheme()
                              .obtainStyledAttributes(attrs, R.styleable.CircleOnLineIndicator, defStyleAttr, defStyleRes);
        try{
            mBarWidth = a.getDimension(R.styleable.CircleOnLineIndicator_barWidth, DEFAULT_BAR_WIDTH);
            mBarColor = a.getColor(R.styleable.CircleOnLineIndicator_barColor, 0xff888888);
            mIndicatorColor = a.getColor(R.styleable.CircleOnLineIndicator_indicatorColor, 0xffcccccc);

            mRadius = a.getDimension(R.styleable.CircleOnLineIndicator_barRadius, DEFAULT_RADIUS);
            mBarColorAlpha = a.getFloat(R.styleable.CircleOnLineIndicator_barColorAlpha, 1);
            mCircleRadius = a.getDimension(R.styleable.CircleOnLineIndicator_indicatorWidth, DEFAULT_CIRCLE_RADIUS);
        }finally{
            a.recycle();
        }

        mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBarPaint.setColor(applyAlpha(mBarColor, mBarColorAlpha));
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeWidth(mBarWidth);
        mBarPaint.setStrokeCap(Paint.Cap.ROUND);

        mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIndicatorPaint.setColor(mIndicatorColor);
        mIndicatorPaint.setStyle(Paint.Style.FILL);

        mVisibilityTimeout = ValueAnimator.ofFloat(0, 1);
        mVisibilityTimeout.setDuration(VISIBILITY_TIMEOUT);
        mVisibilityTimeout.addListener(new AnimatorListenerAdapter() {

            // cancel() reports an end as well as a cancel. This flag keeps a restart from show
            // from fading the view out.
            private boolean mIsCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mIsCancelled = true;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                mIsCancelled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mIsCancelled) {
                    animate().cancel();
                    animate().alpha(0).setDuration(FADE_DURATION).start();
                }
            }
        });

        // Hidden until the first call to show.
        setAlpha(0);
    }

    /**
     * Repaints only when one of the three values changes.
     */
    public void setExtents(int offset, int extent, int range){
        if(mOffset != offset || mExtent != extent || mRange != range){
            mOffset = offset;
            mExtent = extent;
            int offsetPlusExtent = extent + offset;
            // When offset plus extent would pass the range and the offset is nonzero, the range is
            // raised to offset plus extent so the dot stops at the bar's end. For offset 50,
            // extent 30 and range 70, the range becomes 80 and the dot sits at 50/(80-30) = 1, the
            // far end. An offset of 0 keeps the range as given.
            mRange = range < offsetPlusExtent && offset != 0 ? offsetPlusExtent : range;

            invalidate();
        }
    }

    /**
     * Does nothing while the offset is negative. Otherwise it drops any pending or running
     * fade-out, starts a fade-in unless one is already running, and restarts the hide timer from
     * zero.
     */
    public void show(){
        if (mOffset < 0) {
            return;
        }

        mVisibilityTimeout.cancel();
        animate().cancel();
        if (mShowAnimator == null || !mShowAnimator.isStarted()) {
            mShowAnimator = ObjectAnimator.ofFloat(CircleOnLineIndicator.this, View.ALPHA, 1.f);
            mShowAnimator.setDuration(FADE_DURATION);
            mShowAnimator.start();
        }
        mVisibilityTimeout.start();
    }

    public void setRadius(float radius){
        if(mRadius != radius){
            mRadius = radius;
            invalidate();
        }
    }

    public void setBarWidth(float bodyWidth){
        if(mBarWidth != bodyWidth){
            mBarWidth = bodyWidth;
            mBarPaint.setStrokeWidth(mBarWidth);
            invalidate();
        }
    }

    /**
     * The value is treated as a diameter: onDraw draws the dot at half of it and insets the bar
     * ends by half of it.
     */
    public void setCircleRadius(float localWidth){
        if(mCircleRadius != localWidth){
            mCircleRadius = localWidth;
            mIndicatorPaint.setStrokeWidth(mCircleRadius);
            invalidate();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);

        final int width = getWidth();
        final int height = getHeight();

        // Insetting by half the dot size keeps the dot inside the padding at either end of the
        // bar.
        final float halfIndicatorHeight = mCircleRadius / 2;
        final float top = getPaddingTop() + halfIndicatorHeight;
        final float left = width - getPaddingRight() - halfIndicatorHeight;
        final float bottom = height - getPaddingBottom() - halfIndicatorHeight;

        if(mRadius > 0){
            // The arc's circle has its center radius pixels left of the bar's x, so the bar bulges
            // toward the right edge, with its midpoint at mid-height.
            final float radius = mRadius - halfIndicatorHeight - getPaddingRight();
            final float y = getHeight() / 2;

            // The asin of each half-span over the radius gives the angle from mid-height to each
            // end. With height 200, no padding and a dot size of 8: top is 4, bottom 196, y 100
            // and radius 246, so each angle is asin(96/246) ≈ 23° and the sweep is about 46°.
            final float topDegrees = (float) Math.toDegrees(Math.asin((y - top) / radius));
            final float bottomDegrees = (float) Math.toDegrees(Math.asin((bottom - y) / radius));

            final float startAngle = -topDegrees; // [-90, 0]
            final float sweepAngle = topDegrees + bottomDegrees; // [0, 180]

            canvas.drawArc(left - radius * 2, y - radius, left, y + radius, startAngle, sweepAngle,
                    false, mBarPaint
            );

            // Skipped when the range is not above the extent, which also avoids dividing by zero.
            if (mRange > mExtent){
                // The angle moves linearly from the top end to the bottom end as the offset goes
                // from 0 to range minus extent. cos and sin then place the dot on the circle.
                final float t = startAngle + sweepAngle * mOffset / (mRange - mExtent);
                canvas.drawCircle((float) (left - radius + radius * Math.cos(Math.toRadians(t))),
                                  (float) (y + radius * Math.sin(Math.toRadians(t))),
                                  mCircleRadius / 2,
                                  mIndicatorPaint);
            }
        }else{
            canvas.drawLine(left, top, left, bottom, mBarPaint);

            if (mRange > mExtent){
                // The same linear mapping along the straight bar: the top at offset 0, the bottom
                // at range minus extent.
                canvas.drawCircle(left, top + (bottom - top) * mOffset / (mRange - mExtent), mCircleRadius / 2, mIndicatorPaint);
            }
        }
    }

    @VisibleForTesting
    int applyAlpha(int color, float alpha){
        // Scales only the existing alpha and keeps the RGB channels: 0xff888888 with 0.5 gives
        // alpha 127.
        return Color.argb((int) (Color.alpha(color) * alpha), Color.red(color), Color.green(color), Color.blue(color));
    }

    @VisibleForTesting
    Paint getBarPaint(){
        return mBarPaint;
    }

    @VisibleForTesting
    Paint getCircleIndicatorPaint(){
        return mIndicatorPaint;
    }
}
