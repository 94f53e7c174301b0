/*
 * Paints a circular button face over a soft drop shadow, and picks its look from the drawable
 * state on every draw. The constructor reads shadow, tint and disabled-alpha values from
 * resources. setShadowPadding and onBoundsChange set mDirty; the next draw then insets the bounds
 * by the shadow padding to get the button rectangle and rebuilds the shadow path and gradient.
 * Each draw paints, in order, the shadow (only when enabled), then either the color circle or a
 * custom background clipped to that circle, then a focus ring. setState passes states on to the
 * custom background and requests a redraw.
 */
package amazon.fluid.widget;

import amazon.fluid.R;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * The background of the fab.  Either has a custom drawable provided, or it resolves to a colored
 * circle.
 */
class CircleDrawableWithShadow extends Drawable {

    private static final boolean DEBUG = false;
    private static final int OPAQUE = 255;

    /**
     * Share of the shadow padding used as the shadow size. With a padding of 10 the shadow is 7,
     * and draw pushes the shadow down by the remaining 3.
     */
    private static final float SHADOW_FRACTION = 0.7f;
    /**
     * The gradient keeps the start color out to this fraction of the button radius, then fades to
     * the end color.
     */
    private static final float SHADOW_INSERT_FRACTION = 0.9f;

    private final RectF mButtonBounds;
    private Paint mPaint;
    private Paint mShadowPaint;
    private Paint mFocusPaint;
    private Path mClipPath;

    private float mShadowPadding;
    private float mShadowSize;
    private float mRadius;

    /**
     * Starts true so the first draw computes the button rectangle and shadow; draw clears it once
     * they are rebuilt.
     */
    private boolean mDirty = true;

    private final int mShadowStartColor;
    private final int mShadowEndColor;

    private final int mPressedDarkenColor;
    private final int mHoverDarkenColor;
    private final int mPressedLightenColor;
    private final int mHoverLightenColor;
    private final int mDisabledAlpha;

    private Drawable mCustomBackground;

    private Path mCircularShadowPath;

    private Paint mDebugPaint;

    public CircleDrawableWithShadow(Resources resources, int color, float radius, float shadowPadding){
        // Theme
        mShadowStartColor = resources.getColor(R.color.f_fab_shadow_start_color);
        mShadowEndColor = resources.getColor(R.color.f_fab_shadow_end_color);
        mPressedDarkenColor = resources.getColor(R.color.f_fab_pressed_darken);
        mHoverDarkenColor = resources.getColor(R.color.f_fab_hover_darken);
        mPressedLightenColor = resources.getColor(R.color.f_fab_pressed_lighten);
        mHoverLightenColor = resources.getColor(R.color.f_fab_hover_lighten);
        mDisabledAlpha = resources.getInteger(R.integer.f_fab_disabled_alpha);

        // mShadowPadding starts at 0, so a padding of 0 skips the setter's body; mDirty is already
        // true either way.
        setShadowPadding(shadowPadding);
        setRadius(radius);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaint.setColor(color);

        mClipPath = new Path();

        mFocusPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mFocusPaint.setColor(resources.getColor(R.color.f_fab_focus_outline));
        mFocusPaint.setStrokeWidth(resources.getDimensionPixelSize(R.dimen.f_fab_focus_stroke_width));
        mFocusPaint.setStyle(Paint.Style.STROKE);

        mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mShadowPaint.setStyle(Paint.Style.FILL);
        mShadowPaint.setDither(true);

        mButtonBounds = new RectF();
    }

    @Override
    public void setAlpha(int alpha){
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf){
        mPaint.setColorFilter(cf);
    }

    @Override
    protected void onBoundsChange(Rect bounds){
        super.onBoundsChange(bounds);
        mDirty = true;
    }

    public void setCustomBackground(Drawable background){
        mCustomBackground = background;
    }

    public void setColor(int color){
        mPaint.setColor(color);
    }

    /**
     * Only getMinWidth and getMinHeight read this; the size of the drawn circle comes from the
     * bounds minus the shadow padding.
     */
    public void setRadius(float radius){
        mRadius = radius;
    }

