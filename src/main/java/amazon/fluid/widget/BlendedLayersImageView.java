package amazon.fluid.widget;

import amazon.fluid.alexa.R;
import amazon.fluid.util.ThemeManager;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A Blended Layers ImageView that allows to easily apply Blended Layering to a background image and
 * an ImageView.
 *
 * <p>The BlendedLayersImageView can be constructed with the following custom attributes:
 * <ul>
 *     <li>f_baseLayerColor:   base layer's color, shown if no background color is set</li>
 *     <li>f_illustrationBitmap:     illustration layer
 *     <li>f_shadowLayerAlpha: shadow layer's alpha value (0-1, default is 1)</li>
 *     <li>f_shadowLayerBitmap:  shadow layer's bitmap resource ID</li>
 *     <li>f_noiseLayerAlpha:  noise layer's alpha value (0-1, default 0.4)</li>
 *     <li>f_noiseLayerBitmap: noise layer's bitmap resource ID </li>
 *     <li>f_appearAnimationEnabled: set to "true" if you want a fade-in animation (default true)</li>
 *     <li>f_alwaysShowIllustrationBitmap: set to "false" to hide illustration bitmap when dark theme is applied
 *     (default false)</li>
 * </ul>
 *<p/>
 *
 * <p>Example XML construction:
 * <pre class="prettyprint">
 * {@code
 * <amazon.fluid.widget.BlendedLayersImageView
 *      style="@style/f_blendedLayersImageViewStyle"
 *      android:layout_width="match_parent"
 *      android:layout_height="100dp"
 *      app:f_baseLayerColor="#ffffff"
 *      app:f_illustrationBitmap="@drawable/f_ic_genericerror_cloud"
 *      app:f_shadowLayerAlpha="0.9"
 *      app:f_shadowLayerBitmap="@drawable/blended_layers_shadow"
 *      app:f_noiseLayerAlpha="0.6"
 *      app:f_noiseLayerBitmap="@drawable/blended_layers_noise"
 *      app:f_appearAnimationEnabled="true" />
 * }
 * </pre>
 */
public class BlendedLayersImageView extends ImageView {

    private static final float ASPECT_RATIO = 1.6f;
    private static final float DEFAULT_NOISE_ALPHA = 0.4f;
    private static final float DEFAULT_SHADOW_ALPHA = 1.0f;
    private static final int MAX_ALPHA = 255;
    private static final int DEFAULT_SHADOW_DRAWABLE = R.drawable.blended_layers_shadow;
    private static final int DEFAULT_NOISE_DRAWABLE = R.drawable.blended_layers_noise;

    private int mBaseLayerColor;

    private int mIllustrationBitmapId;

    private int mShadowBitmapId;
    /** alpha used to render shadow layer, with a float value in [0, 1] */
    private float mShadowLayerAlpha = DEFAULT_SHADOW_ALPHA;
    private int mNoiseBitmapId;
    /** alpha used to render noise layer, with a float value in [0, 1] */
    private float mNoiseLayerAlpha = DEFAULT_NOISE_ALPHA;

    private boolean mFadeInView = true;
    private int mFadeInDuration;
    @VisibleForTesting
    Bitmap mIllustrationBitmap;
    private Bitmap mLayeredImage;
    private Animator mAppearAnimator;
    private boolean mAlwaysShowIllustrationBitmap;

    public BlendedLayersImageView(Context context) {
        this(context, null);
    }

