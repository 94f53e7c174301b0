/*
 * Supplies the paint for the illustration layer of a BlendedLayersImageView. A color matrix with
 * saturation 0 renders the layer in grayscale. The MULTIPLY transfer mode then darkens whatever
 * lies beneath by those gray values, so opaque white leaves the layer below unchanged and black
 * turns it black. A new Paint is built on each call.
 */
package amazon.fluid.widget;

import amazon.fluid.alexa.R;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * A BlendedLayersImageView whose illustration layer is desaturated and blended with the
 * multiply mode.
 */
public class BlendedLayersDesaturatedImageView extends BlendedLayersImageView {
    private static final int DEFAULT_SHADOW_LANDING_DRAWABLE = R.drawable.blended_layers_shadow_landing;

    public BlendedLayersDesaturatedImageView(Context context) {
        super(context);
    }

    public BlendedLayersDesaturatedImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BlendedLayersDesaturatedImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BlendedLayersDesaturatedImageView(
            Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes
    ) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    Paint getIllustrationLayerPaint() {
        final Paint paint = new Paint();
        final ColorMatrix matrix = new ColorMatrix();
        // Saturation 0.0 maps each pixel to its luminance and removes all color, while 1.0 would
        // leave colors unchanged.
        matrix.setSaturation(0.0f);
        final ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(matrix);
        paint.setColorFilter(colorFilter);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        return paint;
    }
}
