package amazon.fluid.widget;

import amazon.fluid.alexa.R;
import amazon.fluid.util.BitmapDrawableCache;
import amazon.fluid.util.SettingsUtil;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.AnimatorRes;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.AttributeSet;

/**
 * Creates a shadow in the background of its first child.
 *
 * The child is a regular android view.
 */
public class ShadowFrame extends SpeechStatesRelativeLayout {
    /**
     * System property read at construction; any value of 0 or more replaces the styled
     * f_shadowMaxSize.
     */
    private static final String SHADOW_SIZE_PROP = "persist.fluid.shadow.max_size";

    private static final int DEFAULT_COLOR = Color.parseColor("#000000");
    private static final int DEFAULT_MAX_SIZE = 0;

    /**
     * Enables press animations (if animators were configured,
     * via {@link R.styleable#ShadowFrame_f_shadowPressDownAnimator} and
     * {@link R.styleable#ShadowFrame_f_shadowPressUpAnimator}), whenever the shadow or its child
     * are clicked.
     */
    private static final boolean DEFAULT_ENABLE_PRESS_ANIMATION = true;

    private static final float DEFAULT_SHADOW_SCALE = 1.0f;
    private static final int DEFAULT_BLUR_RADIUS = 40;
    private static final float DEFAULT_SHADOW_OFFSET_Y = 20;

    /**
     * Converts the 0..1 alpha used by the API to Paint's 0..255 integer, e.g. 0.5 becomes
     * round(127.5) = 128.
     */
    private static final float FULL_ALPHA = 255;
    /**
     * Setters ignore changes of 0.01 or less, so near-equal values skip a bitmap rebuild or
     * redraw.
     */
    private final static float EPSILON = 0.01f;

    /**
     * Shared by all instances. Frames with the same key share one Bitmap, which every
     * invalidateShadowBitmap call erases and repaints in place.
     */
    private final static BitmapDrawableCache BITMAP_DRAWABLE_CACHE = new BitmapDrawableCache();

    private float mShadowOffsetX;
    private float mShadowOffsetY = DEFAULT_SHADOW_OFFSET_Y;
    private float mShadowScale = DEFAULT_SHADOW_SCALE;

    private int mBlurRadius = DEFAULT_BLUR_RADIUS;

    /**
     * Left and top stay 0; right and bottom are set to the view size plus the blur margin on both
     * sides.
     */
    private final Rect mShadowBitmapRect = new Rect(0, 0, 0, 0);
    private final RectF mShadowRectF = new RectF(0.0f, 0.0f, 0.0f, 0.0f);

    private final Paint mShadowPaint;

    protected int mPerfShadowMaxSize = 0;
    private Bitmap mShadowBitmap;
    /**
     * Cache key of the current shadow bitmap, so views with the same properties reuse the same Bitmap.
     */
    private String mBitmapDrawableKey = "";

    /**
     * -1 means unset; the touch listener is installed only once all four are set.
     */
    @AnimatorRes private int mShadowPressDownAnimator = -1;
    @AnimatorRes private int mShadowPressUpAnimator = -1;
    @AnimatorRes private int mChildPressDownAnimator = -1;
    @AnimatorRes private int mChildPressUpAnimator = -1;

    public ShadowFrame(Context context) {
        this(context, null);
    }

