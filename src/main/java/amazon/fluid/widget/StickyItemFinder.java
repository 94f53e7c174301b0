package amazon.fluid.widget;

import android.support.annotation.VisibleForTesting;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

/**
 * Finds the adapter position of the sticky item for a {@link StickyBadgeLayoutManager}:
 * the nearest item of the {@link #mViewTypeSticky} view type at or above the first
 * visible item that reaches the top offset, or -1 when overscrolling from the bottom
 * or when all items are below the top offset.
 *
 * @see StickyBadgeLayoutManager
 */
class StickyItemFinder {

    private static final String TAG = StickyItemFinder.class.getName();

    private final RecyclerView mRecyclerView;
    private final LinearLayoutManager mLayoutManager;

    private final int mViewTypeSticky;

    private final int mStickyBadgeTopOffset;

    StickyItemFinder(RecyclerView recyclerView, LinearLayoutManager layoutManager, int stickyViewType, int stickyBadgeTopOffset) {
        mRecyclerView = recyclerView;
        mLayoutManager = layoutManager;
        mViewTypeSticky = stickyViewType;
        mStickyBadgeTopOffset = stickyBadgeTopOffset;
    }

    public int findStickyItemPosition() {
        // Same 4 px threshold as the header layout manager.
        if (isOverScrollingFromBottom()) {
            //noinspection UnnecessaryLocalVariable
            final int stickyBadgePosition = -1;
            return stickyBadgePosition;
        }
        int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
        View firstVisibleItemView = mLayoutManager.findViewByPosition(firstVisibleItemPosition);
        // Found that every item in this layout was below the set sticky badge top offset
        if (areAllItemsBelowOffset(firstVisibleItemPosition, firstVisibleItemView)) {
            Log.d(TAG, "all items below offset: Returning no position");
            return -1;
        }
        // Searches upward from the first item that reaches the top offset, so an item scrolled
        // mostly past the offset no longer counts.
        return getNearestStickyItemAbovePosition(getFirstPositionBelowOffsetFromTop(firstVisibleItemPosition));
    }

    @VisibleForTesting
    boolean areAllItemsBelowOffset(int firstVisibleItemPosition, View firstVisibleItemView) {
        float itemOffset = firstVisibleItemView == null ? 0 : firstVisibleItemView.getY();
        // True only when the first visible position is 0 and that item starts below the
        // offset; with a 48 px offset, an item at y = 60 gives no badge.
        return firstVisibleItemPosition <= 0 && itemOffset > mStickyBadgeTopOffset;
    }

    private int getFirstPositionBelowOffsetFromTop(int from) {
        int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
        while (from <= lastVisibleItemPosition) {
            View itemView = mLayoutManager.findViewByPosition(from);
            // With a 48 px offset, an item at y = 0 and 40 px tall ends at 40 and is skipped; the
            // next, at y = 40 and 60 px tall, ends at 100 and is chosen.
            if (itemView != null && itemView.getY() + itemView.getHeight() >= mStickyBadgeTopOffset) {
                return from;
            }
            from++;
        }
        Log.w(TAG, "could not find any item below offsetFromTop, it may be too large: " + mStickyBadgeTopOffset);
        // Falls back to the last visible position when no item reaches the offset.
        return lastVisibleItemPosition;
    }

    /**
     * @return True if the recycler view is translated down by more than 4 pixels,
     * which is treated as overscrolling from the bottom.
     */
    @VisibleForTesting
    boolean isOverScrollingFromBottom() {
        return mRecyclerView.getTranslationY() > 4;
    }

    /**
     * @return True if the {@link #mRecyclerView} does not clip to its padding and has
     * a top padding.
     */
    @VisibleForTesting
    boolean canScrollThroughTopPadding() {
        return !mRecyclerView.getClipToPadding()
                && mRecyclerView.getPaddingTop() > 0;
    }

    /**
     * Search for nearest sticky item index going up, starting from a specific position's index
     *
     * @param fromPosition position from which to begin checking
     * @return A position at which the first item belonging to {@link #mViewTypeSticky}
     * is discovered, or -1 if there is none.
     */
    @VisibleForTesting
    int getNearestStickyItemAbovePosition(int fromPosition) {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        // A negative start position, as for an empty list, skips the loop and returns -1.
        for (int i = fromPosition; i >= 0; i--) {
            int type = adapter.getItemViewType(i);
            if (type == mViewTypeSticky) {
                // Found sticky one
                return i;
            }
        }
        Log.d(TAG, "getNearestStickyItemAbovePosition: Returning no position");
        return -1;
    }

}
