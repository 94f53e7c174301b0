package amazon.fluid.widget;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

/**
 * Provides backing data manipulation to the {@link FilterSortPopup} to support navigation
 * over a potentially dynamic list of items.
 *
 * This {@link FilterNavigationManager} reveals {@link #navigateForward(int)} and
 * {@link #navigateBack()} actions to modify the current list. It also manages the
 * underlying data structures required to select items.
 *
 * All action methods are safe to call in any order. Ones that change the state of the menu
 * are ignored if other actions are in progress.
 */
class FilterNavigationManager {
    private static final String LOG_TAG = FilterNavigationManager.class.getName();

    /**
     * Path from the root to the current level. Empty means the root. Replaced, not cleared, by
     * navigateRoot.
     */
    private Stack<FilterItem> mCurrentStack = new Stack<>();
    /**
     * Never null, because the setter substitutes an empty set for null.
     */
    private Collection<FilterItem> mSelectedItemsCollection = Collections.emptySet();

    /**
     * Source of the items displayed at each navigation level.
     */
    private FilterItemCreator mFilterItemCreator;

    /**
     * Result of the latest onNavigation call, kept until updateAdapter copies it into the adapter.
     * Null while nothing is loaded or the load was deferred.
     */
    private List<FilterItem> mNextItems;
    private FilterItemSelectedListener mFilterItemSelectedListener;
    private FilterSortPopup.UpdateUiCallback mUpdateUiCallback;

    private static final int UNKNOWN_POSITION = -1;

    /**
     * Indicates that {@link #navigateBack()} was called.
     */
    static final int LAST_ACTION_BACK = -1;
    /**
     * Indicates that {@link #navigateRoot()} was called.
     */
    static final int LAST_ACTION_ROOT = -2;
    /**
     * Indicates that no action was taken, or the previous action request has been completed
     * (such as when a user was pressing an option than navigates, this would indicate that the
     * user has navigated).
     */
    static final int LAST_ACTION_NONE = -3;

    /**
     * Holds either a negative LAST_ACTION_ constant or the adapter position of a forward
     * navigation. Positions start at 0, so the two never collide. Any value other than
     * LAST_ACTION_NONE blocks further navigation.
     */
    private int mLastAction = LAST_ACTION_NONE;
    /**
     * True when the last action was reverted because onNavigation returned null and is waiting for
     * applyDeferredAction.
     */
    private boolean mIsLastActionDeferred;

    /**
     * Stores the popped item in case {@link #revertLastUpdate(boolean)} is called with
     * {@link #LAST_ACTION_BACK} being the last action
     * being called.
     */
    private FilterItem mPoppedItem;
    /**
     * Stores the items contained in {@link #mCurrentStack} in case
     * {@link #revertLastUpdate(boolean)} is called with {@link #LAST_ACTION_ROOT} being the last action
     * being called.
     */
    private Stack<FilterItem> mPreviousStack;

    /**
     * The data adapter used to display the contents of {@link #mCurrentStack}
     * {@link #getCurrentStack()}.
     */
    private FilterItemRecyclerArrayAdapter<FilterItem> mRawAdapter;

    private static enum NavigationResult {
        SUBMENU, LEAF, DEFERRED
    }

    /**
     * Called when an item in the list is clicked; navigates forward to the clicked item.
     */
    private final RecyclerArrayAdapter.OnItemClickListener<FilterItem> mItemClickListener = new RecyclerArrayAdapter.OnItemClickListener<FilterItem>() {
        @Override
        public void onItemClick(int position, FilterItem item,
                View v) {
            navigateForward(position);
        }
    };

    /**
     * Initialize navigation manager with default adapter {@link FilterItemAdapter}
     */
    public FilterNavigationManager() {
        // Installs a default adapter so mRawAdapter is set from construction on. setAdapter
        // rejects null.
        setAdapter(new FilterItemAdapter<FilterItem>());
    }

    void setUpdateUiCallback(FilterSortPopup.UpdateUiCallback updateUiCallback) {
        mUpdateUiCallback = updateUiCallback;
    }