    public ShadowFrame(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.f_shadowFrameStyle);
    }

    public ShadowFrame(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ShadowFrame(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Must exist before init(), which sets color and alpha on it.
        mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ShadowFrame,
                defStyleAttr, defStyleRes);
        try {
            mShadowOffsetX = a.getDimension(R.styleable.ShadowFrame_f_shadowOffsetX, 0);
            mShadowOffsetY = a.getDimension(R.styleable.ShadowFrame_f_shadowOffsetY,
                    DEFAULT_SHADOW_OFFSET_Y);
            mShadowScale = a.getFloat(R.styleable.ShadowFrame_f_shadowScale, DEFAULT_SHADOW_SCALE);

            mBlurRadius = a.getDimensionPixelOffset(R.styleable.ShadowFrame_f_shadowBlurRadius,
                    DEFAULT_BLUR_RADIUS);
            // BlurMaskFilter needs a positive radius, and the bitmap padding is derived from it.
            if (mBlurRadius <= 0) {
                throw new IllegalArgumentException("shadowBlurRadius must be > 0");
            }

            mShadowPaint.setColor(a.getColor(R.styleable.ShadowFrame_f_shadowColor, DEFAULT_COLOR));

            // Resolve shadow alpha.
            float shadowAlpha = a.getFloat(R.styleable.ShadowFrame_f_shadowAlpha, 1.0f);
            // e.g. a styled alpha of 0.3 gives round(76.5) = 77.
            mShadowPaint.setAlpha(Math.round(shadowAlpha * FULL_ALPHA));

            // Resolve shadow performance size.
            mPerfShadowMaxSize = a.getInteger(R.styleable.ShadowFrame_f_shadowMaxSize,
                    DEFAULT_MAX_SIZE);
            // -1 is the "not set" default, so only a value of 0 or more overrides the styled size.
            int perfShadowSize = SettingsUtil.get(SHADOW_SIZE_PROP, -1,
                    new SettingsUtil.IParser<Integer>() {
                        @Override
                        public Integer parse(String value) {
                            return Integer.parseInt(value);
                        }
                    });

            if (perfShadowSize >= 0) {
                mPerfShadowMaxSize = perfShadowSize;
            }

            final boolean enablePressAnimation = a.getBoolean(
                    R.styleable.ShadowFrame_f_enablePressAnimation, DEFAULT_ENABLE_PRESS_ANIMATION);
            // When disabled, all ids stay -1 and no listener is set here; the public setters can
            // still install one once all four are set.
            if (enablePressAnimation) {
                mShadowPressDownAnimator = a.getResourceId(
                        R.styleable.ShadowFrame_f_shadowPressDownAnimator,
                        R.animator.f_horizontal_list_shadow_press_down);
                mShadowPressUpAnimator = a.getResourceId(
                        R.styleable.ShadowFrame_f_shadowPressUpAnimator,
                        R.animator.f_horizontal_list_shadow_press_up);
                mChildPressDownAnimator = a.getResourceId(
                        R.styleable.ShadowFrame_f_childPressDownAnimator,
                        R.animator.f_horizontal_list_image_press_down);
                mChildPressUpAnimator = a.getResourceId(
                        R.styleable.ShadowFrame_f_childPressUpAnimator,
                        R.animator.f_horizontal_list_image_press_up);

                updateTouchListener();
            }
        } finally {
            // Recycled in finally so the array is released even when the blur radius check throws.
            a.recycle();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Size can change on any layout, so the shadow is rebuilt each time. A matching key keeps
        // the same bitmap, but it is still erased and redrawn.
        init();
    }

    private void init() {
        // onDraw would otherwise be skipped. Clipping is turned off because the offset shadow and
        // its blur margin extend past the view bounds.
        setWillNotDraw(false);
        setClipChildren(false);
        setClipToPadding(false);

        invalidateShadowBitmap();
    }

    /**
     * Invalidate shadow repainting it on the bitmap. Also invalidates the entire View: applies
     * new shadow changes to the View.
     */
    public final void invalidateShadowBitmap() {
        // Padding by the radius on each side keeps the blur from being cut off, e.g. a 100x50 view
        // with radius 40 gives a 180x130 bitmap.
        mShadowBitmapRect.right = getWidth() + 2 * mBlurRadius;
        mShadowBitmapRect.bottom = getHeight() + 2 * mBlurRadius;
        String newKey = getShadowFrameKey();

        if (!mBitmapDrawableKey.equals(newKey)) {
            mBitmapDrawableKey = newKey;
            final BitmapDrawable bitmapDrawable =
                    BITMAP_DRAWABLE_CACHE.getBitmapFromMemCache(mBitmapDrawableKey);
            if (bitmapDrawable != null) {
                //Reuse the same bitmap as it is already in cache
                mShadowBitmap = bitmapDrawable.getBitmap();
            } else {
                // With a positive radius, both dimensions are at least 2 * radius, so this works
                // even before the view has a size.
                mShadowBitmap = Bitmap.createBitmap(mShadowBitmapRect.width(), mShadowBitmapRect.height(),
                        Bitmap.Config.ARGB_8888);

                BITMAP_DRAWABLE_CACHE.addBitmapToMemoryCache(mBitmapDrawableKey,
                        new BitmapDrawable(getResources(), mShadowBitmap));
            }

        }

        // Clears the previous contents, which may have been painted by another frame sharing this
        // cached bitmap.
        mShadowBitmap.eraseColor(Color.TRANSPARENT);

        Canvas shadowCanvas = new Canvas(mShadowBitmap);
        // Moves the origin into the padding so a shape drawn at (0,0) keeps room for the blur.
        shadowCanvas.translate(mBlurRadius, mBlurRadius);

        mShadowPaint.setMaskFilter(new BlurMaskFilter(mBlurRadius, BlurMaskFilter.Blur.NORMAL));

        // Built from the current paint color, so color and alpha must be set before this call.
        mShadowPaint.setColorFilter(
                new PorterDuffColorFilter(mShadowPaint.getColor(), PorterDuff.Mode.DST_IN));
        // The rectangle is the unpadded view size; subclasses change the shape through
        // drawShadowShape.
        drawShadowShape(shadowCanvas, new RectF(0, 0, getWidth(), getHeight()), mShadowPaint);

        invalidate();
    }

    @VisibleForTesting
    void setBlurRadius(int blurRadius) {
        mBlurRadius = blurRadius;
    }

    @VisibleForTesting
    Bitmap getShadowBitmap() {
        return mShadowBitmap;
    }

    /**
     * Sets the blur radius for the shadow's boundary.
     *
     * @param radius blurring radius
     */
    public void setShadowBlurRadius(int radius) {
        // Equal values return early, and the positive check applies only to changes.
        if (radius != mBlurRadius) {
            if (radius <= 0) {
                throw new IllegalArgumentException("radius must be > 0");
            }
            mBlurRadius = radius;
            invalidateShadowBitmap();
        }
    }


    /**
     * Sets shadow color
     *
     * @param color shadow color
     */
    public void setShadowColor(int color) {
        if (color != mShadowPaint.getColor()) {
            int alpha = mShadowPaint.getAlpha();
            mShadowPaint.setColor(color);
            mShadowPaint.setAlpha(alpha);
            invalidateShadowBitmap();
        }
    }

    private boolean notSameFloat(float a, float b) {
        return Math.abs(a - b) > EPSILON;
    }

    /**
     * Override alpha to change transparency of the entire view, including the shadow
     *
     * @param alpha alpha value
     */
    @Override
    public void setAlpha(float alpha) {
        // Changes both the view alpha and the shadow alpha, and only when the difference exceeds
        // EPSILON.
        if (notSameFloat(alpha, getAlpha())) {
            super.setAlpha(alpha);
            setShadowAlpha(alpha);
        }
    }

    /**
     * Change current alpha to be used only for the shadow.
     * Only invalidates the shadow bitmap without setting the alpha of the view.
     *
     * @param alpha alpha value for the shadow
     */
    public void setShadowAlpha(float alpha) {
        if (notSameFloat(alpha, getShadowAlpha())) {
            // Rounded to 0..255, e.g. 0.25 becomes 64.
            mShadowPaint.setAlpha(Math.round(alpha * FULL_ALPHA));
            invalidateShadowBitmap();
        }
    }

    /**
     * @return shadow alpha value
     */
    public float getShadowAlpha() {
        // Returns the quantized value, e.g. after setting 0.5 this gives 128 / 255, about 0.502.
        return mShadowPaint.getAlpha() / FULL_ALPHA;
    }

    /**
     * Looks up using the key for the current size and properties.
     */
    public boolean bitmapInCache() {
        return BITMAP_DRAWABLE_CACHE.getBitmapFromMemCache(getShadowFrameKey()) != null;
    }

    /**
     * Draw the shadow shape in the shadow bitmap. Can be overriden to achieve different shapes.
     *
     * @param shadowCanvas Canvas to be painted
     * @param rectangle Boundaries to paint in
     * @param shadowPaint Paint to be used to paint
     */
    protected void drawShadowShape(Canvas shadowCanvas, RectF rectangle, Paint shadowPaint) {
        // Subclasses drawing another shape must also override getShadowClassKey so their bitmaps
        // get separate cache entries.
        shadowCanvas.drawRect(rectangle, shadowPaint);
    }

    /**
     * Draw the shadow bitmap, offset and scaled, with the view's transformation applied
     *
     * @param canvas Canvas to paint the shadow
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Stays null until invalidateShadowBitmap runs on the first layout.
        if (mShadowBitmap != null) {
            canvas.save();
            // Shifting back by the radius lines the unpadded shape up with the view, then the
            // offset moves it.
            canvas.translate(-mBlurRadius + mShadowOffsetX, -mBlurRadius + mShadowOffsetY);
            canvas.concat(getMatrix());

            // Scales the destination about the bitmap center, e.g. scale 0.8 on a 180 px wide
            // bitmap gives left 18 and right 162.
            mShadowRectF.left = (1.0f - mShadowScale) / 2 * mShadowBitmap.getWidth();
            mShadowRectF.top = (1.0f - mShadowScale) / 2 * mShadowBitmap.getHeight();
            mShadowRectF.right = mShadowBitmap.getWidth() - mShadowRectF.left;
            mShadowRectF.bottom = mShadowBitmap.getHeight() - mShadowRectF.top;
            canvas.drawBitmap(mShadowBitmap, mShadowBitmapRect, mShadowRectF, mShadowPaint);
            canvas.restore();
        }
    }

    public void setShadowOffsetX(float x) {
        if (notSameFloat(x, mShadowOffsetX)) {
            mShadowOffsetX = x;
            // Offsets and scale only affect onDraw, so a redraw is enough and the bitmap is not
            // rebuilt.
            invalidate();
        }
    }

    public float getShadowOffsetX() {
        return mShadowOffsetX;
    }

    public void setShadowOffsetY(float y) {
        if (notSameFloat(y, mShadowOffsetY)) {
            mShadowOffsetY = y;
            invalidate();
        }
    }

    public float getShadowOffsetY() {
        return mShadowOffsetY;
    }

    public void setShadowScale(float scale) {
        if (notSameFloat(scale, mShadowScale)) {
            mShadowScale = scale;
            invalidate();
        }
    }

    public float getShadowScale() {
        return mShadowScale;
    }

    /**
     * Ignored; the only shadow is the bitmap drawn in onDraw.
     */
    @Override
    public final void setElevation(float elevation) {
        // no-op
    }

    @Override
    public final void setTranslationZ(float value) {
        // no-op
    }

    @Override
    public float getTranslationZ() {
        // Reports the Y offset as depth, since elevation and translationZ are ignored.
        return mShadowOffsetY;
    }

    /**
     * Set animator used when the shadow is pressed, animating the shadow drawable.
     *
     * @param id
     *   A resource identifier of an animator.
     */
    public void setShadowPressDownAnimator(@AnimatorRes int id) {
        mShadowPressDownAnimator = id;
        updateTouchListener();
    }

    /**
     * Set animator used when the shadow stops being pressed, animating the shadow drawable.
     *
     * @param id
     *   A resource identifier of an animator.
     */
    public void setShadowPressUpAnimator(@AnimatorRes int id) {
        mShadowPressUpAnimator = id;
        updateTouchListener();
    }

    /**
     * Set animator used when the shadow is pressed, animating the shadow child.
     *
     * @param id
     *   A resource identifier of an animator.
     */
    public void setChildPressDownAnimator(@AnimatorRes int id) {
        mChildPressDownAnimator = id;
        updateTouchListener();
    }

    /**
     * Set animator used when the shadow stops being pressed, animating the shadow child.
     *
     * @param id
     *   A resource identifier of an animator.
     */
    public void setChildPressUpAnimator(@AnimatorRes int id) {
        mChildPressUpAnimator = id;
        updateTouchListener();
    }
    
    /**
     * Replaces the listener only when all four ids are set; setting one back to -1 leaves the
     * existing listener in place.
     */
    private void updateTouchListener() {
        if (mShadowPressDownAnimator != -1
            && mShadowPressUpAnimator != -1
            && mChildPressDownAnimator != -1
            && mChildPressUpAnimator != -1) {
            final OnTouchListener listener = new ShadowItemPressTouchListener(this,
                    mShadowPressDownAnimator,
                    mShadowPressUpAnimator,
                    mChildPressDownAnimator,
                    mChildPressUpAnimator);

            setOnTouchListener(listener);
        }
    }

    /**
     * A string that represents the ShadowFrame
     *
     * @return String created by appending all properties of the ShadowFrame
     */
    private String getShadowFrameKey() {
        StringBuilder views = new StringBuilder();
        views.append(getShadowClassKey());
        views.append("C").append(Integer.toHexString(mShadowPaint.getColor() & 0x00FFFFFF));
        //A0 represent completely transparent, A255 means complete opaque
        views.append("A").append(mShadowPaint.getAlpha());
        views.append("S").append((int) (mShadowScale * 10));
        views.append("B").append(mBlurRadius);
        views.append("H").append(getHeight());
        views.append("W").append(getWidth());
        return views.toString();
    }

    /**
     * A string that represents the class used for painting the shadow: Rect, Oval, ...
     *
     * @return String describing the shape used for the shadow
     */
    protected String getShadowClassKey() {
        // Part of the cache key, so each shape needs a distinct value or its bitmaps would be
        // shared with other shapes.
        return "RECT_";
    }

}
