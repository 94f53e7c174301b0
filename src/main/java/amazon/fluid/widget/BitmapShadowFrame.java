/*
 * Draws a shadow shaped like the non-transparent pixels of the bitmap in the frame's first child,
 * which must be an ImageView. The override of ShadowFrame's shape hook takes an alpha mask from
 * the image drawable, or from the background when there is no image drawable. It paints that mask
 * through the ImageView's image matrix with the supplied paint. If no BitmapDrawable is found, a
 * warning is logged and no shape is drawn. onDraw skips all drawing unless both sides are under
 * mPerfShadowMaxSize.
 */
package amazon.fluid.widget;

import amazon.fluid.alexa.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

/**
 * Shadow frame that draws its shadow from the alpha channel of the bitmap shown by its single
 * child ImageView. The shadow is skipped when the frame reaches the performance size limit.
 */
public class BitmapShadowFrame extends ShadowFrame {
    private static final String TAG = BitmapShadowFrame.class.getName();

    public BitmapShadowFrame(Context context) {
        super(context);
    }

    public BitmapShadowFrame(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.f_bitmapShadowFrameStyle);
    }

    public BitmapShadowFrame(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BitmapShadowFrame(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void drawShadowShape(Canvas canvas, RectF rectF, Paint paint) {
        // extractAlpha builds a new alpha-only bitmap on every draw. The rectF bounds go unused
        // because the shape comes from the bitmap itself.
        Bitmap bitmap = extractChildImageViewBitmapAlpha();
        if (bitmap != null) {
            // Drawing through the ImageView's matrix keeps the shadow aligned with how the image
            // is scaled and offset inside the view.
            Matrix matrix = getChildImageViewMatrix();
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    private Bitmap extractChildImageViewBitmapAlpha() {
        ImageView imageView = getChildImageView();

        Drawable drawable;
        if (imageView.getDrawable() != null) {
            drawable = imageView.getDrawable();
        } else {
            drawable = imageView.getBackground();
        }

        if (!(drawable instanceof BitmapDrawable)) {
            Log.w(TAG, "The ImageView contained in the BitmapShadowFrame must have a " +
                    "BitmapDrawable set on it.");
            return null;
        } else {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            return bitmapDrawable.getBitmap().extractAlpha();
        }
    }

    private Matrix getChildImageViewMatrix() {
        return getChildImageView().getImageMatrix();
    }

    private ImageView getChildImageView() {
        View child = getChildAt(0);
        // Also thrown when the frame has no children, since getChildAt then returns null and null
        // fails instanceof.
        if (!(child instanceof ImageView)) {
            throw new IllegalStateException(
                    "BitmapShadowFrames must only contain an ImageView as a child");
        }

        return (ImageView) child;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both dimensions must be strictly below the limit, so a frame exactly mPerfShadowMaxSize
        // wide draws nothing here.
        if (getHeight() < mPerfShadowMaxSize && getWidth() < mPerfShadowMaxSize) {
            super.onDraw(canvas);
        }
    }
}
