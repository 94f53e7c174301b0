package amazon.fluid.widget;

import amazon.fluid.alexa.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.VisibleForTesting;
import android.util.AttributeSet;
import android.view.View;

/**
 * A blank {@link android.view.View} with top and bottom {@link Drawable}s. The drawables are faded in when items
 * are at the extents of the scroll list.
 */
public class EyeIndicator extends View {

    //==============
    // Constants
    //==============

    private static final float FADE_DISTANCE = 200f; // pixels

    //==============
    // Members
    //==============

    private float mTopAlpha;
    private float mBottomAlpha;
    private Drawable mTopDrawable;
    private Drawable mBottomDrawable;

    //==============
    // Constructor
    //==============

    public EyeIndicator(Context context) {
        this(context, null);
    }

    public EyeIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.f_eyeIndicatorStyle);
    }

    public EyeIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public EyeIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EyeIndicator, defStyleAttr,
                defStyleRes);
        try {
            mTopDrawable = a.getDrawable(R.styleable.EyeIndicator_topDrawable);
            mBottomDrawable = a.getDrawable(R.styleable.EyeIndicator_bottomDrawable);
        } finally {
            a.recycle();
        }
    }

    //==============
    // Public
    //==============

    /**
     * Sets the transparency of the {@link EyeIndicator#mTopDrawable}. The range of valid
     * values is [0.0 1.0].
     *
     * @param alpha
     *        top Drawable alpha
     */
    public void setTopAlpha(float alpha) {
        // Redraws only when the value changes.
        if (mTopAlpha != alpha) {
            mTopAlpha = alpha;
            invalidate();
        }
    }

    /**
     * Sets the transparency of the {@link EyeIndicator#mBottomDrawable}. The range of valid
     * values is [0.0 1.0].
     *
     * @param alpha
     *        bottom Drawable alpha
     */
    public void setBottomAlpha(float alpha) {
        if (mBottomAlpha != alpha) {
            mBottomAlpha = alpha;
            invalidate();
        }
    }

    /**
     * Changes the {@link EyeIndicator#mTopDrawable} and {@link EyeIndicator#mBottomDrawable}  transparency based
     * on the scroll offset and extent. The alpha of the Drawables goes to 1.0 at the edges of the items
     * according to the {@link EyeIndicator#FADE_DISTANCE}.
     *
     * @param offset
     *        the current scroll offset.
     * @param extent
     *        the visible extent of the scroll range.
     * @param range
     *        the total scroll range.
     */
    public void setExtents(int offset, int extent, int range) {
        // Example: range 1000, extent 400, offset 500 gives bottom (1000 - 900) / 200 = 0.5 and
        // top min(1, 500 / 200) = 1. A negative result hides that drawable, since onDraw needs
        // alpha above 0.
        setBottomAlpha(Math.min(1f, (range - (offset + extent)) / FADE_DISTANCE));
        setTopAlpha(Math.min(1f, offset / FADE_DISTANCE));
    }

    //==============
    // Override
    //==============

    @Override
    protected void onDraw(Canvas canvas) {
        final int canvasWidth = canvas.getWidth();
        final int canvasHeight = canvas.getHeight();

        // The top drawable fills the upper half of the canvas. Alpha 0.5 becomes (int) 127.5 =
        // 127.
        if (mTopAlpha > 0) {
            mTopDrawable.setBounds(0, 0, canvasWidth, canvasHeight / 2);
            mTopDrawable.setAlpha((int) (mTopAlpha * 255));
            mTopDrawable.draw(canvas);
        }

        if (mBottomAlpha > 0) {
            // The bottom drawable fills the lower half, starting at canvasHeight / 2.
            mBottomDrawable.setBounds(0, canvasHeight / 2, canvasWidth, canvasHeight);
            mBottomDrawable.setAlpha((int) (mBottomAlpha * 255));
            mBottomDrawable.draw(canvas);
        }
    }

    //==============
    // Getters/Setters
    //==============

    @VisibleForTesting
    float getTopAlpha() {
        return mTopAlpha;
    }

    @VisibleForTesting
    float getBottomAlpha() {
        return mBottomAlpha;
    }
}
