package amazon.fluid.widget;

import amazon.fluid.motion.SoftStagger;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * A {@link GridLayoutManager} extension that filters which children it displays
 * based on a {@link Predicate} set through {@link #filterBy(Predicate)}.
 */
public class FilterableLayoutManager extends GridLayoutManager {

    /**
     * The {@link RecyclerView} for which the behavior of this
     * {@link FilterableLayoutManager} applies.
     */
    private RecyclerView mRecyclerView;

    /**
     * The {@link AdapterWrapper} for the {@link RecyclerView}'s
     * {@link RecyclerView.Adapter} to control its {@link RecyclerView.AdapterDataObserver}s
     * for notifying the {@link RecyclerView} of data changes.
     */
    private AdapterWrapper mAdapterWrapper;

    /**
     * A {@link SoftStagger.Builder} to animate the {@link RecyclerView.Adapter}'s
     * {@link View}s into the {@link RecyclerView} after the {@link Predicate}
     * has changed.
     */
    private SoftStagger.Builder mSoftStaggerBuilder;

    /**
     * A {@link Predicate} for determining if a {@link RecyclerView} item should
     * be visible to the user.
     */
    private Predicate mPredicate;

    /**
     * An {@link OnPredicateChangedListener} for notifying the
     * {@link FilterableLayoutManager} that a {@link Predicate} has changed.
     */
    private OnPredicateChangedListener mOnPredicateChangedListener;

    /**
     * A flag to track if the {@link SoftStagger} animation is needed.
     */
    private boolean mAnimate;

    /**
     * Instantiates an {@link FilterableLayoutManager}.
     * 
     * @param context
     *        The {@link Context}.
     * @param spanCount
     *        The number of spans relative to one another to arrange the
     *        {@link View}s in the {@link RecyclerView}.
     */
    public FilterableLayoutManager(final Context context, final int spanCount) {
        super(context, spanCount);

        mSoftStaggerBuilder = new SoftStagger.Builder(context);
        // The default predicate accepts every position, so all items show until filterBy is first
        // called.
        mPredicate = new Predicate() {
            @Override
            public boolean test(final int position) {
                return true;
            }
        };
        mOnPredicateChangedListener = new OnPredicateChangedListener() {
            @Override
            public void onPredicateChanged() {
                // The flag is set first so that the next global layout pass staggers the children
                // laid out under the new predicate. If the manager is not attached yet, the flag
                // stays set and the first layout after attaching staggers.
                mAnimate = true;

                if ((mRecyclerView != null) && (mAdapterWrapper != null)) {
                    // Re-setting the same wrapper makes the RecyclerView drop its current views
                    // and reload them. Layout runs later, so the map rebuilt on the next line is
                    // in place before getItemCount and the position lookups are read.
                    mRecyclerView.setAdapter(mAdapterWrapper);
                    mAdapterWrapper.buildFilteringAdapterMap();
                }
            }
        };
        mAnimate = false;
    }

    @Override
    public void onAttachedToWindow(final RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);

        mRecyclerView = recyclerView;
        // The adapter must already be set on the RecyclerView when the manager is attached,
        // because the wrapper reads its item count at once. Attached again, the wrapper set last
        // time is unwrapped, so the base adapter is filtered only once.
        final RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        mAdapterWrapper = new AdapterWrapper(adapter instanceof AdapterWrapper
                        ? ((AdapterWrapper) adapter).mAdapter : adapter);

        mRecyclerView.setAdapter(mAdapterWrapper);
        // Without the item animator, only the stagger animates the children after a filter change.
        mRecyclerView.setItemAnimator(null);
        // The stagger waits for a layout pass so that the filtered children exist. The flag is
        // cleared so that later layouts do not replay it.
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mAnimate) {
                    softStagger(mRecyclerView);
                    mAnimate = false;
                }
            }
        });
    }

    /**
     * Soft staggers the {@link View}s that are visible when the set predicate
     * applied.
     * 
     * @param recyclerView
     *        The {@link RecyclerView} to show the soft stagger.
     */
    public void softStagger(final RecyclerView recyclerView) {
        // Only the attached, on-screen children are staggered, in child order.
        final int childCount = recyclerView.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View view = recyclerView.getChildAt(i);

            mSoftStaggerBuilder.addStaggerItem(view, i);
        }

        mSoftStaggerBuilder.build().enter(SoftStagger.EnterDirection.FROM_RIGHT).start();
    }

    /**
     * Updates the {@link Predicate} used to filter which children of the non-null
     * {@link RecyclerView} to show, when the {@link OnPredicateChangedListener}
     * registered to this {@link FilterableLayoutManager} is notified.
     *
     * @param predicate
     *         The {@link Predicate} used to filter which children of the non-null
     *         {@link RecyclerView} to show.
     */
    public void filterBy(final Predicate predicate) {
        // The predicate must be non-null, because it is called for every model position when the
        // map is rebuilt.
        mPredicate = predicate;

        if (mOnPredicateChangedListener != null) {
            mOnPredicateChangedListener.onPredicateChanged();
        }
    }

    /**
     * Notifies the {@link RecyclerView} that the item at the specified position
     * has changed. This is useful when an item needs to be recreated in the case
     * of a layout change.
     * 
     * @param modelPosition
     *        The position of the item for which the view needs to be recreated.
     */
    public void onItemChanged(final int modelPosition) {
        // Filtered-out items have no view position and are ignored. The base adapter is told the
        // model position, and the wrapper's observer passes on the view position: model 5 shown at
        // view 2 reaches the RecyclerView as 2.
        if ((mAdapterWrapper != null)
                        && (mAdapterWrapper.getFilteringAdapterMap().containsModelPosition(modelPosition))) {
            mAdapterWrapper.onItemChanged(modelPosition);
        }
    }

    /**
     * Returns the {@link View} associated with the child at the specified position.
     *
     * @param position
     *         The position of the child in the underlying {@link RecyclerView.Adapter} dataset.
     *
     * @return The {@link View} at the specified position, or {@code null} if none is found.
     */
    public View getItemAt(final int position) {
        View view = null;

        if (mRecyclerView != null && mAdapterWrapper != null) {
            if (mAdapterWrapper.getFilteringAdapterMap().containsModelPosition(position)) {
                // The lookup takes a view position and yields null for items that are not laid
                // out, so off-screen items also return null.
                RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(
                        mAdapterWrapper.getFilteringAdapterMap().getViewPosition(position));

                if (viewHolder != null) {
                    view = viewHolder.itemView;
                }
            }
        }

        return view;
    }

    /**
     * Returns the position in the underlying {@link RecyclerView.Adapter} that is associated to
     * the child at the specified position.
     *
     * @param position
     *         An index into the underlying filtering {@link RecyclerView} dataset.
     *
     * @return The position associated to the child, or -1 in the case that the position is not valid.
     */
    public int getModelPositionAt(final int position) {
        // -1 is returned before attachment or for view positions outside the filtered range.
        int modelPosition = -1;

        if (mRecyclerView != null && mAdapterWrapper != null) {
            if (mAdapterWrapper.getFilteringAdapterMap().containsViewPosition(position)) {
                modelPosition = mAdapterWrapper.getFilteringAdapterMap().getModelPosition(position);
            }
        }

        return modelPosition;
    }

    /**
     * A {@link RecyclerView.Adapter} wrapper for the filtering version of the {@link RecyclerView}'s
     * {@link RecyclerView.Adapter} that controls its {@link RecyclerView.AdapterDataObserver}s for
     * notifying the {@link RecyclerView} of data changes.
     */
    private final class AdapterWrapper extends RecyclerView.Adapter {

        /**
         * A {@link FilteringAdapterMap} for associating view positions to model positions.
         */
        private final FilteringAdapterMap mFilteringAdapterMap = new FilteringAdapterMap();

        /**
         * The {@link RecyclerView}'s base {@link RecyclerView.Adapter}.
         */
        private final RecyclerView.Adapter mAdapter;

        /**
         * The total number of {@code View}s before filtering.
         */
        private int mTotalItemCount;

        /**
         * Keeps the map and the {@link RecyclerView} in step with the base
         * {@link RecyclerView.Adapter}'s notifications, which carry model positions.
         */
        private final RecyclerView.AdapterDataObserver mBaseAdapterObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                buildFilteringAdapterMap();
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(final int positionStart, final int itemCount) {
                for (int i = positionStart; i < positionStart + itemCount; i++) {
                    if (mFilteringAdapterMap.containsModelPosition(i)) {
                        notifyItemChanged(mFilteringAdapterMap.getViewPosition(i));
                    }
                }
            }

            @Override
            public void onItemRangeInserted(final int positionStart, final int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(final int positionStart, final int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeMoved(final int fromPosition, final int toPosition, final int itemCount) {
                onChanged();
            }
        };

        /**
         * Instantiates an {@link AdapterWrapper} for the {@link RecyclerView}'s
         * {@link RecyclerView.Adapter} that forwards registered
         * {@link RecyclerView.AdapterDataObserver}s to the {@link RecyclerView}'s base
         * {@link RecyclerView.Adapter}.
         * 
         * @param adapter
         *        The {@link RecyclerView}'s base {@link RecyclerView.Adapter}.
         */
        private AdapterWrapper(final RecyclerView.Adapter adapter) {
            mAdapter = adapter;
            buildFilteringAdapterMap();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Every position the RecyclerView passes in is a view position and is translated to
            // the model position before it reaches the base adapter.
            mAdapter.onBindViewHolder(holder, mFilteringAdapterMap.getModelPosition(position));
        }

        @Override
        public int getItemCount() {
            return mFilteringAdapterMap.size();
        }

        @Override
        public long getItemId(final int position) {
            return mAdapter.getItemId(mFilteringAdapterMap.getModelPosition(position));
        }

        @Override
        public int getItemViewType(final int position) {
            return mAdapter.getItemViewType(mFilteringAdapterMap.getModelPosition(position));
        }

        @Override
        public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
            mAdapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(final RecyclerView recyclerView) {
            mAdapter.onDetachedFromRecyclerView(recyclerView);
        }

        @Override
        public boolean onFailedToRecycleView(final RecyclerView.ViewHolder holder) {
            return mAdapter.onFailedToRecycleView(holder);
        }

        @Override
        public void onViewAttachedToWindow(final RecyclerView.ViewHolder holder) {
            mAdapter.onViewAttachedToWindow(holder);
        }

        @Override
        public void onViewDetachedFromWindow(final RecyclerView.ViewHolder holder) {
            mAdapter.onViewDetachedFromWindow(holder);
        }

        @Override
        public void onViewRecycled(final RecyclerView.ViewHolder holder) {
            mAdapter.onViewRecycled(holder);
        }

        @Override
        public void setHasStableIds(final boolean hasStableIds) {
            super.setHasStableIds(hasStableIds);
            mAdapter.setHasStableIds(hasStableIds);
        }

        @Override
        public void registerAdapterDataObserver(final RecyclerView.AdapterDataObserver observer) {
            // The base adapter's notifications reach the RecyclerView through mBaseAdapterObserver,
            // which turns their model positions into view positions.
            if (!hasObservers()) {
                mAdapter.registerAdapterDataObserver(mBaseAdapterObserver);
            }
            super.registerAdapterDataObserver(observer);
        }

        @Override
        public void unregisterAdapterDataObserver(final RecyclerView.AdapterDataObserver observer) {
            super.unregisterAdapterDataObserver(observer);
            if (!hasObservers()) {
                mAdapter.unregisterAdapterDataObserver(mBaseAdapterObserver);
            }
        }

        /**
         * Notifies the base {@link RecyclerView.Adapter} that the item at the specified position
         * has changed. This is useful when an item needs to be recreated in the case of a
         * layout change.
         *
         * @param position
         *        The model position of the item for which the view needs to be recreated.
         */
        private void onItemChanged(final int position) {
            mAdapter.notifyItemChanged(position);
        }

        /**
         * Builds the mapping of {@code View} to model positions, excluding all views that
         * do not match the filter criteria.
         */
        private void buildFilteringAdapterMap() {
            mFilteringAdapterMap.clear();
            mTotalItemCount = mAdapter.getItemCount();
            // View positions are dense from 0 in model order. For example, with 5 items and a
            // predicate accepting even positions, the map is 0→0, 1→2, 2→4, and the size is 3.
            int viewPosition = 0;

            for (int i = 0; i < mTotalItemCount; i++) {
                if (mPredicate.test(i)) {
                    mFilteringAdapterMap.add(viewPosition++, i);
                }
            }
        }

        /**
         * @return The filtering RecyclerView {@link FilterableLayoutManager.FilteringAdapterMap}.
         */
        private FilteringAdapterMap getFilteringAdapterMap() {
            return mFilteringAdapterMap;
        }
    }

    /**
     * An {@link Predicate}-ish interface to test if a specific item should be show in a {@link RecyclerView}.
     */
    public interface Predicate {

        /**
         * Tests whether the item at the specified model position should be shown.
         *
         * @param position
         *        The model position of the item.
         * @return {@code true} if the item should be shown, {@code false} otherwise.
         */
        public boolean test(int position);
    }

    /**
     * A handler for receiving notifications when the {@link Predicate} of the
     * {@link FilterableLayoutManager} has changed.
     */
    public interface OnPredicateChangedListener {

        /**
         * The method that should be called when the {@link Predicate} of the
         * {@link FilterableLayoutManager} changes.
         */
        public void onPredicateChanged();
    }

    /**
     * A class that manages the mapping between {@link View} positions and model
     * position.
     */
    public class FilteringAdapterMap {

        /**
         * A {@link Map} for mapping view to model positions.
         */
        private Map<Integer, Integer> mViewToModelPositionMap;

        /**
         * A {@link Map} for mapping model to view positions.
         */
        private Map<Integer, Integer> mModelToViewPositionMap;

        {
            // Both maps are always written and cleared together, so each is the inverse of the
            // other.
            mViewToModelPositionMap = new HashMap<>();
            mModelToViewPositionMap = new HashMap<>();
        }

        /**
         * Adds a mapping for the specified view position to the specified model
         * position.
         * 
         * @param viewPosition
         *        The view position for which a mapping needs to be in place.
         * @param modelPosition
         *        The model position for which a mapping needs to be in place.
         */
        public void add(final int viewPosition, final int modelPosition) {
            mViewToModelPositionMap.put(viewPosition, modelPosition);
            mModelToViewPositionMap.put(modelPosition, viewPosition);
        }

        /**
         * @return The view position for the specified model position, or -1 if
         *         there is no mapped view position for the model position.
         */
        public int getViewPosition(final int modelPosition) {
            // An unmapped position gives -1 instead of unboxing a null.
            return mModelToViewPositionMap.get(modelPosition) == null ? -1 : mModelToViewPositionMap
                            .get(modelPosition);
        }

        /**
         * @return If there is a mapping for the specified view position to a
         *         model position in the {@link FilteringAdapterMap}.
         */
        public boolean containsViewPosition(final int viewPosition) {
            return mViewToModelPositionMap.containsKey(viewPosition);
        }

        /**
         * @return The model position for the specified view position, or -1 if
         *         there is no mapped model position for the view position.
         */
        public int getModelPosition(final int viewPosition) {
            return mViewToModelPositionMap.get(viewPosition) == null ? -1 : mViewToModelPositionMap
                            .get(viewPosition);
        }

        /**
         * @return If there is a mapping for the specified model position to a
         *         view position in the {@link FilteringAdapterMap}.
         */
        public boolean containsModelPosition(final int modelPosition) {
            return mModelToViewPositionMap.containsKey(modelPosition);
        }

        /**
         * @return The size of the {@link FilteringAdapterMap}.
         */
        public int size() {
            // Because the maps are kept in step, the view map's size is the number of shown items.
            return mViewToModelPositionMap.size();
        }

        /**
         * Clears the {@link FilterableLayoutManager.FilteringAdapterMap}.
         */
        public void clear() {
            mViewToModelPositionMap.clear();
            mModelToViewPositionMap.clear();
        }
    }
}
