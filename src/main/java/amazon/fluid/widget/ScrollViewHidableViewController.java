package amazon.fluid.widget;

/**
 * Implementation to show/hide the view when scrolling for {@link ObservableScrollView}.
 *
 * To subscribe the scroll movement, a {@link ScrollChangeListener} is given as a scroll listener.
 *
 */
public class ScrollViewHidableViewController extends HidableViewController<ObservableScrollView> {

    private final ScrollViewListener mListener;
    private final ScrollViewStateListener mStateListener;

    /**
     * Created once and kept final so the same instances that were added can later be removed.
     */
    public ScrollViewHidableViewController() {
        mListener = new ScrollViewListener();
        mStateListener = new ScrollViewStateListener();
    }

    @Override
    public void onSetScrollingContainer() {
        // NPE if the scroll view is not set yet.
        if (mScrollingView == null) {
            return;
        }
        mScrollingView.addScrollChangeListener(mListener);
        mScrollingView.addScrollStateChangeListener(mStateListener);
    }

    @Override
    public void onScrollingContainerRemoved(ObservableScrollView prevListeningView) {
        // A null previous view means no listeners were registered, so there is nothing to remove.
        if (prevListeningView == null) {
            return;
        }
        prevListeningView.removeScrollChangeListener(mListener);
        prevListeningView.removeScrollStateChangeListener(mStateListener);
    }

    private class ScrollViewListener implements ScrollChangeListener {
        /**
         * These follow the sign convention of View.canScrollVertically: negative checks upward,
         * positive checks downward.
         */
        private static final int DIRECTION_UP = -1;
        private static final int DIRECTION_DOWN = 1;

        @Override
        public void onScrollChanged(int dx, int dy) {
            // Only report the scroll while the view can still scroll in the opposite direction.
            if ((dy < 0) && mScrollingView.canScrollVertically(DIRECTION_DOWN)
                || (dy > 0) && mScrollingView.canScrollVertically(DIRECTION_UP)) {
                onScrollBy(dy);
            }
        }
    }

    private class ScrollViewStateListener implements ScrollStateChangeListener {
        /**
         * Called when the scrolling state changes.
         * @param scrollState the target scroll state.
         */
        @Override
        public void onScrollStateChanged(int scrollState) {

            // State 0 counts as idle. With mSnapToPlace off, every state change, idle included,
            // only cancels the animators.
            if (mSnapToPlace && scrollState == 0) {
                // There is no scroll in progress, start/continue/finish the show/hide
                finishScroll();
            } else {
                // There may be some more scrolling to do, so may NOT want to call finishScroll
                cancelAnimators();
            }
        }
    }
}
