package amazon.fluid.widget;

import android.view.View;
import android.widget.AbsListView;

import java.util.ArrayList;

/**
 * Implementations of ObservableAbsListView methods for {@link AbsListView} subclasses.
 */
class AbsListViewScrollObserverDelegate implements ObservableAbsListView {

    private final ArrayList<ScrollChangeListener> mCallbacks = new ArrayList<>();

    private final ArrayList<ScrollStateChangeListener> mStateCallbacks = new ArrayList<>();

    private final AbsListView mAbsListView;

    /**
     * The tracking view's top at the last check, measured from the list's top padding.
     */
    private int mPreviousTrackingViewTop;

    private View mTrackingView;

    /**
     * Scroll changes are ignored until a layout has produced at least one child, so there is a
     * tracking view to measure from.
     */
    private boolean mHadFirstLayout;

    public AbsListViewScrollObserverDelegate(AbsListView absListView) {
        mAbsListView = absListView;
    }

    @Override
    public void addScrollChangeListener(ScrollChangeListener listener) {
        // Adding the same listener twice has no effect.
        if (!mCallbacks.contains(listener)) {
            mCallbacks.add(listener);
        }
    }

    @Override
    public void removeScrollChangeListener(ScrollChangeListener listener) {
        if (mCallbacks.contains(listener)) {
            mCallbacks.remove(listener);
        }
    }

    @Override
    public void addScrollStateChangeListener(ScrollStateChangeListener listener) {
        if (!mStateCallbacks.contains(listener)) {
            mStateCallbacks.add(listener);
        }
    }

    @Override
    public void removeScrollStateChangeListener(ScrollStateChangeListener listener) {
        mStateCallbacks.remove(listener);
    }

    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (!mHadFirstLayout) {
            return;
        }
        computeScrollChangeAndNotify();
    }

    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // If we're being laid out for the first time,
        // compute the tracking view and initialize the offsets
        if (!mHadFirstLayout && mAbsListView.getChildCount() > 0) {
            updateTrackingView();
            mHadFirstLayout = true;
        }
    }

    private void computeScrollChangeAndNotify() {

        if (mTrackingView != null) {
            int newTop = getTrackingViewYPosition();
            // Positive when the tracking view moved up. For example, a previous top of 300 and a
            // new top of 260 give deltaY 40.
            int deltaY = mPreviousTrackingViewTop - newTop;

            notifyListeners(0, deltaY);
        }

        // The tracking view is picked again after every change, because list children are recycled
        // and the old view may now hold another item.
        updateTrackingView();
    }

    void updateTrackingView() {
        int childCount = mAbsListView.getChildCount();
        if (childCount == 0) {
            mTrackingView = null;
            mPreviousTrackingViewTop = 0;
        } else {
            int index = 0;
            if (childCount > 1) {
                // Uses a child near the middle. For example, 5 children give round(2.5) = 3, and 2
                // children give index 1. The index is always less than childCount.
                index = Math.round(childCount / 2f);
            }
            mTrackingView = mAbsListView.getChildAt(index);
            mPreviousTrackingViewTop = getTrackingViewYPosition();
        }
    }

    private int getTrackingViewYPosition() {
        return mTrackingView == null ? 0 : mTrackingView.getTop() - mAbsListView.getPaddingTop();
    }

    /**
     * Notify the listeners
     *
     * @param deltaX The scroll distance in the horizontal direction
     * @param deltaY The scroll distance in the vertical direction
     */
    private void notifyListeners(int deltaX, int deltaY) {
        for (ScrollChangeListener listener : mCallbacks) {
            listener.onScrollChanged(deltaX, deltaY);
        }
    }

    /**
     * Get the distance from the top of the scrolling container, to the top
     * relative to the currently scrolled position of the container
     *
     * @return The distance from the top of the scrolling container to the top of this view,
     * or -1 if it can't be determined
     */
    @Override
    public int getDistanceFromTop() {
        // -1 means the distance is unknown: either the first item is off screen or there are no
        // children. 0 means the first item sits flush with the top padding.
        if (mAbsListView.getFirstVisiblePosition() > 0) {
            // The first item is scrolled out of view
            return -1;
        }

        if (mAbsListView.getChildCount() > 0) {
            return (mAbsListView.getChildAt(0).getTop() - mAbsListView.getPaddingTop());
        }
        else {
            return -1;
        }
    }

    /**
     * Passes the list's scroll state to every state listener in the order they were registered.
     */
    public void reportScrollState(int scrollState) {
        for (ScrollStateChangeListener listener : mStateCallbacks) {
            listener.onScrollStateChanged(scrollState);
        }
    }
}
