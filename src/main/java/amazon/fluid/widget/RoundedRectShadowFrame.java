package amazon.fluid.widget;

import amazon.fluid.alexa.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * A {@link ShadowFrame} that provides a shadow for its contents shaped as a rounded rectangle.
 */
public class RoundedRectShadowFrame
       extends ShadowFrame {
    private static final float DEFAULT_RADIUS = 8f;

    /**
     * The initializer covers the single-argument constructor, which never calls init.
     */
    private float mRadius = DEFAULT_RADIUS;

    /**
     * Simple Constructor
     *
     * @param context the context
     */
    public RoundedRectShadowFrame(Context context) {
        super(context);
    }

    /**
     * Constructor for the standard inflation path.
     *
     * @param context The context the view is running in.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public RoundedRectShadowFrame(Context context,
                                  @Nullable AttributeSet attrs) {
        // Inflation without an explicit style falls back to the theme's
        // f_roundedRectShadowFrameStyle.
        this(context, attrs, R.attr.f_roundedRectShadowFrameStyle);
    }

    /**
     * Inflate - style path
     *
     * @param context The context the view is running in.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr The attribute that has the style for inflation
     */
    public RoundedRectShadowFrame(Context context,
                                  @Nullable AttributeSet attrs,
                                  int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Inflate - style path
     *
     * @param context The context the view is running in.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr The attribute that has the style for inflation
     * @param defStyleRes The resource id that has the style for inflation
     */
    public RoundedRectShadowFrame(Context context,
                                  @Nullable AttributeSet attrs,
                                  int defStyleAttr,
                                  int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Initializes this shadow object - there's nothing to do here, just grab our
     * style parameters
     *
     * @param context The context
     * @param attrs The attribute set
     * @param defStyleAttr The attribute that has the style for inflation
     * @param defStyleRes The style resource
     */
    private void init(Context context,
                      AttributeSet attrs,
                      int defStyleAttr,
                      int defStyleRes) {
        // The radius comes from the XML attributes, then the defStyleAttr or defStyleRes style,
        // then the theme.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RoundedRectShadowFrame,
                defStyleAttr, defStyleRes);
        try {
            mRadius = a.getDimension(R.styleable.RoundedRectShadowFrame_f_shadowCornerRadius, DEFAULT_RADIUS);
        } finally {
            a.recycle();
        }
    }

    /**
     * Sets the radius of the corners of the shadow.
     *
     * @param radius The new radius of the corners
     */
    public void setRadius(float radius) {
        // The radius is also part of getShadowClassKey, so after this change later draws use the
        // key for the new radius.
        mRadius = radius;
    }

    /**
     * @return The radius of the corners of the shadow.
     */
    public float getRadius() {
        return mRadius;
    }

    /**
     * Draw our rounded rects.
     *
     * @param canvas The canvas to draw in
     * @param shadowRect The bounds of the shadow we are going to draw
     * @param paint The paint to use for our drawing (to prevent having
     *              "new Paint()" calls in onDraw
     */
    @Override
    protected void drawShadowShape(Canvas canvas,
                                   RectF shadowRect,
                                   Paint paint) {
        canvas.drawRoundRect(shadowRect, mRadius, mRadius, paint);
    }

    /**
     * On draw
     *
     * @param canvas The canvas in which to draw our shadow
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Don't draw the shadow if it's too large
        if (getHeight() < mPerfShadowMaxSize && getWidth() < mPerfShadowMaxSize) {
            // Both sides must be strictly below mPerfShadowMaxSize. Otherwise no shadow is drawn
            // at all, not even a smaller one.
            super.onDraw(canvas);
        }
    }

    /**
     * Returns a key (used by our bitmap mappings) that will uniquely identify the
     * shadow we need - our key is "RECT_R" + the corner radius
     * @return The key to use for our bitmap mapping
     */
    @Override
    protected String getShadowClassKey() {
        // Float concatenation, e.g. radius 8 gives "RECT_R8.0". Frames with equal radius share one
        // key whatever their size.
        return "RECT_R" + mRadius;
    }

}
