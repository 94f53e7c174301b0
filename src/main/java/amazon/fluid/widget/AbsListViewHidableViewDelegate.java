package amazon.fluid.widget;

import android.view.View;
import android.widget.AbsListView;

/**
 * Delegate methods for HidableViewController behavior with AbsListView as scrolling container.
 *
 * @param <CONTAINER> implementations of {@link android.widget.AbsListView}
 */
class AbsListViewHidableViewDelegate<CONTAINER extends AbsListView & ObservableAbsListView> {

    private final ListViewListener mListener = new ListViewListener();

    private final ListViewStateListener mStateListener = new ListViewStateListener();

    private HidableViewController mHidableViewController;

    /**
     * Set by scrollBy so that the scroll produced by repositioning the list is not fed back to the
     * controller. Exactly one scroll-change callback is skipped.
     */
    private boolean mIgnoreNextScroll;

    /**
     * {@link android.widget.AbsListView} instance watched by this controller.
     */
    private CONTAINER mObservableAbsListView;

    public AbsListViewHidableViewDelegate(HidableViewController hidableViewController) {
        mHidableViewController = hidableViewController;
    }

    /**
     * Sets the scrolling container and registers listeners on it, as the
     * {@link CONTAINER} type reports scroll position and state to listeners directly.
     */
    public void onSetScrollingContainer(CONTAINER container) {
        // Stored even when null, which leaves adjustScrollPosition and scrollBy doing nothing.
        mObservableAbsListView = container;

        if (mObservableAbsListView == null) {
            return;
        }
        mObservableAbsListView.addScrollChangeListener(mListener);
        mObservableAbsListView.addScrollStateChangeListener(mStateListener);
    }

    /**
     * Unregisters listeners when the scrolling container is being removed.
     */
    public void onScrollingContainerRemoved(CONTAINER container) {
        if (container == null) {
            return;
        }

        container.removeScrollChangeListener(mListener);
        container.removeScrollStateChangeListener(mStateListener);
    }

    private class ListViewStateListener implements ScrollStateChangeListener {

        @Override
        public void onScrollStateChanged(int scrollState) {
            // Snapping happens only when the list goes idle with mSnapToPlace set. Any other state
            // stops the controller's animators and reports a zero-distance scroll.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mHidableViewController.mSnapToPlace) {
                mHidableViewController.finishScroll();
            } else {
                mHidableViewController.cancelAnimators();
                mHidableViewController.onScrollBy(0);
            }

        }
    }

    private class ListViewListener implements ScrollChangeListener {

        @Override
        public void onScrollChanged(int deltaX, int deltaY) {
            if (mIgnoreNextScroll) {
                mIgnoreNextScroll = false;
                return;
            }
            mHidableViewController.onScrollBy(deltaY);
        }
    }

    public void adjustScrollPosition() {
        if (mObservableAbsListView == null) {
            return;
        }

        // Repositioning happens only while the first adapter item is on screen.
        if (mObservableAbsListView.getFirstVisiblePosition() != 0) {
            // If we're not at the very top of the list, we will not reposition the list
            return;
        }
        // If the very top of the list is visible, check its top position and move it
        // to where we would expect the top of the list to be
        View topView = mObservableAbsListView.getChildAt(0);
        if (topView != null) {
            int topViewTop = topView.getTop();
            int expectedTop = mHidableViewController.getHidableViewVisibleHeight();
            if (topViewTop != expectedTop) {
                // For example, a top at 20 px with an expected top of 56 px gives scrollBy(-36),
                // which moves the list content down by 36 px.
                scrollBy(topViewTop - expectedTop);
            }
        }
    }

    /**
     * Helper to make list view scroll by provided distance.
     *
     * @param distance Scroll distance in pixels.
     */
    private void scrollBy(int distance) {
        if (mObservableAbsListView == null) {
            return;
        }

        mIgnoreNextScroll = true;
        // A duration of 0 makes the move immediate.
        mObservableAbsListView.smoothScrollBy(distance, 0);
    }

}
