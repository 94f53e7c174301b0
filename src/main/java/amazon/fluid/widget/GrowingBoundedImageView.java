/*
 * Measures an image view so that, when adjustViewBounds is on and the drawable has a positive
 * intrinsic size, the content box takes the drawable's aspect ratio and grows or shrinks to the
 * space the parent offers. In every other case the superclass measuring is used unchanged.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

public class GrowingBoundedImageView extends SpeechStatesImageView {

    public GrowingBoundedImageView(Context context) {
        super(context);
    }

    public GrowingBoundedImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GrowingBoundedImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GrowingBoundedImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without adjustViewBounds the superclass size is kept. The same holds for a missing
        // drawable below.
        if (!getAdjustViewBounds()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        Drawable d = getDrawable();

        if (d == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int dWidth = d.getIntrinsicWidth();
        int dHeight = d.getIntrinsicHeight();
        // A zero or unknown (negative) intrinsic dimension would break the ratio math below, so
        // default measuring is used instead.
        if (dWidth <= 0 || dHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        // Ratios are worked out on the content box, so padding is subtracted first and added back
        // to each measured dimension.
        final int paddingW = getPaddingLeft() + getPaddingRight();
        final int paddingH = getPaddingTop() + getPaddingBottom();
        widthSize -= paddingW;
        heightSize -= paddingH;

        // Height is fixed and width is free, so width follows the ratio, capped by the width spec
        // size. For example, a 200x100 drawable with height exactly 300 and width at most 1000
        // gives 300*200/100 = 600, so 600x300.
        if (heightMode == MeasureSpec.EXACTLY && widthMode != MeasureSpec.EXACTLY) {
            widthSize = heightSize * dWidth / dHeight + paddingW;
            setMeasuredDimension(Math.min(widthSize, MeasureSpec.getSize(widthMeasureSpec)),
                    heightSize + paddingH);
        } else if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
            // This is the mirror case: width exactly 400 on the same drawable gives 400*100/200 =
            // 200 tall, capped by the height spec size. Integer division truncates.
            heightSize = widthSize * dHeight / dWidth + paddingH;
            setMeasuredDimension(widthSize + paddingW,
                    Math.min(heightSize, MeasureSpec.getSize(heightMeasureSpec)));
        } else {
            // Here both dimensions are exact, or neither is. The smaller scale wins so the image
            // fits inside both bounds, and the measured size can then be less than an exact spec.
            double dScaleW = (double) widthSize / dWidth;
            double dScaleH = (double) heightSize / dHeight;
            if (dScaleW == dScaleH) {
                setMeasuredDimension(widthSize + paddingW, heightSize + paddingH);
            } else if (dScaleW < dScaleH) {
                // For example, 400x400 for a 200x100 drawable gives scales 2 and 4, so the width
                // stays 400 and the height becomes 400*100/200 = 200.
                int actualHeight = widthSize * dHeight / dWidth + paddingH;
                setMeasuredDimension(widthSize + paddingW, actualHeight);
            } else {
                int actualWidth = heightSize * dWidth / dHeight + paddingW;
                setMeasuredDimension(actualWidth, heightSize + paddingH);
            }
        }

    }
}