    public BlendedLayersImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.f_blendedLayersImageViewStyle);
    }

    public BlendedLayersImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * defStyleRes applies only to this class's own attributes; the ImageView superclass is built
     * with defStyleAttr alone.
     */
    public BlendedLayersImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BlendedLayersImageView,
                defStyleAttr, defStyleRes);
        // recycle() runs in finally so the TypedArray goes back even if reading an attribute
        // throws.
        try {
            mBaseLayerColor = a.getColor(R.styleable.BlendedLayersImageView_f_baseLayerColor, Color.TRANSPARENT);
            // -1 means no illustration resource; getBitmapToUse checks for this value.
            mIllustrationBitmapId = a.getResourceId(R.styleable.BlendedLayersImageView_f_illustrationBitmap, -1);

            mShadowLayerAlpha = a.getFloat(R.styleable.BlendedLayersImageView_f_shadowLayerAlpha, DEFAULT_SHADOW_ALPHA);
            mShadowBitmapId = a.getResourceId(R.styleable.BlendedLayersImageView_f_shadowLayerBitmap, DEFAULT_SHADOW_DRAWABLE);

            mNoiseLayerAlpha = a.getFloat(R.styleable.BlendedLayersImageView_f_noiseLayerAlpha, DEFAULT_NOISE_ALPHA);
            mNoiseBitmapId = a.getResourceId(R.styleable.BlendedLayersImageView_f_noiseLayerBitmap, DEFAULT_NOISE_DRAWABLE);
            mFadeInView = a.getBoolean(R.styleable.BlendedLayersImageView_f_appearAnimationEnabled, true);
            // The fade duration comes from a shared motion resource, not from an XML attribute.
            mFadeInDuration = context.getResources().getInteger(R.integer.f_motion_incoming_background_duration);
            mAlwaysShowIllustrationBitmap = a.getBoolean(R.styleable.BlendedLayersImageView_f_alwaysShowIllustrationBitmap, false);
        } finally {
            a.recycle();
        }
    }

    /**
     * Set the layer's base color
     * @param baseLayerColor
     */
    public void setBaseLayerColor(int baseLayerColor) {
        mBaseLayerColor = baseLayerColor;
    }

    /**
     * Get the layer's base color
     * @return baseLayerColor
     */
    public int getBaseLayerColor() {
        return mBaseLayerColor;
    }

    /**
     * Set the bitmap resource ID for the shadow layer
     * @param drawable
     */
    public void setShadowLayerBitmap(@DrawableRes int drawable) {
        // Setters only store the value. The composite is rebuilt on the next invalidate();
        // onLayout reuses the cached one.
        mShadowBitmapId = drawable;
    }

    /**
     * Set the bitmap resource ID for the noise layer
     * @param drawable
     */
    public void setNoiseLayerBitmap(@DrawableRes int drawable) {
        mNoiseBitmapId = drawable;
    }

    /**
     * Set the illustration bitmap resource ID
     * @param drawable
     */
    public void setIllustrationBitmap(@DrawableRes int drawable) {
        // An illustration Bitmap that is already set, including one set through setImageDrawable,
        // still takes priority over this ID.
        mIllustrationBitmapId = drawable;
    }

    /**
     * Set an illustration bitmap
     * @param bitmap
     */
    public void setIllustrationBitmap(Bitmap bitmap) {
        mIllustrationBitmap = bitmap;
    }

    /**
     * Set the shadow layer's alpha value
     * @param alpha must be in range [0,1]
     */
    public void setShadowLayerAlpha(float alpha) {
        mShadowLayerAlpha = alpha;
    }

    /**
     * Get the shadow layer's alpha value
     * @return shadowLayerAlpha must be in range [0,1]
     */
    public float getShadowLayerAlpha() {
        return mShadowLayerAlpha;
    }

    /**
     * Set the noise layer's alpha value
     * @param alpha must be in range [0,1]
     */
    public void setNoiseLayerAlpha(float alpha) {
        mNoiseLayerAlpha = alpha;
    }

    /**
     * Get the noise layer's alpha value
     * @return noiseLayerAlpha must be in range [0,1]
     */
    public float getNoiseLayerAlpha() {
        return mNoiseLayerAlpha;
    }

    /**
     * Set if OnLayout a fade-in effect should be applied default true
     * @param fadeIn
     */
    public void setFadeInView(boolean fadeIn) {
        mFadeInView = fadeIn;
    }

    /**
     * Always show the illustration bitmap, even in dark theme
     * @param alwaysShowIllustrationBitmap
     */
    public void setAlwaysShowIllustrationBitmap(boolean alwaysShowIllustrationBitmap) {
        mAlwaysShowIllustrationBitmap = alwaysShowIllustrationBitmap;
    }

    /**
     * Get if the illustration bitmap will always be shown despite the theme setting.
     * @return true if the illustration bitmap is always shown,
     *          if false, it will not be shown if dark theme is set.
     */
    public boolean getAlwaysShowIllustrationBitmap() {
        return mAlwaysShowIllustrationBitmap;
    }

    /**
     * After onLayout, if enabled, composes Shadow and Noise layers and sets this layered image as
     * the background.
     *
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Width and height are checked because composeLayers creates a view-sized bitmap, and a
        // zero dimension cannot be allocated.
        if (isLayeringEnabled() && getWidth() > 0 && getHeight() > 0) {
            // The composite is built once and reused until detach clears it. Later changes are
            // applied through invalidate().
            if (mLayeredImage == null) {
                mLayeredImage = composeLayers();
            }
            setLayeredImage(mLayeredImage);
        } else {
            setNonLayeredImage();
        }

        // This runs on every layout. Each layout restarts the fade unless an appear animation is
        // already running.
        if (mFadeInView) {
            fadeInView();
        }
    }

    /**
     * true if layered background should be set. This can be disabled by explicitly providing
     * only base color (no Shadow or Noise alphas).
     *
     * @return true if background should be set.
     */
    private boolean isLayeringEnabled() {
        return !isAlphaZero(mNoiseLayerAlpha) || !isAlphaZero(mShadowLayerAlpha);
    }

    private boolean isAlphaZero(final float shadowLayerAlpha) {
        // Alpha is truncated to 0..255, so any value below 1/255 counts as zero (0.003 * 255 =
        // 0.765, which becomes 0).
        return alphaFloatToInt(shadowLayerAlpha) == 0;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching recycled the composite that the background draws, so the next layout composes
        // it again, also where the parent would not lay this view out again.
        requestLayout();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mLayeredImage != null) {
            mLayeredImage.recycle();
            mLayeredImage = null;
        }
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        // While the ImageView constructor runs, field initializers have not executed yet, so both
        // alphas read 0 and the drawable takes the plain path.
        if (!isLayeringEnabled()) {
            super.setImageDrawable(drawable);
            return;
        }

        // With layering on, the drawable is never handed to super. A bitmap is drawn into the
        // background instead, and a null or non-bitmap drawable is ignored.
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            mIllustrationBitmap = bitmap;
            // apply the new bitmap, recompose and set the layered image
            if (getWidth() > 0 && getHeight() > 0) {
                setLayeredImage(composeLayers());
            }
        }
    }

    private void setNonLayeredImage() {
        Bitmap imageToUse = getBitmapToUse();
        if (imageToUse != null) {
            super.setImageDrawable(new BitmapDrawable(getResources(), imageToUse));
        }

        Drawable background = getBackground();
        // do not override existing background with the base layer color
        if (null == background) {
            this.setBackground(new ColorDrawable(mBaseLayerColor));
        }
    }

    private void setLayeredImage(Bitmap layeredImage) {
        mLayeredImage = layeredImage;
        setBackground(new BitmapDrawable(getResources(), mLayeredImage));
    }

    /**
     * Composes Shadow and Noise layers and sets this layered image as the background.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        if (isLayeringEnabled() && getWidth() > 0 && getHeight() > 0) {
            Bitmap layeredImage = composeLayers();
            setLayeredImage(layeredImage);
        }
    }

    private void fadeInView() {
        // Skipping while the animation runs keeps a relayout from reading a partial alpha as the
        // fade-in target.
        if (mAppearAnimator != null && mAppearAnimator.isStarted()) {
            return;
        }
        float alpha = getAlpha();
        setAlpha(0.0f);
        // The fade target is the alpha the view had before being set to 0.
        mAppearAnimator = ObjectAnimator.ofFloat(this, "alpha", alpha);
        mAppearAnimator.setDuration(mFadeInDuration);
        mAppearAnimator.start();
    }

    /**
     * Composes the 4 layers into a single layered image.
     */
    protected Bitmap composeLayers() {
        // The previous composite is recycled here, so every caller must replace any reference to
        // it with the returned bitmap.
        if (mLayeredImage != null) {
            mLayeredImage.recycle();
        }

        Bitmap result = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas layeredBitmap = new Canvas(result);

        // Order matters: shadow and noise use OVERLAY, which blends with the base colour and
        // illustration already on the canvas.
        layeredBitmap.drawColor(mBaseLayerColor);

        drawIllustrationLayer(layeredBitmap);

        if (mShadowLayerAlpha > 0) {
            drawShadowLayer(layeredBitmap);
        }

        if (mNoiseLayerAlpha > 0) {
            drawNoiseLayer(layeredBitmap);
        }

        return result;
    }


    void drawShadowLayer(Canvas canvas) {
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
        paint.setAlpha(alphaFloatToInt(mShadowLayerAlpha));
        drawShadowLayer(canvas, paint);
    }

    void drawShadowLayer(final Canvas canvas, final Paint paint) {
        final int w = getWidth();
        final int h = getHeight();

        // The shadow is drawn larger than the view and centred, so it overflows on both sides. For
        // w=800, h=200 it is 800x500 at y=-150. For w=200, h=800 it is 1280x800 at x=-540.
        int scaleWidth = w > h ? ((int)(w / ASPECT_RATIO)) : h;
        int scaleHeight = h > w ? ((int)(h * ASPECT_RATIO)) : w;

        // The last two arguments are the right and bottom edges, so scaleHeight sets the bitmap's
        // width and scaleWidth sets its height.
        final Bitmap shadowBitmap = drawableToBitmap(getResources().getDrawable(mShadowBitmapId), 0, 0,
            scaleHeight, scaleWidth);

        int sw = shadowBitmap.getWidth();
        int sh = shadowBitmap.getHeight();

        canvas.drawBitmap(shadowBitmap, -(sw - w) / 2, -(sh - h) / 2, paint);
        shadowBitmap.recycle();
    }

    /**
     * Draws the Noise layer on the given canvas.
     * You can extend this class to redefine specific drawers.
     *
     * @param canvas a Canvas to draw the Noise layer on.
     */
    void drawNoiseLayer(Canvas canvas) {
        Paint paint = new Paint();

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
        paint.setAlpha(alphaFloatToInt(mNoiseLayerAlpha));

        drawNoiseLayer(canvas, paint);
    }

    /**
     * Draws the Noise layer with the given paint and drawable on the given canvas.
     *
     * @param canvas a Canvas to draw the Noise layer on.
     * @param paint  a Paint object that can contain pre-set alpha, shader, xfermode, filters, etc.
     */
    void drawNoiseLayer(final Canvas canvas, final Paint paint) {

        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), mNoiseBitmapId);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        int spaceLeft = getWidth();
        int spaceBottom = getHeight();

        // The outer loop steps horizontally by the tile width and the inner loop steps vertically
        // by the tile height. Tiles running past the edge are clipped by the canvas.
        for (int y = 0; y < spaceLeft; y += bitmapWidth) {
            for (int x = 0; x < spaceBottom; x += bitmapHeight) {
                canvas.drawBitmap(bitmap, y, x, paint);
            }
        }

        bitmap.recycle();
    }


    void drawFitStartGradientLayer(Canvas canvas) {
        // The gradient is sized from mIllustrationBitmap, not the bitmap being drawn. It is
        // skipped when that field is null, as on the resource-ID path of getBitmapToUse.
        if (mIllustrationBitmap == null) { return; }

        final Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        int height = mIllustrationBitmap.getHeight();
        int width = mIllustrationBitmap.getWidth();

        Bitmap bitmap = drawableToBitmap(
            getResources().getDrawable(R.drawable.blended_layers_fit_start_gradient),
            0, 0, width, height);

        canvas.drawBitmap(bitmap, 0, 0, paint);
        bitmap.recycle();
    }


    /**
     * Draws the Illustration layer according to the view's scale type.
     */
    void drawIllustrationLayer(Canvas canvas) {
        Bitmap illustrationBitmap = getBitmapToUse();
        if (illustrationBitmap == null) { return; }

        ScaleType scaleType = getScaleType();

        if (scaleType == ScaleType.FIT_XY) {
            drawIllustrationBitmapFitXY(canvas, illustrationBitmap);

        } else if (scaleType == ScaleType.CENTER_CROP) {
            drawIllustrationBitmapCenterCrop(canvas, illustrationBitmap);

        } else if (scaleType == ScaleType.CENTER_INSIDE) {
            drawIllustrationBitmapCenterInside(canvas, illustrationBitmap);

        } else if (scaleType == ScaleType.FIT_START) {
            drawIllustrationBitmapFitStart(canvas, illustrationBitmap);

        } else { // ALIGN_RIGHT
            drawIllustrationBitmapAlignRight(canvas, illustrationBitmap);
        }
    }

    private void drawIllustrationBitmapCenterCrop(final Canvas canvas, final Bitmap illustrationBitmap) {

        int bw = illustrationBitmap.getWidth();
        int bh = illustrationBitmap.getHeight();

        int vw = getWidth();
        int vh = getHeight();

        float heightRatio = vh / (float) bh;
        float widthRatio = vw / (float) bw;

        float dx = 0;
        float dy = 0;
        float scale;

        // The aspect ratios are compared by cross-multiplying, so no division is needed. For a
        // 400x200 bitmap in a 300x300 view: 120000 > 60000, scale = 1.5, and dx = (300 - 600) / 2
        // = -150.
        if (bw * vh > vw * bh) { //image aspect ratio is greater than view's, so we crop x
            scale = heightRatio;
            dx = (vw - bw * scale) * 0.5f;
        } else { // fit x, crop y
            scale = widthRatio;
            dy = (vh - bh * scale) * 0.5f;
        }

        final Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(dx, dy);

        final Paint paint = getIllustrationLayerPaint();

        canvas.drawBitmap(illustrationBitmap, matrix, paint);

    }


    private void drawIllustrationBitmapCenterInside(final Canvas canvas, final Bitmap illustrationBitmap) {

        final int bw = illustrationBitmap.getWidth();
        final int bh = illustrationBitmap.getHeight();
        final int vw = getWidth();
        final int vh = getHeight();

        float scale;
        float dx;
        float dy;

        // The bitmap is never enlarged, only shrunk to fit.
        if (bw <= vw && bh <= vh) { // image fits in view, no scaling needed
            scale = 1.0f;
        } else { // if either side exceeds view, center it
            scale = Math.min((float) vw / (float) bw, (float) vh / (float) bh);
        }

        // Adding 0.5 before the int cast rounds the offset to the nearest pixel. For a 600x300
        // bitmap in a 300x300 view: scale = 0.5, dx = 0, dy = 75.5 + 0.5 → 76.
        dx = (int)((vw - bw * scale) * 0.5f + 0.5f);
        dy = (int)((vh - bh * scale) * 0.5f + 0.5f);

        final Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(dx, dy);

        final Paint paint = getIllustrationLayerPaint();

        canvas.drawBitmap(illustrationBitmap, matrix, paint);
    }

    private void drawIllustrationBitmapFitXY(final Canvas canvas, final Bitmap illustrationBitmap) {

        final RectF src = new RectF(0, 0, illustrationBitmap.getWidth(), illustrationBitmap.getHeight());
        final RectF dst = new RectF(0, 0, getWidth(), getHeight());

        final Matrix matrix = new Matrix();
        // FILL scales each axis on its own, so the aspect ratio is not kept.
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);

        final Paint paint = getIllustrationLayerPaint();

        canvas.drawBitmap(illustrationBitmap, matrix, paint);
    }

    /**
     * A null paint draws with default settings. Package subclasses can override this to apply a
     * paint to every illustration mode.
     */
    Paint getIllustrationLayerPaint() {
        return null;
    }

    private void drawIllustrationBitmapAlignRight(final Canvas canvas, final Bitmap illustrationBitmap) {
        int left = this.getWidth();
        int top = this.getHeight();
        // scale the bitmap to the view's height, keeping its aspect ratio
        int scaledWidth = illustrationBitmap.getWidth() * top / illustrationBitmap.getHeight();
        int rightSideBitmapStartPoint = left - scaledWidth;
        int topSideBitmapStartPoint = top - top;
        canvas.drawBitmap(
                illustrationBitmap,
                null,
                new Rect(rightSideBitmapStartPoint, topSideBitmapStartPoint, scaledWidth + rightSideBitmapStartPoint, top + topSideBitmapStartPoint),
                getIllustrationLayerPaint()
        );
    }

    private void drawIllustrationBitmapFitStart(final Canvas canvas, final Bitmap illustrationBitmap) {
        int left = this.getWidth();
        int top = this.getHeight();
        int width = illustrationBitmap.getWidth();
        int height = illustrationBitmap.getHeight();
        // Scaled to the view width with proportional height, so the image can run past the bottom.
        // A 400x200 bitmap in a 600-wide view gives 300.
        int targetHeight = height * left / width;
        int leftSideBitmapStartPoint = 0;
        int topSideBitmapStartPoint = 0;
        Rect faded = new Rect(leftSideBitmapStartPoint, topSideBitmapStartPoint, left, targetHeight);

        // The gradient is drawn onto a mutable copy so the source bitmap, which may be cached or
        // owned by a drawable, stays unchanged.
        Bitmap result = illustrationBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas1 = new Canvas(result);
        drawFitStartGradientLayer(canvas1);

        canvas.drawBitmap(
                result,
                null,//whole bitmap
                faded,//faded image range
                getIllustrationLayerPaint()
        );
    }

    protected Bitmap getBitmapToUse() {
        // Priority order: hidden in dark theme unless forced, then the explicit bitmap, then the
        // resource ID, then the current drawable's bitmap.
        if (! mAlwaysShowIllustrationBitmap && isDarkTheme()) {
            return null;
        } else if (mIllustrationBitmap != null) {
            return mIllustrationBitmap;
        } else if (mIllustrationBitmapId != -1) {
            mIllustrationBitmap = null;
            // The resource is decoded again on every call, and the result is not cached.
            return BitmapFactory.decodeResource(this.getResources(), mIllustrationBitmapId);
        } else if (this.getDrawable() instanceof BitmapDrawable) {
            mIllustrationBitmap = ((BitmapDrawable) this.getDrawable()).getBitmap();
            return  ((BitmapDrawable) this.getDrawable()).getBitmap();
        }

        return null;
    }

    protected Bitmap drawableToBitmap(final Drawable drawable, final int l, final int t, final int scaleWidth, final int scaleHeight) {
        // l and t are subtracted to get the size, so the last two arguments are edges, not sizes.
        // All callers pass 0, 0.
        Bitmap result = Bitmap.createBitmap(scaleWidth - l, scaleHeight - t, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        drawable.setBounds(l, t, scaleWidth, scaleHeight);
        drawable.draw(canvas);

        return result;
    }

    /**
     * Could BlendedLayersImageView be set to use default dark theme
     *
     * @return true if default theme is Dark.
     */
    protected boolean isDarkTheme() {
        // A new ThemeManager is created on each call, which means once per getBitmapToUse.
        return new ThemeManager(getContext()).getRecommendedTheme() == R.style.Theme_Fluid_Dark;
    }

    /**
     * @param alpha float value between [0,1]
     * @return int value between [0,255]
     */
    int alphaFloatToInt(float alpha) {
        // The value is truncated, not rounded, and not clamped here: 0.4 → 102, and 1.0 → 255.
        return (int) (alpha * MAX_ALPHA);
    }
}