    /**
     * Calls {@link FilterItemCreator#onNavigation(Stack)} and updates the state based on the
     * value returned.
     */
    private NavigationResult performNavigation() {
        // A missing creator is treated as an empty list, so the navigation resolves as a leaf.
        if (mFilterItemCreator == null) {
            Log.e(LOG_TAG, "Creator was not set while trying to get next list of items");
            mNextItems = Collections.emptyList();
        } else {
            // The creator receives an unmodifiable view so it cannot alter the path. The cast is
            // unchecked, and the list is only read afterwards.
            mNextItems = (List<FilterItem>) mFilterItemCreator.onNavigation(
                    UnmodifiableStack.createUnmodifiableStack(mCurrentStack));
        }

        final NavigationResult result;
        // Null means the list is not ready yet. An empty list means the item on top of the stack
        // is a leaf.
        if (mNextItems == null) {
            result = NavigationResult.DEFERRED;
        } else if (mNextItems == null || mNextItems.isEmpty()) {
            result = NavigationResult.LEAF;
        } else {
            result = NavigationResult.SUBMENU;
        }

        // A UI update is posted for every outcome, including deferred and leaf results.
        if (mUpdateUiCallback != null) {
            mUpdateUiCallback.postUpdateUi();
        }

        return result;
    }

    /**
     * Finds the last action in the menu system.
     *
     * @return the last action in the menu system; {@link #LAST_ACTION_NONE} if
     * no action is currently set as active
     */
    public int getLastAction() {
        return mLastAction;
    }

    /**
     * Determines if {@link #updateAdapter()} can be called or
     * not (i.e., whether there has been a load in progress or not). As long as
     * this returns true, recreating/restoring any facet of the menu will not
     * result in an empty data list.
     *
     * @return true if {@link #updateAdapter()} could result in data being displayed
     */
    public boolean hasData() {
        // if mCurrentStack is empty, mRawAdapter may not be, so check on it first
        return (mRawAdapter != null && mRawAdapter.getItemCount() != 0)
                || mNextItems != null;
    }

    /**
     * If there was a last action that was marked as deferred, then execute it
     * immediately.
     *
     * If no action was preformed and this method is called a warning will be
     * logged.
     */
    public void applyDeferredAction() {
        if (mIsLastActionDeferred) {
            // State is cleared before re-running the action because each navigate method returns
            // early unless mLastAction is LAST_ACTION_NONE.
            final int action = mLastAction;
            mLastAction = LAST_ACTION_NONE;
            mIsLastActionDeferred = false;
            switch (action) {
                case LAST_ACTION_NONE:
                    Log.w(LOG_TAG, "Deferred FilterSortPopup navigation detected, but no "
                            + "action was requested.");
                    break;
                case LAST_ACTION_ROOT:
                    navigateRoot();
                    break;
                case LAST_ACTION_BACK:
                    navigateBack();
                    break;
                default:
                    // Values from 0 upward are adapter positions. The item is re-read at that
                    // position, so if the adapter contents changed since, a different item is
                    // pushed.
                    navigateForward(action);
            }
        }
    }

