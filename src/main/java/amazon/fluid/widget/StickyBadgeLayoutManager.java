package amazon.fluid.widget;

import amazon.fluid.alexa.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.VisibleForTesting;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A vertical {@link LinearLayoutManager} that displays a badge for the item
 * currently positioned at the top of the list, plus badges for upcoming items
 * of the sticky view type.
 *
 * Items whose view type matches {@link #getViewTypeSticky()} are hidden inside
 * the RecyclerView; a copy of each is created through the wrapped adapter and
 * laid out in an overlay container added to the RecyclerView's parent. The
 * current sticky item is found by the {@link StickyItemFinder} and positioned by
 * the {@link StickyItemPositioner}, both configured with
 * {@link #getStickyBadgeTopOffset()}. Upcoming badges are tracked in a
 * {@link StickyBadgeUpcomingCache}.
 */
public class StickyBadgeLayoutManager extends LinearLayoutManager {

    private static final String TAG = StickyBadgeLayoutManager.class.getSimpleName();

    /**
     * Wraps the RecyclerView's adapter; used to create and bind badge view holders.
     */
    private AdapterWrapper mAdapterWrapper;

    /**
     * The container added to the root on which the current sticky badge and the
     * upcoming sticky badges are attached.
     */
    private ViewGroup mBadgeContainer;

    /**
     * The view type of items that are shown as badges.
     */
    private int mViewTypeSticky;

    /**
     * The collision view type handed to the {@link StickyItemPositioner}.
     */
    private int mViewTypeCollision;

    /**
     * Finds the adapter position of the current sticky item.
     *
     * @see StickyItemFinder#findStickyItemPosition()
     */
    private StickyItemFinder mStickyItemFinder;

    /**
     * Positions the current sticky badge view.
     */
    private StickyItemPositioner mPositioner;

    /**
     * The {@link RecyclerView} this layout manager is attached to.
     */
    private RecyclerView mRecyclerView;

    /**
     * The parent of the RecyclerView, to which {@link #mBadgeContainer} is added.
     */
    private ViewGroup mRoot;

    /**
     * The sticky badge view currently displayed.
     */
    private View mCurrentStickyView;

    /**
     * The adapter position of the current sticky badge, or -1 if none is shown.
     */
    private int mCurrentStickyPosition = -1;

    /**
     * The {@link StickyBadgeUpcomingCache}.
     *
     * @see #layoutUpcomingStickyBadges
     */
    private StickyBadgeUpcomingCache mUpcomingBadgeCache = new StickyBadgeUpcomingCache();

    /**
     * The top offset passed to the {@link StickyItemPositioner} and {@link StickyItemFinder}.
     */
    private int mStickyBadgeTopOffset;

    /**
     * Creates a new instance of {@link StickyBadgeLayoutManager}.
     */
    public StickyBadgeLayoutManager(Context context,
                                    int stickyViewType,
                                    int collisionViewType,
                                    int stickyBadgeTopOffset) {
        // Badge placement works in vertical offsets from the list's top, so orientation is fixed
        // to VERTICAL and not reversed.
        super(context, LinearLayoutManager.VERTICAL, false);
        mViewTypeSticky = stickyViewType;
        mViewTypeCollision = collisionViewType;
        mStickyBadgeTopOffset = stickyBadgeTopOffset;
    }

    // Styleable constructor.
    @SuppressWarnings("WeakerAccess")
    public StickyBadgeLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // The styleable super constructor may take orientation and reverse layout from the
        // attributes; these calls force vertical, non-reversed layout anyway.
        setOrientation(VERTICAL);
        setReverseLayout(false);

        // Retrieve attributes
        TypedArray a = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.StickyBadgeLayoutManager, defStyleAttr, defStyleRes);
        try {
            // A missing attribute leaves both view types at -1, while the context-only constructor
            // uses 0.
            mViewTypeSticky = a
                    .getInt(R.styleable.StickyBadgeLayoutManager_sticky_badge_view_type, -1);
            mViewTypeCollision = a
                    .getInt(R.styleable.StickyBadgeLayoutManager_collision_view_type, -1);
            // Defaults to 0 pixels; getDimensionPixelOffset truncates the dimension to a whole
            // pixel count.
            mStickyBadgeTopOffset = a.
                    getDimensionPixelOffset(R.styleable.StickyBadgeLayoutManager_sticky_badge_top_offset, 0);
        } finally {
            // Recycled in finally so the TypedArray is returned even if a read throws.
            a.recycle();
        }
    }

    /**
     * Creates a new instance of StickyBadgeLayoutManager.
     */
    public StickyBadgeLayoutManager(Context context) {
        // All three values are 0 here, so view type 0 is treated as sticky until a setter changes
        // it.
        this(context, 0, 0, 0);
    }

    /**
     * Gets the collision view type handed to the {@link StickyItemPositioner}.
     *
     * @return The collision view type.
     */
    public int getViewTypeCollision() {
        return mViewTypeCollision;
    }

    /**
     * Gets the view type that the LayoutManager uses to detect for
     * what view type to possibly pin at the top.
     *
     * @return The view type to treat super positioned during scrolling.
     */
    public int getViewTypeSticky() {
        return mViewTypeSticky;
    }

    /**
     * Gets the vertical offset of the sticky item's view from the top of
     * the RecyclerView.
     *
     * @return the top offset, in pixels.
     */
    public int getStickyBadgeTopOffset() {
        return mStickyBadgeTopOffset;
    }

    /**
     * Sets the view type that the LayoutManager uses to detect for
     * what view type to possibly pin at the top.
     *
     * @param stickyViewType The view type to treat super positioned during scrolling.
     */
    public void setViewTypeSticky(int stickyViewType) {
        // Only the field changes; the finder and positioner hold the value they were given in
        // onAttachedToWindow, so a change after attach reaches them only on the next attach.
        mViewTypeSticky = stickyViewType;
    }

    /**
     * Sets the collision view type handed to the {@link StickyItemPositioner}.
     *
     * @param collisionViewType The collision view type.
     */
    public void setViewTypeCollision(int collisionViewType) {
        // Same as the sticky type: the positioner keeps the value it got at attach time.
        mViewTypeCollision = collisionViewType;
    }

    /**
     * Sets the vertical offset of the sticky item's view from the top of
     * the RecyclerView.
     *
     * @param topOffset The top offset, in pixels, that the sticky item will maintain.
     */
    public void setStickyBadgeTopOffset(int topOffset) {
        // The finder and positioner copied the offset at attach time and do not see this change
        // until the next attach.
        mStickyBadgeTopOffset = topOffset;
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        mRecyclerView = recyclerView;
        // Both helpers are rebuilt on every attach from the current view types and offset.
        mStickyItemFinder = new StickyItemFinder(mRecyclerView, this, mViewTypeSticky, mStickyBadgeTopOffset);
        mPositioner = new StickyItemPositioner(this, mViewTypeCollision, mStickyBadgeTopOffset);

        // An adapter must already be set on the RecyclerView; unless it is already this wrapper,
        // the wrapper takes whatever getAdapter returns at this moment and then replaces it, so
        // sticky items in the list go through the wrapper's hiding step.
        if (mAdapterWrapper == null || mRecyclerView.getAdapter() != mAdapterWrapper) {
            mAdapterWrapper = new AdapterWrapper(mRecyclerView.getAdapter());
            mRecyclerView.setAdapter(mAdapterWrapper);
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Badges are laid out after super has placed the children, because the finder and the
        // upcoming badges read the children's positions.
        super.onLayoutChildren(recycler, state);
        layoutBadges();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Runs after super has scrolled so badges follow the children's new positions; the
        // consumed delta is returned unchanged.
        int delta = super.scrollVerticallyBy(dy, recycler, state);
        layoutBadges();
        return delta;
    }

    private void layoutBadges() {
        // Layout can run before onAttachedToWindow has stored the RecyclerView.
        if (mRecyclerView == null) {
            Log.d(TAG, "layoutBadges: recycler is null");
            return;
        }
        // Built once, on the first layout, when the RecyclerView has a parent and a size; the cast
        // requires that parent to be a ViewGroup, and later size changes of the RecyclerView do
        // not resize the container.
        if (mBadgeContainer == null) {
            setRoot((ViewGroup) mRecyclerView.getParent());
            setUpBadgeContainer(mRecyclerView.getContext());
        }
        // The current badge is handled first so mCurrentStickyPosition is up to date before
        // upcoming badges are filtered against it.
        layoutStickyBadges(mStickyItemFinder.findStickyItemPosition());
        layoutUpcomingStickyBadges();
    }

    @VisibleForTesting
    void setRoot(ViewGroup newRoot) {
        mRoot = newRoot;
    }

    private void setUpBadgeContainer(Context context) {
        // Measured and laid out by hand to the RecyclerView's size so badges can be measured
        // against its width and height before the root's next layout pass.
        mBadgeContainer = new RelativeLayout(context);
        mBadgeContainer.measure(
                View.MeasureSpec.makeMeasureSpec(mRecyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(mRecyclerView.getHeight(), View.MeasureSpec.EXACTLY));
        mBadgeContainer.layout(
                mRecyclerView.getLeft(),
                mRecyclerView.getTop(),
                mRecyclerView.getRight(),
                mRecyclerView.getBottom());
        // Added as the root's last child, so with default drawing order it draws over the
        // RecyclerView.
        mRoot.addView(mBadgeContainer);
    }

    /**
     * Detaches the current sticky badge if there is no sticky position, otherwise
     * attaches a new badge for a changed position or repositions the current one
     * through the {@link #mPositioner}.
     */
    private void layoutStickyBadges(int stickyPosition) {
        // A negative position means no sticky item; only then is no layout requested.
        if (stickyPosition < 0) {
            detachStickyView();
        } else {
            // A new position gets a freshly created and bound badge; the same position only has
            // its existing view moved.
            if (stickyPosition != mCurrentStickyPosition) {
                attachStickyView(stickyPosition);
            } else {
                mPositioner.positionStickyItem(mCurrentStickyView, mCurrentStickyPosition);
            }
            mBadgeContainer.requestLayout();
        }
    }

    /**
     * Layout the upcoming sticky badges (children of the {@link #mViewTypeSticky} view type
     * other than the current sticky one) on the {@link #mBadgeContainer}.
     *
     * The {@link #mUpcomingBadgeCache} is invalidated, the visible badges are validated or
     * added, and the badge views left invalidated are removed from the container.
     */
    private void layoutUpcomingStickyBadges() {
        // Every cached badge starts invalidated; those whose items are still among the children
        // are validated below, and the rest are removed afterwards.
        mUpcomingBadgeCache.invalidateCache();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            int position = mRecyclerView.getChildAdapterPosition(view);
            // The current sticky item already has its own badge, so it is skipped to avoid a
            // second copy.
            if (getItemViewType(view) == mViewTypeSticky && position != mCurrentStickyPosition) {
                layoutUpcomingStickyBadge(position, view);
            }
        }
        mUpcomingBadgeCache.removeInvalidatedBadgeViews(mBadgeContainer);
    }

    /**
     * Layout the upcoming badge view
     *
     * @param position The position of the upcoming sticky badge.
     * @param view     The view of the upcoming sticky badge
     */
    private void layoutUpcomingStickyBadge(int position, View view) {
        // A cached badge is reused with only its top margin updated, so each position is created
        // and bound once while its item stays on screen.
        if (mUpcomingBadgeCache.isCached(position)) {
            updateCachedBadgeViewPosition(position, view);
        } else {
            addNewUpcomingStickyBadge(position, view);
        }
    }

    /**
     * Ensure that an already-cached badge view (represented by the {@code position}) maintains
     * the Y-position given to it in relation to {@code view}.
     *
     * @param position The position of the upcoming sticky badge.
     * @param view     The view of the upcoming sticky badge
     */
    private void updateCachedBadgeViewPosition(int position, View view) {
        View badgeView = mUpcomingBadgeCache.getCachedBadgeView(position);
        ((ViewGroup.MarginLayoutParams) badgeView.getLayoutParams()).topMargin = view.getTop();
        badgeView.requestLayout();
        mUpcomingBadgeCache.validateCachedBadgeView(position);
    }

    /**
     * Create a new badge view for {@code position}, give it layout parameters whose
     * top margin matches the top of {@code view}, add it to the container and cache it.
     *
     * @param position The position of the upcoming sticky badge.
     * @param view     The view of the upcoming sticky badge
     */
    private void addNewUpcomingStickyBadge(int position, View view) {
        if (position != mCurrentStickyPosition) {
            View badgeView = createBadgeView(position);
            ((ViewGroup) badgeView).setClipChildren(false);
            // Measured before being added so it has a size before the container is next laid out.
            measureAndLayoutBadgeView(badgeView, view);
            // Create margin layout params and set y-position to the top of the upcoming sticky item
            ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = view.getTop();
            badgeView.setLayoutParams(params);
            // Index -1 appends, so upcoming badges draw above the current badge, which is inserted
            // at index 0.
            mBadgeContainer.addView(badgeView, -1);
            // Keyed by adapter position; later passes find and validate it by that position.
            mUpcomingBadgeCache.cacheBadgeView(position, badgeView);
        }
    }

    private View createBadgeView(int position) {
        // Created on the wrapped adapter directly, not through the wrapper's onCreateViewHolder,
        // so badge views are not hidden or zero-sized; the container is the parent passed to the
        // adapter.
        RecyclerView.ViewHolder holder = mAdapterWrapper.createBadgeViewHolder(mBadgeContainer);
        mAdapterWrapper.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private void measureAndLayoutBadgeView(View badgeView) {
        // AT_MOST lets the badge wrap its content but never exceed the container; a 1080 x 1920
        // container caps it at that size.
        badgeView.measure(
                View.MeasureSpec.makeMeasureSpec(mBadgeContainer.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(mBadgeContainer.getHeight(), View.MeasureSpec.AT_MOST));
        // Placed at the container's origin; the positioner sets its final place afterwards.
        badgeView.layout(0, 0, badgeView.getMeasuredWidth(),
                badgeView.getMeasuredHeight());
    }

    private void measureAndLayoutBadgeView(View badgeView, View view) {
        badgeView.measure(
                View.MeasureSpec.makeMeasureSpec(mBadgeContainer.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(mBadgeContainer.getHeight(), View.MeasureSpec.AT_MOST));
        badgeView.layout(0, view.getTop(), badgeView.getMeasuredWidth(),
                view.getTop() + badgeView.getMeasuredHeight());
    }

    private void attachStickyView(int stickyPosition) {
        // The old badge goes first, and detaching resets the position to -1, so the new position
        // must be stored after this call.
        detachStickyView();
        mCurrentStickyPosition = stickyPosition;
        View stickyView = createBadgeView(stickyPosition);
        attachStickyView(stickyView);
    }

    private void attachStickyView(View stickyView) {
        mCurrentStickyView = stickyView;
        measureAndLayoutBadgeView(mCurrentStickyView);
        // Fresh WRAP_CONTENT params replace whatever the adapter set, so the RelativeLayout
        // container can lay it out.
        mCurrentStickyView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Positioned before it is added to the container.
        mPositioner.positionStickyItem(mCurrentStickyView, mCurrentStickyPosition);
        // Index 0 keeps the current badge beneath upcoming badges in drawing order, so a badge
        // moving up covers it.
        mBadgeContainer.addView(mCurrentStickyView, 0);
    }

    private void detachStickyView() {
        // A no-op when no badge is shown; this is the only place the current position goes back to
        // -1.
        if (mCurrentStickyView != null) {
            mBadgeContainer.removeView(mCurrentStickyView);
            mCurrentStickyView = null;
            mCurrentStickyPosition = -1;
        }
    }

    /**
     * Proxies the {@link RecyclerView.Adapter} of the RecyclerView.
     *
     * Item views of the {@link #mViewTypeSticky} view type created for the RecyclerView
     * are hidden and given a zero size; badge copies are created separately.
     */
    private final class AdapterWrapper extends RecyclerView.Adapter {

        private final RecyclerView.Adapter mAdapter;

        private AdapterWrapper(RecyclerView.Adapter adapter) {
            this.mAdapter = adapter;
        }

        RecyclerView.ViewHolder createBadgeViewHolder(ViewGroup parent) {
            //noinspection unchecked
            return mAdapter.onCreateViewHolder(parent, mViewTypeSticky);
        }

        @Override
        @SuppressWarnings("unchecked")
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = mAdapter.onCreateViewHolder(parent, viewType);
            // Sticky items inside the list are GONE with 0 x 0 params so they take no space; the
            // badge copies in the overlay are what is seen.
            if (viewType == mViewTypeSticky) {
                holder.itemView.setVisibility(View.GONE);
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
            }
            return holder;
        }

        //Proxy methods

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            //noinspection unchecked
            mAdapter.onBindViewHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return mAdapter.getItemCount();
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            mAdapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            mAdapter.onDetachedFromRecyclerView(recyclerView);
        }

        @Override
        public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
            return mAdapter.onFailedToRecycleView(holder);
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            mAdapter.onViewAttachedToWindow(holder);
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            mAdapter.onViewDetachedFromWindow(holder);
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            mAdapter.onViewRecycled(holder);
        }

        @Override
        public void setHasStableIds(boolean hasStableIds) {
            // Set on both so the RecyclerView reads the flag from the wrapper while the wrapped
            // adapter stays consistent.
            super.setHasStableIds(hasStableIds);
            mAdapter.setHasStableIds(hasStableIds);
        }

        @Override
        public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            // The wrapper does not forward change notifications, so observers are registered on
            // both: notifications from the wrapped adapter reach the RecyclerView directly, and
            // each adapter notifies the observer once.
            super.registerAdapterDataObserver(observer);
            mAdapter.registerAdapterDataObserver(observer);
        }

        @Override
        public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            super.unregisterAdapterDataObserver(observer);
            mAdapter.unregisterAdapterDataObserver(observer);
        }
    }
}
