package amazon.fluid.widget;

import android.util.SparseArray;

/**
 * Defines caching policies for Presenters.
 */
class PresenterCachePolicy {
    private SparseArray<int[]> mBadgeAssociations = new SparseArray<>();

    /**
     * Add one or more view state integers that are associated with each other.
     * When any one of the view states are invoked from the Presenter, the other
     * associated view states will also be invoked. This is useful for caching
     * logic in a Presenter (e.g. if any state is cachable, all associated states
     * with it should be cached as well).
     * @param associatedViewStates the associated view state integers
     */
    public void addAssociation(int... associatedViewStates) {
        // All states in one call share the same array instance. A state added again in a later
        // call is mapped to the newer array only; the two are not merged.
        for (int state : associatedViewStates) {
            mBadgeAssociations.put(state, associatedViewStates);
        }
    }

    /**
     *  Get the associated view states of this view state
     *  @param  viewState - the view state
     */
    public int[] getStateAssociations(int viewState) {
        // Returns null for a state with no association. The returned array is the stored instance
        // itself, not a copy.
        return mBadgeAssociations.get(viewState);
    }

    void clearAssociations() {
        mBadgeAssociations.clear();
    }
}
