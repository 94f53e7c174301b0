package amazon.fluid.widget;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * The badge views of upcoming sticky items, by adapter position. Each layout pass invalidates all
 * of them, validates those still on screen, and then removes the rest.
 */
class StickyBadgeUpcomingCache {
    private final SparseArray<View> mBadgeViews = new SparseArray<>();
    private final SparseBooleanArray mValid = new SparseBooleanArray();

    void invalidateCache() {
        mValid.clear();
    }

    boolean isCached(int position) {
        return mBadgeViews.get(position) != null;
    }

    View getCachedBadgeView(int position) {
        return mBadgeViews.get(position);
    }

    void validateCachedBadgeView(int position) {
        mValid.put(position, true);
    }

    void cacheBadgeView(int position, View badgeView) {
        mBadgeViews.put(position, badgeView);
        mValid.put(position, true);
    }

    /**
     * Takes the badges not validated since the last invalidation out of the container and the cache.
     */
    void removeInvalidatedBadgeViews(ViewGroup container) {
        for (int i = mBadgeViews.size() - 1; i >= 0; i--) {
            int position = mBadgeViews.keyAt(i);
            if (!mValid.get(position)) {
                container.removeView(mBadgeViews.valueAt(i));
                mBadgeViews.removeAt(i);
            }
        }
    }
}