    /**
     * Helper method for handling selected items.
     *
     * @param position
     *            of the raw data in {@link #mRawAdapter}
     */
    private void invokeSelected(int position) {
        // The auto-reset flag is read from the leaf before the revert below pops it off the stack.
        boolean autoAbsoluteBack = false;

        if (mFilterItemSelectedListener != null) {
            if (!mCurrentStack.isEmpty() && mCurrentStack.peek().getAutoResetToRootIfLeaf()) {
                autoAbsoluteBack = true;
            }

            mFilterItemSelectedListener.onLeafItemSelected(mCurrentStack);
        }

        // Choosing a leaf does not change level. This pops the leaf pushed by navigateForward and
        // resets mLastAction to LAST_ACTION_NONE, which also lets navigateRoot below run.
        revertLastUpdate(false);

        // After the pop, an empty stack means the view is already at the root.
        if (autoAbsoluteBack && !mCurrentStack.isEmpty()) {
            // only navigate to root if a) auto-root is enabled AND b) mCurrentStack isn't already
            // at the root
            navigateRoot();
        } else if (mRawAdapter != null) {
            // refresh only the selected row when its position is known
            if (position != UNKNOWN_POSITION) {
                mRawAdapter.notifyItemChanged(position);
            } else {
                mRawAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Defined {@link FilterItemCreator} that specifies items to display in the Filter/Sort menu.
     */
    public FilterItemCreator getFilterItemCreator() {
        return mFilterItemCreator;
    }

    /**
     * Returns true if there was a previous action that was marked as deferred.
     *
     * If {@link #getLastAction()} returns {@link #LAST_ACTION_NONE} then it will always
     * return false.
     *
     * @return {@code true} if there was a previous action that was marked as deferred
     */
    public boolean hasDeferredAction() {
        return mLastAction != LAST_ACTION_NONE && mIsLastActionDeferred;
    }

    /**
     * If {@link #hasDeferredAction()} returns true, this cancels any currently running
     * deferred actions and aborts any running reload.
     *
     * @see #applyDeferredAction()
     */
    public void cancelLoad() {
        if (hasDeferredAction()) {
            if (mUpdateUiCallback != null) {
                mUpdateUiCallback.postUpdateUi();
            }
            // The stack was already restored when the action was deferred, so only the pending
            // action data needs clearing.
            clearLastActionData();
        }
    }

    /**
     * Set the {@link FilterItemCreator} to construct a dynamic set of options in the root of the Filter/Sort menu.
     */
    public void setFilterItemCreator(FilterItemCreator creator) {
        if (mFilterItemCreator == creator) {
            return;
        }

        // Old items are removed first so that nothing from the previous creator stays listed, even
        // if the new root load is deferred.
        mRawAdapter.clear(); // clear out any currently displayed items
        mFilterItemCreator = creator; // update the tree source
        // Any pending action must be dropped, or navigateRoot would return early.
        if (mIsLastActionDeferred) {
            clearLastActionData();
        } else {
            revertLastUpdate(false);
        }
        // If the new creator defers, the root action stays pending. Otherwise updateAdapter must
        // be called to show the root items.
        navigateRoot();
    }

    /**
     * Set the {@link Collection} of items that are considered 'selected' so
     * that they are appropriately described in the UI.
     */
    public void setSelectedItemsCollection(Collection<FilterItem> selectedItemsCollection) {
        if (selectedItemsCollection == null) {
            mSelectedItemsCollection = Collections.emptySet();
        } else {
            mSelectedItemsCollection = selectedItemsCollection;
        }
    }

    /**
     * Get the {@link Collection} of items that are considered 'selected' within
     * this instance.
     */
    public Collection<FilterItem> getSelectedItemsCollection() {
        return mSelectedItemsCollection;
    }

    /**
     * Set the FilterItemAdapter to be used to create an inflated
     * layout to wrap the item's data.
     * Replaces {@link #mRawAdapter} with a new, empty one so that
     * {@link #updateAdapter()} must be called next.
     */
    public void setAdapter(FilterItemAdapter adapter) {
        if (adapter == null) {
            throw new IllegalArgumentException("Adapter cannot be null");
        }

        // The new wrapper starts empty, and the click listener has to be attached again for every
        // replacement.
        mRawAdapter = new FilterItemRecyclerArrayAdapter<>(adapter);
        mRawAdapter.setOnItemClickListener(mItemClickListener);
    }

    /**
     * Clears all items in the data adapter, without updating/notifying the view.
     */
    public void clearAdapterData() {
        mRawAdapter.clear();
    }

    public FilterItemAdapter getAdapter() {
        return mRawAdapter.mInternalAdapter;
    }

    public RecyclerView.Adapter getRawAdapter() {
        return mRawAdapter;
    }

    /**
     * If there is a completed, non-deferred action, the Filter/Sort menu will be
     * updated to the set of items created with
     * {@link FilterItemCreator#onNavigation(Stack)}. Otherwise no action occurs.
     */
    public void updateAdapter() {
        // Only a completed action has mNextItems to show. A deferred action keeps the adapter as
        // it is.
        if (mLastAction != LAST_ACTION_NONE && !mIsLastActionDeferred) {
            // a deferred action keeps the current data until it is applied again
            if (mRawAdapter != null) {
                mRawAdapter.clear();
                mRawAdapter.addAll(mNextItems);
            }

            // Resets mLastAction so the next navigation is accepted.
            clearLastActionData();
        }
    }

    /**
     * Reverts the most recent update using the appropriate state computed
     * internally.
     *
     * @param saveAction
     *            if true, the reverted action will be stored as the last
     *            action and marked as deferred until
     *            the caller re-applies the action
     * @see #applyDeferredAction()
     */
    void revertLastUpdate(boolean saveAction) {
        if (mLastAction == LAST_ACTION_NONE) {
            return;
        }
        switch (mLastAction) {
            case LAST_ACTION_BACK:
                // Back only ever pops one item, so pushing it again restores the previous path
                // exactly.
                mCurrentStack.add(mPoppedItem);
                break;
            case LAST_ACTION_ROOT:
                // Restores the whole previous stack object and discards the empty one created by
                // navigateRoot.
                mCurrentStack = mPreviousStack;
                break;
            // Any other value is a forward navigation, which pushed exactly one item.
            default:
                if (!mCurrentStack.isEmpty()) {
                    mCurrentStack.pop();
                } else { // defensive, unexpected code path
                    Log.w(LOG_TAG, "Tried to revert navigateForward action, but stack was empty.");
                }
        }
        // The action is captured before clearLastActionData resets mLastAction.
        final int action = mLastAction;
        clearLastActionData();
        // Keeping mLastAction set blocks all navigation until applyDeferredAction or cancelLoad
        // clears it.
        if (saveAction) {
            mLastAction = action;
            mIsLastActionDeferred = true;
        }
    }

    /**
     * Clears the instance variables so the last action data will be eligible
     * for GC.
     */
    void clearLastActionData() {
        mLastAction = LAST_ACTION_NONE;
        mIsLastActionDeferred = false;
        mPreviousStack = null;
        mPoppedItem = null;
        mNextItems = null;
    }

    /**
     * Navigates back one level within the menu structure. Will fail if there
     * is an already running action or if the current stack is empty.
     *
     * @return true if nav was successful.
     */
    boolean navigateBack() {
        if (mLastAction != LAST_ACTION_NONE) {
            return false;
        } else if (mCurrentStack.isEmpty()) {
            return false;
        }
        mLastAction = LAST_ACTION_BACK;
        // store the popped item if we reset
        mPoppedItem = mCurrentStack.pop();
        final NavigationResult result = performNavigation();
        if (result == NavigationResult.DEFERRED) {
            revertLastUpdate(true);
        }
        // Also true when the navigation was deferred. False only when the request was refused.
        return true;
    }

    /**
     * Navigates to the default list of objects from any point within the menu
     * structure. Ignored if there is an already running action.
     */
    void navigateRoot() {
        if (mLastAction != LAST_ACTION_NONE) {
            return;
        }
        // store the current stack if we reset and clear current stack
        mPreviousStack = mCurrentStack;
        // A new Stack is assigned instead of clearing, so the previous one survives intact for
        // revert. References obtained earlier from getCurrentStack keep pointing at the old stack.
        mCurrentStack = new Stack<FilterItem>();
        mLastAction = LAST_ACTION_ROOT;
        final NavigationResult result = performNavigation();
        if (result == NavigationResult.DEFERRED) {
            revertLastUpdate(true);
        }
    }

    /**
     * Add whatever is at {@code position} to the navigation path.
     *
     * @param position
     *            within {@link #mRawAdapter} to add to the navigation path
     */
    void navigateForward(int position) {
        if (mLastAction != LAST_ACTION_NONE) {
            return;
        }

        // Pushed before navigating so the creator sees the clicked item on top of the stack.
        mCurrentStack.push(mRawAdapter.getItem(position));
        // The position is recorded as the action so a deferred forward navigation can be replayed
        // by applyDeferredAction.
        mLastAction = position;

        NavigationResult result = performNavigation();

        if (result == NavigationResult.DEFERRED) {
            revertLastUpdate(true);
        } else if (result == NavigationResult.LEAF) {
            // A leaf does not open a new level. invokeSelected notifies the listener and then
            // undoes the push.
            invokeSelected(position);
        }
    }

    /**
     * Retrieves the current stack containing all of the item that have been
     * selected so far.
     *
     * @return the current stack of navigated items in the FilterSortPopup
     */
    public Stack<FilterItem> getCurrentStack() {
        return mCurrentStack;
    }

    /**
     * @return the filterItemSelectedListener
     */
    public FilterItemSelectedListener getFilterItemSelectedListener() {
        return mFilterItemSelectedListener;
    }

    /**
     * @param filterItemSelectedListener
     *            the filterItemSelectedListener to set
     */
    public void setFilterItemSelectedListener(
            FilterItemSelectedListener filterItemSelectedListener) {
        this.mFilterItemSelectedListener = filterItemSelectedListener;
    }

    final class FilterItemRecyclerArrayAdapter<FI extends FilterItem> extends RecyclerArrayAdapter<FI, RecyclerView.ViewHolder> {

        private final FilterItemAdapter<FI> mInternalAdapter;

        private FilterItemRecyclerArrayAdapter(FilterItemAdapter<FI> adapter) {
            mInternalAdapter = adapter;
        }

        @Override
        public int getItemViewType(int position) {
            final FI fi = getItem(position);
            // The view type is decided per item by the wrapped adapter, so mixed types within one
            // level are possible.
            return mInternalAdapter.getViewType(fi);
        }

        @Override
        public void onBindViewHolder(FI data, RecyclerView.ViewHolder holder, int position) {
            // Reads the manager's current selection at bind time, so setSelectedItemsCollection
            // takes effect on the next bind.
            mInternalAdapter.onBindViewHolder(data, holder, mSelectedItemsCollection);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolderObject(ViewGroup parent, int viewType) {
            return mInternalAdapter.onCreateViewHolderObject(parent, viewType);
        }

    }

}
