package amazon.fluid.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Convenience class for the most common use case for <code>HidableViewController</code>: A
 * <code>View</code> that will hide when the user scrolls a <code>RecyclerView</code> down, and show
 * when they scroll up.
 * <p>
 * To use:
 * <ol>
 * <li>After creating the <code>HidableViewController</code>, call
 * <code>setHidableView()</code>.</li>
 * <li>Call {@link #onHidableViewHeightChanged(int, int)} every time the height of the
 * <code>HidableView</code> changes.</li>
 * <li>Call <code>setScrollingContainer()</code> with a {@link RecyclerView}
 * right before it is attached to the root {@link android.view.ViewGroup} and shown to the user.</li>
 * <li>Call <code>setScrollingContainer()</code> with <code>null</code> after the
 * scrolling view is removed from the root view and hidden from the user.</li>
 * </ol>
 * <p>
 * You should use this class as an example of how to implement your own
 * <code>HidableViewController</code>.
 */
public class RecyclerViewHidableViewController extends HidableViewController<RecyclerView> {
    /**
     * One instance is kept so the same object can be removed in onScrollingContainerRemoved.
     */
    private final RecyclerViewScrollListener mListener = new RecyclerViewScrollListener();
    /**
     * Set just before our own scrollBy so the next onScrolled is not treated as a user scroll.
     */
    private boolean mIgnoreNextScroll;

    /**
     * Convenience method for creating a scroll listener and also adjusting the scroll position
     * so that the first item is below the hidable view.
     */
    @Override
    public void onSetScrollingContainer() {
        if (mScrollingView == null) {
            return;
        }

        mScrollingView.addOnScrollListener(mListener);
        ScrollAdjustmentViewTreeObserver observer = new ScrollAdjustmentViewTreeObserver();
        // A new observer is added per call; it removes itself after the first layout, so the
        // adjustment runs once per container.
        mScrollingView.getViewTreeObserver().addOnGlobalLayoutListener(observer);
    }

    @Override
    public void adjustScrollPosition() {
        if (mScrollingView == null) {
            return;
        }

        // If the item at position 0 does not exist, the RecyclerView has probably not loaded its items
        RecyclerView.ViewHolder firstViewHolder = mScrollingView.findViewHolderForPosition(0);
        if (firstViewHolder == null) {
            return;
        }

        // Verify that the first item is aligned under the hidable view; if not fix it up
        View firstItem = mScrollingView.getChildAt(0);
        if (firstItem != null) {
            int firstItemVisibleCoordinate = firstItem.getTop();
            int hidableViewBottomBorder = getHidableViewVisibleHeight();

            if (firstItemVisibleCoordinate != hidableViewBottomBorder) {
                // E.g. first item top 150 and visible hidable height 100 give 50, scrolling the
                // content up until its top sits at 100.
                int delta = firstItemVisibleCoordinate - hidableViewBottomBorder;
                scrollBy(delta);
            }
        }
    }

    @Override
    public void onScrollingContainerRemoved(RecyclerView view) {
        if (view == null) {
            return;
        }

        view.removeOnScrollListener(mListener);
    }

    @Override
    protected void onHidableViewHeightChanged(int prevHeight, int newHeight) {
        super.onHidableViewHeightChanged(prevHeight, newHeight);

        // Fix the scroll position. For example, if the height used to be 0 and now it is 100, we
        // want to shift all of the list items back by 100 to account for the block that just
        // appeared larger.
        int delta = prevHeight - newHeight;
        scrollBy(delta);
    }

    /**
     * Convenience method to ignore the scroll from our own programmatic scrolls, which look like
     * user scrolls to the Android API.
     */
    private void scrollBy(int delta) {
        if (mScrollingView == null) {
            return;
        }

        mIgnoreNextScroll = true;
        mScrollingView.scrollBy(0, delta);
    }

    /**
     * Convenience class for adjusting the scroll position of the scrolling view as soon as it is
     * drawn to the screen.
     */
    private class ScrollAdjustmentViewTreeObserver implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            // Removed before adjusting, since the scroll triggers another layout that would
            // otherwise repeat this.
            removeGlobalLayoutListener(mScrollingView, this);

            adjustScrollPosition();
        }
    }

    /**
     * Scroll listener that will notify the <code>HidableViewController</code> of scroll events.
     */
    private class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (mIgnoreNextScroll) {
                mIgnoreNextScroll = false;
                return;
            }

            onScrollBy(dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // When snapping is on, running animations stop as soon as the list moves again, and
            // finishScroll runs once it comes to rest.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    if (mSnapToPlace) {
                        finishScroll();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    // Fall through
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    if (mSnapToPlace) {
                        cancelAnimators();
                    }
            }
        }
    }
}
