package amazon.fluid.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * BlendedLayersBasicShadowImageView displays a basic shadow with a configurable alpha
 * and no noise layer.
 */
public class BlendedLayersBasicShadowImageView extends BlendedLayersImageView {

    public BlendedLayersBasicShadowImageView(Context context) {
        super(context);
    }

    public BlendedLayersBasicShadowImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BlendedLayersBasicShadowImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BlendedLayersBasicShadowImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * set the proper alpha for the shadow layer.
     * @param canvas The Canvas object to draw on.
     */
    @Override
    void drawShadowLayer(Canvas canvas) {
        // A new Paint is created on each draw, carrying only the shadow alpha converted to the
        // 0-255 range.
        final Paint shadowPaint = new Paint();
        shadowPaint.setAlpha(alphaFloatToInt(getShadowLayerAlpha()));
        // Delegates to the overload that takes a paint, so the shadow is drawn with this alpha.
        drawShadowLayer(canvas, shadowPaint);
    }

    /**
     * no noise layer
      */
    @Override
    void drawNoiseLayer(Canvas canvas) {
        // do nothing
    }
}
