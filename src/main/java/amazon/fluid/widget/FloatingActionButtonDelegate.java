package amazon.fluid.widget;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * The platform-specific part of a {@link FloatingActionButton}: its circle background, size and
 * elevation. The circle is a {@link CircleDrawableWithShadow} set as the button's background.
 */
abstract class FloatingActionButtonDelegate {
    protected final FloatingActionButton mFab;
    protected final CircleDrawableWithShadow mCircle;
    private int mDiameter;
    private int mCircleColor = Color.LTGRAY;

    FloatingActionButtonDelegate(FloatingActionButton fab) {
        mFab = fab;
        mCircle = new CircleDrawableWithShadow(fab.getResources(), mCircleColor, 0, 0);
        fab.setBackgroundInternal(mCircle);
    }

    abstract float getElevation();

    abstract void setElevation(float elevation);

    float getShadowPadding() {
        return mCircle.getShadowPadding();
    }

    float getMinWidth() {
        return mCircle.getMinWidth();
    }

    float getMinHeight() {
        return mCircle.getMinHeight();
    }

    /**
     * A custom background replaces the colored circle inside the shadow.
     */
    void setBackground(Drawable background) {
        mCircle.setCustomBackground(background);
        mFab.invalidate();
    }

    void setDiameter(int diameter) {
        if (diameter != mDiameter) {
            mDiameter = diameter;
            mCircle.setRadius(diameter / 2f);
            mFab.requestLayout();
        }
    }

    int getDiameter() {
        return mDiameter;
    }

    void setCircleColor(int color) {
        mCircleColor = color;
        mCircle.setColor(color);
        mFab.invalidate();
    }

    int getCircleColor() {
        return mCircleColor;
    }
}
