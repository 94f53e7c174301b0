/*
 * Draws a circular shadow shape for ShadowFrame: the largest square centered in the view is shrunk
 * by the circle inset and filled as an oval. The inset comes from the CircleShadowFrame style
 * attribute; with the single-argument constructor it stays 0. onDraw hands off to ShadowFrame only
 * while both sides are below mPerfShadowMaxSize, and the shadow class key changes with the inset.
 */
package amazon.fluid.widget;

import amazon.fluid.alexa.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

public class CircleShadowFrame extends ShadowFrame{

    private static final float DEFAULT_CIRCLE_INSET = 0.0f;

    private float mCircleInset = DEFAULT_CIRCLE_INSET;

    public CircleShadowFrame(Context context){
        super(context);
    }

    public CircleShadowFrame(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
            int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);

        TypedArray a = context.getTheme()
                              .obtainStyledAttributes(attrs, R.styleable.CircleShadowFrame, defStyleAttr, defStyleRes);
        try{
            mCircleInset = a.getDimension(R.styleable.CircleShadowFrame_f_shadowCircleInset, DEFAULT_CIRCLE_INSET);
        }finally{
            a.recycle();
        }
    }

    public CircleShadowFrame(Context context, @Nullable AttributeSet attrs){
        this(context, attrs, R.attr.f_circleShadowFrameStyle);
    }

    public CircleShadowFrame(Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Only stores the value. Nothing is invalidated, so the change shows at the next redraw.
     */
    public void setCircleInset(float circleInset){
        mCircleInset = circleInset;
    }

    public float getCircleInset(){
        return mCircleInset;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void drawShadowShape(Canvas canvas, RectF bounds, Paint paint){
        int width = getWidth();
        int height = getHeight();
        RectF rect;
        // Takes the largest centered square: a 100 by 60 view gives (20, 0, 80, 60).
        if(width > height){
            int padding = (width - height) / 2;
            rect = new RectF(padding, 0, padding + height, height);
        }else{
            int padding = (height - width) / 2;
            rect = new RectF(0, padding, width, padding + width);
        }
        // A positive inset shrinks the circle on every side; a negative one grows it.
        rect.inset(mCircleInset, mCircleInset);
        canvas.drawOval(rect, paint);
    }

    @Override
    protected void onDraw(Canvas canvas){
        // A view at or above the max size in either dimension draws nothing here.
        if(getHeight() < mPerfShadowMaxSize && getWidth() < mPerfShadowMaxSize){
            super.onDraw(canvas);
        }
    }

    @Override
    protected String getShadowClassKey(){
        // The key carries the inset: an inset of 4 gives "CIRCLE_INS4.0".
        return "CIRCLE_INS" + mCircleInset;
    }
}
