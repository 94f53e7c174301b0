/*
 * Adds a landing shadow to every composite the parent builds. composeLayers lets the parent draw
 * the base color, illustration, shadow and noise layers into a new bitmap, then draws this shadow
 * on top with a default paint. The shadow drawable is rendered at the view's size, stretched by
 * fixed factors, and centred so its overflow falls off both edges.
 */
package amazon.fluid.widget;

import amazon.fluid.alexa.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

public class BlendedLayersLandingPageImageView extends BlendedLayersImageView {

    private static final int DEFAULT_SHADOW_LANDING_DRAWABLE = R.drawable.blended_layers_shadow_landing;
    private static final double DEFAULT_SHADOW_LANDING_SCALE_WIDTH = 3;
    private static final double DEFAULT_SHADOW_LANDING_SCALE_HEIGHT = 1;

    public BlendedLayersLandingPageImageView(final Context context) {
        super(context);
    }

    public BlendedLayersLandingPageImageView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    public BlendedLayersLandingPageImageView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BlendedLayersLandingPageImageView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Composes the base layers and adds the landing shadow layer on top.
     */
    @Override
    protected Bitmap composeLayers() {
        Paint paint = new Paint();
        // The parent recycles the previous composite and returns a new bitmap sized to the view,
        // so this shadow lands on that same result.
        Bitmap result = super.composeLayers();
        Canvas layeredBitmap = new Canvas(result);
        drawShadowLandingLayer(layeredBitmap, paint);
        return result;
    }

    void drawShadowLandingLayer(final Canvas canvas, final Paint paint) {
        final Bitmap shadowBitmap =
                drawableToBitmap(getResources().getDrawable(DEFAULT_SHADOW_LANDING_DRAWABLE), 0, 0, this.getWidth(), this.getHeight());

        // With factors 3 and 1, a 400x200 view gives a 1200x200 shadow, so x = -(1200-400)/2 =
        // -400 and y = 0, centring it horizontally.
        int sw = (int) (shadowBitmap.getWidth() * DEFAULT_SHADOW_LANDING_SCALE_WIDTH);
        int sh = (int) (shadowBitmap.getHeight() * DEFAULT_SHADOW_LANDING_SCALE_HEIGHT);
        int x = - (sw - this.getWidth()) / 2;
        int y = - (sh - this.getHeight()) / 2;
        Bitmap s = Bitmap.createScaledBitmap(shadowBitmap, sw, sh, true);
        canvas.drawBitmap(s, x, y, paint);
        // Both temporary bitmaps are released after drawing; only the composite is kept.
        shadowBitmap.recycle();
        s.recycle();
    }

}