    /**
     * Does nothing when the value is unchanged. Otherwise it derives the shadow size and marks the
     * geometry for rebuilding on the next draw.
     */
    public void setShadowPadding(float padding){
        if(padding != mShadowPadding){
            mShadowPadding = padding;
            mShadowSize = SHADOW_FRACTION * padding;

            mDirty = true;
            invalidateSelf();
        }
    }

    public float getShadowPadding(){
        return mShadowPadding;
    }

    /**
     * Button diameter plus the padding on both sides: a radius of 28 with padding 8 gives 72.
     * Height uses the same formula, so the minimum size is square.
     */
    float getMinWidth(){
        return (mRadius + mShadowPadding) * 2;
    }

    float getMinHeight(){
        return (mRadius + mShadowPadding) * 2;
    }

    /**
     * Copies the button rectangle into the caller's Rect, truncated to whole pixels. It reflects
     * the bounds from the last dirty draw, and it is all zeros before any draw.
     */
    public void updateIconBounds(final Rect bounds){
        bounds.left = (int) mButtonBounds.left;
        bounds.top = (int) mButtonBounds.top;
        bounds.right = (int) mButtonBounds.right;
        bounds.bottom = (int) mButtonBounds.bottom;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void draw(Canvas canvas){
        final int[] stateSet = getState();

        boolean enabled = false;
        boolean pressed = false;
        boolean focused = false;
        boolean hover = false;
        // Sets a flag for each state of interest and ignores any other state values.
        for(int state : stateSet){
            if(state == android.R.attr.state_focused){
                focused = true;
            }else if(state == android.R.attr.state_enabled){
                enabled = true;
            }else if(state == android.R.attr.state_pressed){
                pressed = true;
            }else if(state == android.R.attr.state_hovered){
                hover = true;
            }
        }

        final Rect bounds = getBounds();

        if(mDirty){
            // The button rectangle is the bounds shrunk by the shadow padding on every side, which
            // leaves room for the shadow around it.
            mButtonBounds.set(bounds.left + mShadowPadding,
                              bounds.top + mShadowPadding,
                              bounds.right - mShadowPadding,
                              bounds.bottom - mShadowPadding);
            // Must come after the line above, because the gradient radius is taken from the newly
            // set button width.
            buildCircularShadow(bounds);
            mDirty = false;
        }

        // We want to apply drop shadow as well as "pressed" and "highlighted" states. So:
        // Order 1: Draw the drop shadow, the background, *then* apply this color filter. This will
        // make hover and press states look aligned with the drop shadow
        // Order 2: Draw the background, apply the color filter, draw a white icon, *then* draw the drop shadow.
        // This will make hover and press states overlap the drop shadow.

        // Short answer here is order 1 is easy, order 2 is hard.  My chosen solution is a hybrid of the two.
        final int saveCnt = canvas.save();
        if(enabled){
            // Drops the shadow by padding minus shadow size so that more of it shows below the
            // button. A disabled button gets no shadow.
            canvas.translate(0, mShadowPadding - mShadowSize);
            // Draw the shadow
            canvas.drawPath(mCircularShadowPath, mShadowPaint);
        }
        canvas.restoreToCount(saveCnt);

        // Dark base colors are lightened for press and hover; bright ones are darkened.
        boolean useLightenMode = !FloatingActionButtonColorUtility.isBrightColored(mPaint.getColor());
        PorterDuff.Mode mode = useLightenMode ? PorterDuff.Mode.LIGHTEN : PorterDuff.Mode.DARKEN;

        // Now lets make sure the content matches the state we expect (enabled, hover, pressed, etc)
        mPaint.setColorFilter(null);
        // Alpha and filter are set from the state on every draw, starting from fully opaque with
        // no filter.
        mPaint.setAlpha(OPAQUE);
        // Disabled only lowers the alpha. Pressed takes precedence over hover, and an enabled idle
        // button gets no filter.
        if(!enabled){
            mPaint.setAlpha(mDisabledAlpha);
        }else if(pressed){
            // Brighten or darken the button based on the base color
            mPaint.setColorFilter(new PorterDuffColorFilter(useLightenMode ? mPressedLightenColor : mPressedDarkenColor, mode));
        }else if(hover){
            mPaint.setColorFilter(new PorterDuffColorFilter(useLightenMode ? mHoverLightenColor : mHoverDarkenColor, mode));
        }

        // Draw the background, possibly apply the custom clip path
        if(mCustomBackground != null){
            // Clip the custom background to the button circle
            mClipPath.reset();
            // The clip circle matches the button rectangle, so a square custom background shows
            // only inside the button.
            mClipPath.addCircle(mButtonBounds.centerX(), mButtonBounds.centerY(), mButtonBounds.width() / 2, Path.Direction.CW);
            final int clipSaveCnt = canvas.save();
            canvas.clipPath(mClipPath);
            // The tint and alpha set above live on mPaint, so they reach only the plain circle;
            // the custom background is drawn with its own state.
            mCustomBackground.setBounds((int) mButtonBounds.left, (int) mButtonBounds.top, (int) mButtonBounds.right, (int)mButtonBounds.bottom);
            mCustomBackground.draw(canvas);
            canvas.restoreToCount(clipSaveCnt);
        }else{
            // The plain case fills a circle inscribed in the button rectangle, using the tinted
            // paint.
            canvas.drawCircle((mButtonBounds.left + mButtonBounds.right) / 2,
                              (mButtonBounds.top + mButtonBounds.bottom) / 2,
                              mButtonBounds.width() / 2,
                              mPaint);
        }

        // Draw the focus ring
        if(focused){
            // The same circle, stroked with the focus paint as an outline over the face.
            canvas.drawCircle((mButtonBounds.left + mButtonBounds.right) / 2,
                              (mButtonBounds.top + mButtonBounds.bottom) / 2,
                              mButtonBounds.width() / 2,
                              mFocusPaint);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getOpacity(){
        // Translucent because the shadow fades out and the area outside the circle is left
        // unpainted.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean setState(final int[] stateSet){
        // Forwards the whole state set to the custom background. It always invalidates, even when
        // the state set is unchanged, because draw reads getState itself.
        boolean res = super.setState(stateSet);
        if(mCustomBackground != null){
            mCustomBackground.setState(stateSet);
        }
        invalidateSelf();
        return res;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isStateful(){
        // Returning true makes the host deliver press, focus and hover state changes.
        return true;
    }

    /**
     * TODO: remove redundancy with {@link amazon.fluid.widget.CircleShadowFrame}
     */
    private void buildCircularShadow(Rect bounds){
        // Set the circular shadow path (pretty cheap)
        if(mCircularShadowPath == null){
            mCircularShadowPath = new Path();
        }else{
            mCircularShadowPath.reset();
        }
        // The circle spans the full bounds width and sits at the bottom: its center is at half the
        // width, and width/2 above the bottom edge. For 72 by 80 bounds the center is (36, 44)
        // with radius 36. Coordinates start at 0, not at bounds.left or bounds.top.
        mCircularShadowPath.addCircle(bounds.width() / 2, bounds.height() - bounds.width() / 2, bounds.width() / 2, Path.Direction.CW);
        mCircularShadowPath.close();

        // Actually construct the radial gradient shader (this is quite expensive)
        float buttonRadius = mButtonBounds.width() / 2.0f;
        // RadialGradient needs a positive radius, so a zero-size button keeps the previous shader.
        // Example: padding 10 gives shadow 7, and 72-wide bounds give a button radius of 26. The
        // gradient radius is then 33 and the middle stop is 0.9*26/33 ≈ 0.71, so the start color
        // holds to about 23.4 and fades to the end color at 33.
        if(buttonRadius + mShadowSize > 0){
            mShadowPaint.setShader(new RadialGradient(bounds.width() / 2, bounds.height() - bounds.width() / 2, buttonRadius
                                                             + mShadowSize, new int[] { mShadowStartColor, mShadowStartColor,
                                                                                        mShadowEndColor }, new float[] { 0f, SHADOW_INSERT_FRACTION * buttonRadius /
                                                             (buttonRadius + mShadowSize), 1f }, Shader.TileMode.CLAMP));
        }
    }
}
