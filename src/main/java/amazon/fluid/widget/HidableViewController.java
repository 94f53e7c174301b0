package amazon.fluid.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Enables a HidableView that is tightly bound with a scrolling view that also has padding adjust to it.
 */
public abstract class HidableViewController<CONTAINER extends ViewGroup> {

    /**
     * In finishScroll, a view within 5 px of fully hidden snaps hidden. Anything further out snaps
     * back to shown.
     */
    private static final int CLOSED_THRESHOLD_PX = 5;

    protected static final String TAG = "amazon.fluid.widget.HidableViewController";

    public static final int NO_MAX_HIDE_DISTANCE = -1;
    protected View mHidableView;
    private int mHidableViewHeight;
    protected CONTAINER mScrollingView;

    private ViewPropertyAnimator mAnimator;

    protected boolean mSnapToPlace = true;
    /**
     * -1 (NO_MAX_HIDE_DISTANCE) means the hide distance is the hidable view's height.
     */
    private int mMaxHideDistance = -1;
    private View mMaxHideView;
    private int mScrollingContainerAdjustment;
    /**
     * Starts at -1, so the first layout always counts as an orientation change and shows the view.
     */
    private int mGlobalLayoutListenerOrientation = -1;
    /**
     * Held weakly so the layout listener does not keep the context alive.
     */
    private WeakReference<Context> mGlobalLayoutListenerContext;
    private static final boolean DEBUG = false;
    private static final String LOG_TAG = "amazon.fluid.widget.HidableViewController";
    private final List<ScrollByListener> mScrollByListeners = new ArrayList<>();

    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Not forced, so the height callback fires only when the measured height actually
            // changed.
            updatePaddingAndMaxHide(false);

