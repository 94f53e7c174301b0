package amazon.fluid.util;

import amazon.fluid.widget.FloatingActionMenu;
import amazon.fluid.widget.SnackbarLayout;

import android.graphics.Rect;
import android.view.ViewGroup;

import java.util.List;

/**
 * Class for linking a FloatingActionMenu's margin with the SnackbarLayout
 *
 * Every time a new Snackbar is added, it will be registered via the onSnackbarLayout
 * listener. That information will be used in conjunction with the {@link
 * amazon.fluid.widget.FloatingActionMenu}'s base button's {@link android.graphics.Rect} to
 * ensure no overlap. If an overlap is detected, the FloatingActionMenus bottom margin will
 * be extended to account for that.
 */
public final class SnackbarLayoutUtility {

    private static final boolean DEBUG = false;
    private static final String LOG_TAG = SnackbarLayoutUtility.class.getName();

    private FloatingActionMenu mFam;
    private SnackbarLayout mSnackbarLayout;
    private Rect mBaseFabRect;
    private int mOriginalBottomMargin;
    private boolean mFabRectSet;

    private SnackbarLayoutUtility() {
        mBaseFabRect = new Rect();
    }

    /**
     * Linking the layout to this instance and registering the listener keeps it reachable, even
     * though linkFloatingActionMenu discards the reference. The original margin is read once here
     * and reset() does not read it again.
     */
    private SnackbarLayoutUtility(FloatingActionMenu fam, SnackbarLayout snackbarLayout) {
        this();
        mFam = fam;
        mSnackbarLayout = snackbarLayout;
        mSnackbarLayout.registerInertView(mFam);
        mSnackbarLayout.linkSnackbarLayoutUtility(this);
        mOriginalBottomMargin = fam.getMenuMarginBottom();
        mSnackbarLayout.addSnackbarLayoutListener(
                new SnackbarLayout.SnackbarLayoutListener() {
                    @Override
                    public void onSnackbarLayout(List<Rect> snackbarsRect) {
                        // The hit rect is captured lazily, on the first layout pass, when the view
                        // has real bounds. It is extended by the bottom margin so snackbars
                        // covering only the margin area also count as overlap.
                        if (!mFabRectSet) {
                            ((ViewGroup)mFam.getBaseItem().getFloatingActionButton()
                                    .getParent())
                                    .getHitRect(mBaseFabRect);
                            mBaseFabRect.bottom += mFam.getMenuMarginBottom();
                            mFabRectSet = true;
                        }


                        // Each buffer is how far a snackbar's top reaches into the menu area. With
                        // a rect bottom of 1000 and a snackbar top of 900 the buffer is 100, and
                        // the margin becomes original + 100. With no overlap the buffer stays 0
                        // and the margin returns to its original value.
                        int maxBuffer = 0;
                        int buffer;
                        final int snackbarRectCount = snackbarsRect.size();
                        for (int i = 0; i < snackbarRectCount; i++) {
                            if (Rect.intersects(mBaseFabRect, snackbarsRect.get(i))) {
                                buffer = mBaseFabRect.bottom - snackbarsRect.get(i).top;
                                maxBuffer = Math.max(maxBuffer, buffer);
                            }
                        }
                        // The setter is skipped when the margin already has the target value.
                        if (mFam.getMenuMarginBottom()
                                != mOriginalBottomMargin + maxBuffer) {
                            mFam.setMenuMarginBottom(mOriginalBottomMargin
                                    + maxBuffer);
                        }
                    }
                }
        );
    }

    public static void linkFloatingActionMenu(SnackbarLayout layout, FloatingActionMenu fam) {

        new SnackbarLayoutUtility(fam, layout);
    }

    /*
        reset method will clear out the associated rects and force a reset as part of the
        normal update listener path. The use case for this functionality is when the device
        size changes and the underlying objects must be remeasured
     */
    public void reset() {

        mFabRectSet = false;
    }
}
