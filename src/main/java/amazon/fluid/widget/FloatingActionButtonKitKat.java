package amazon.fluid.widget;

/**
 * Before API 21 there is no view elevation: the elevation becomes the padding of the drawn shadow.
 */
class FloatingActionButtonKitKat extends FloatingActionButtonDelegate {
    private float mElevation;

    FloatingActionButtonKitKat(FloatingActionButton fab) {
        super(fab);
    }

    @Override
    float getElevation() {
        return mElevation;
    }

    @Override
    void setElevation(float elevation) {
        mElevation = elevation;
        mCircle.setShadowPadding(elevation);
        mFab.requestLayout();
    }
}