            /*
             * Detect orientation changes and show the HidableView again when one happens.
             */
            if (mGlobalLayoutListenerContext != null) {
                Context context = mGlobalLayoutListenerContext.get();
                if (context != null) {
                    int orientation = context.getResources().getConfiguration().orientation;

                    if (mGlobalLayoutListenerOrientation != orientation) {
                        mGlobalLayoutListenerOrientation = orientation;
                        showHidableView();
                    }
                }
            }
        }
    };

    /**
     * Scroll by the specified amount. The translation is bound between the negative hide
     * distance and zero.
     * Override this if your HidableView controller is an alternative implementation.
     * @param dy The amount to scroll.
     */
    public void onScrollBy(int dy) {
        if (mHidableView == null || mScrollingView == null) {
            return;
        }

        float oldTranslation = mHidableView.getTranslationY();
        // A positive dy moves the view up. For example, with a hide distance of 100 and a
        // translation of -90, dy 20 gives -110, which is clamped to -100.
        float newTranslation = oldTranslation - dy;
        /*
         * Clamp the translation so the HidableView does not move further than the hide distance.
         */
        int maxValue = 0;
        int minValue = -1 * getHideDistance();
        newTranslation = Math.max(minValue, Math.min(newTranslation, maxValue));

        mHidableView.setTranslationY(newTranslation);

        // Listeners receive the raw dy even when the translation was clamped.
        for(ScrollByListener scrollByListener : mScrollByListeners) {
            scrollByListener.onScrollBy(dy);
        }
    }

    /**
     * Easily set the target scrolling container to scroll during the lifetime of this
     * controller.
     *
     * @param container The container to be affected by this controller.
     */
    public void setScrollingContainer(CONTAINER container) {
        // Setting the same container again is a no-op, so its padding and setup hooks are not
        // rerun.
        if (container == mScrollingView) {
            return;
        }

        if (mScrollingView != null) {
            onScrollingContainerRemoved(mScrollingView);
        }

        mScrollingView = container;

        if (mScrollingView == null) {
            return;
        }

        // Lets content draw inside the top padding while scrolling instead of being clipped at it.
        mScrollingView.setClipToPadding(false);

        // Forced so the new container receives top padding even if the hidable view height is
        // unchanged.
        updatePaddingAndMaxHide(true);

        onSetScrollingContainer();
    }

    public CONTAINER getScrollingContainer() {
        return mScrollingView;
    }

    @TargetApi(16)
    public void setHidableView(View hidableView) {
        if (hidableView == mHidableView) {
            return;
        }

        if (mHidableView != null) {
            // The listener must come off the old view's observer, which may no longer be alive.
            // Before API 16 the removal method had a different name.
            ViewTreeObserver viewTreeObserver = mHidableView.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    viewTreeObserver.removeGlobalOnLayoutListener(mGlobalLayoutListener);
                } else {
                    viewTreeObserver.removeOnGlobalLayoutListener(mGlobalLayoutListener);
                }
            }
        }

        mHidableView = hidableView;
        // With a null view, the stored height resets to 0 without calling
        // onHidableViewHeightChanged, so the container padding is left as it was.
        updatePaddingAndMaxHide(true);
        if (mHidableView != null) {
            mHidableView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(mGlobalLayoutListener);
            mGlobalLayoutListenerContext = new WeakReference<>(mHidableView.getContext());
        }
    }

    public View getHidableView() {
        return mHidableView;
    }

    public void cancelAnimators() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    protected void finishScroll() {
        if (mHidableView == null) {
            return;
        }

        //show the view unless it is within the threshold of being fully hidden
        if (getHideDistance() - (int) Math.abs(mHidableView.getTranslationY()) > CLOSED_THRESHOLD_PX) {
            mAnimator = mHidableView.animate().translationY(0);
            mAnimator.start();
        } else {
            //hide the view
            mAnimator = mHidableView.animate().translationY(-1 * getHideDistance());
            mAnimator.start();
        }
    }

    /**
     * Set the scrolling view padding to a new value.
     * @param newPadding the new value to be used in setPadding()
     */
    protected void setScrollingViewPaddingTop(int newPadding) {
        if (mScrollingView == null) {
            return;
        }

        // Skipping an unchanged value avoids a needless padding change and relayout.
        if (mScrollingView.getPaddingTop() == newPadding) {
            return;
        }

        mScrollingView.setPadding(mScrollingView.getPaddingLeft(), newPadding,
                mScrollingView.getPaddingRight(), mScrollingView.getPaddingBottom());
    }

    public void showHidableView() {
        if (mHidableView == null) {
            return;
        }

        mHidableView.setTranslationY(0);
    }

    public void hideHidableView() {
        if (mHidableView == null) {
            return;
        }

        mHidableView.setTranslationY(-1 * getHideDistance());
    }

    public void adjustScrollPosition() {
        //This default implementation intentionally left empty.
        //Override to make desirable automatic behavior.
    }

    int getHideDistance() {
        return mMaxHideDistance == -1 ? mHidableViewHeight : mMaxHideDistance;
    }

    public int getMaxHideDistance() {
        return mMaxHideDistance;
    }

    public void setMaxHideDistance(int newMaxHide) {
        // Clearing the view stops later layout passes from overwriting the explicit distance.
        mMaxHideView = null;
        internalSetMaxHideDistance(newMaxHide);
    }

    private void internalSetMaxHideDistance(int newMaxHide) {
        mMaxHideDistance = newMaxHide;
    }

    /**
     * Set the maximum hide distance to the height of the provided view.
     *
     * @see #setMaxHideDistance(int)
     */
    public void setMaxHideDistance(View maxHideDistanceView) {
        mMaxHideView = maxHideDistanceView;
        if (mMaxHideView == null) {
            internalSetMaxHideDistance(-1);
            return;
        }

        // A view not yet laid out reports 0, so the previous distance is kept. The next layout
        // pass picks up the real height.
        if (mMaxHideView.getHeight() != 0) {
            internalSetMaxHideDistance(mMaxHideView.getHeight());
        }
    }

    public int getHidableViewVisibleHeight() {
        // For example, a height of 120 with a translation of -50 gives 70 visible pixels.
        return mHidableView == null ?
                0:
                mHidableView.getHeight() + (int)mHidableView.getTranslationY();
    }

    /**
     * force runs the height callback even when the height is unchanged, which is needed to reapply
     * padding.
     */
    private void updatePaddingAndMaxHide(boolean force) {
        if (mHidableView != null) {
            if (mHidableView.getHeight() != mHidableViewHeight || force) {
                int oldHidableViewHeight = mHidableViewHeight;
                mHidableViewHeight = mHidableView.getHeight();
                onHidableViewHeightChanged(oldHidableViewHeight, mHidableViewHeight);
            }
        } else {
            mHidableViewHeight = 0;
        }

        if (mMaxHideView != null) {
            // Follows later height changes of the view given to setMaxHideDistance(View).
            if (mMaxHideView.getHeight() != mMaxHideDistance) {
                internalSetMaxHideDistance(mMaxHideView.getHeight());
            }
        }
    }

    /**
     * Called when the height of the HidableView changes. Implementers must do whatever adjustments are
     * necessary to the scrolling view padding.
     * @param oldHeight The old HidableView height.
     * @param newHeight The new HidableView height.
     */
    protected void onHidableViewHeightChanged(int oldHeight, int newHeight) {
        // For example, a height of 120 with an adjustment of 8 gives a top padding of 128.
        setScrollingViewPaddingTop(newHeight + mScrollingContainerAdjustment);
    }

    @TargetApi(16)
    static void removeGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener l) {
        if (view == null) {
            return;
        }

        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                viewTreeObserver.removeGlobalOnLayoutListener(l);
            } else {
                viewTreeObserver.removeOnGlobalLayoutListener(l);
            }
        }
    }

    /**
     * Set the padding adjust to be applied to the scrolling container. This will force a padding
     * update when a HidableView is set.
     * @param adjust The padding adjust in pixels.
     */
    public void setScrollingContainerAdjustment(int adjust) {
        mScrollingContainerAdjustment = adjust;
        if (mHidableView != null) {
            updatePaddingAndMaxHide(true);
        }
    }

    public int getScrollingContainerAdjustment() {
        return mScrollingContainerAdjustment;
    }

    public boolean addScrollByListener(ScrollByListener scrollByListener) {
        // Duplicates are rejected and the call returns false.
        if (!mScrollByListeners.contains(scrollByListener)) {
            return mScrollByListeners.add(scrollByListener);
        }

        return false;
    }

    public boolean removeScrollByListener(ScrollByListener scrollByListener) {
        return mScrollByListeners.remove(scrollByListener);
    }

    protected abstract void onScrollingContainerRemoved(CONTAINER removedContainer);

    /**
     * Called when setScrollingContainer() sets a new non-null container.
     */
    protected abstract void onSetScrollingContainer();

    public void setSnapToPlace(boolean snapToPlace) {
        mSnapToPlace = snapToPlace;
    }

    private static String getOrientation(int orientation) {
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                return "LANDSCAPE";
            case Configuration.ORIENTATION_PORTRAIT:
                return "PORTRAIT";
            case Configuration.ORIENTATION_UNDEFINED:
                return "UNDEFINED";
            default:
                return "<unknown>";
        }
    }
}
