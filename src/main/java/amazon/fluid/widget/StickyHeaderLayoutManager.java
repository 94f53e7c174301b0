package amazon.fluid.widget;

import amazon.fluid.alexa.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.annotation.VisibleForTesting;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A vertical {@link LinearLayoutManager} that pins a copy of the nearest item of the
 * sticky view type above the first visible item to the top of the list.
 */
public class StickyHeaderLayoutManager extends LinearLayoutManager {

    private static final String TAG = StickyHeaderLayoutManager.class.getSimpleName();
    private RecyclerView mRecyclerView;
    private ViewGroup mRoot;
    private ViewGroup mHeaderContainer;
    private ViewGroup mRecyclerContainer;
    private View mCurrentHeader;
    private int mCurrentHeaderPos = -1;
    private int mViewTypeSticky = -1;

    /**
     * Creates a new instance of StickyHeaderLayoutManager
     *
     * @param context the context that this layout manager will exist in.
     */
    public StickyHeaderLayoutManager(Context context) {
        // Orientation and reverse arguments are ignored; the layout is always vertical.
        this(context, LinearLayoutManager.VERTICAL, false);
    }

    /**
     * Creates a new instance of StickyHeaderLayoutManager. The layout is always
     * vertical and not reversed.
     *
     * @param context      the context that this layout manager will exist in.
     * @param orientation  ignored.
     * @param reverseLayout ignored.
     */
    public StickyHeaderLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, LinearLayoutManager.VERTICAL, false);
    }

    // Styleable constructor.
    public StickyHeaderLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // The override below forces VERTICAL and logs a warning on every call, this one included.
        setOrientation(LinearLayoutManager.VERTICAL);

        // Retrieve attributes
        TypedArray a = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.StickyHeaderLayoutManager, defStyleAttr, defStyleRes);
        try {
            // -1 here is the same value getStickyViewType reports when no type is set.
            mViewTypeSticky = a
                    .getInt(R.styleable.StickyHeaderLayoutManager_sticky_header_view_type, -1);
        } finally {
            a.recycle();
        }
    }

    /**
     * Sets the view type that the LayoutManager uses to detect for
     * what view type to possibly pin at the top.
     *
     * @param viewType The view type to treat as if 'sticky' during scrolling.
     */
    public void setStickyViewType(int viewType) {
        // The old header belongs to the old type, so it is dropped and a header of the new type is
        // picked at once; before attach, layoutHeader returns early.
        if (mViewTypeSticky != viewType) {
            mViewTypeSticky = viewType;

            detachHeader();
            layoutHeader();
        }
    }

    /**
     * Get the view type that the LayoutManager uses to detect for
     * what view type to possibly pin at the top.
     *
     * @return The {@code viewType} defined in {@link #setStickyViewType(int)} or
     * {@code -1} if none has been set
     */
    public int getStickyViewType() {
        return mViewTypeSticky;
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        // Only the RecyclerView is stored; the containers are built on the first layout.
        mRecyclerView = recyclerView;
    }

    @Override
    public void setOrientation(int orientation) {
        Log.w(TAG, "Unsupported Operation: setOrientation, only VERTICAL orientation is supported");
        super.setOrientation(LinearLayoutManager.VERTICAL);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        // Runs after super has placed the children, since the header search reads their positions.
        layoutHeader();
    }

    @VisibleForTesting
    void layoutHeader() {
        if (mRecyclerView == null) {
            Log.d(TAG, "layoutHeader: recycler is null");
            return;
        }
        // Built once. The root must be set first because the frame layouts are sized from it; the
        // recycler container is added before the header container so the header draws above the
        // list.
        if (mRecyclerContainer == null) {
            setRoot((ViewGroup) mRecyclerView.getParent());
            setUpRecyclerContainer( getFrameLayout(mRecyclerView.getContext() ) );
            setUpHeaderContainer(getFrameLayout(mRecyclerView.getContext()));
        }
            int stickHeaderPos = findStickyHeaderPos(findFirstVisibleItemPosition());
            if (stickHeaderPos < 0) {
                detachHeader();
            } else {
                // We have a new header to stick.
                if ( stickHeaderPos != mCurrentHeaderPos) {
                    attachHeader(stickHeaderPos);
                } else {
                    // Same item as before: only the translation and clipping are updated.
                    positionHeader();
                }
            }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int delta = super.scrollVerticallyBy(dy, recycler, state);
        layoutHeader();
        return delta;
    }

    @VisibleForTesting
    void attachHeader(int pos) {
        // The new header is created and bound before the old one is removed; the holder is not
        // managed by the RecyclerView.
        RecyclerView.ViewHolder holder = mRecyclerView
                .getAdapter().createViewHolder( mRoot, mViewTypeSticky);
        mRecyclerView.getAdapter().bindViewHolder(holder, pos);
        // Detaching resets mCurrentHeaderPos to -1, so the new position is stored after detaching
        // and before the view is attached, where positionHeader skips the header's own item.
        detachHeader();
        Log.d(TAG, "attachHeader: " + pos);
        mCurrentHeaderPos = pos;
        attachHeader(holder.itemView);
    }

    @VisibleForTesting
    void attachHeader(View headerView) {
        mCurrentHeader = headerView;
        mCurrentHeader.measure(
                View.MeasureSpec.makeMeasureSpec(mRoot.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(mRoot.getHeight(), View.MeasureSpec.AT_MOST));
        // Laid out before positionHeader, which reads the header's height from this layout.
        mCurrentHeader.layout(0, 0, mCurrentHeader.getMeasuredWidth(),
                mCurrentHeader.getMeasuredHeight());
        positionHeader();
        mHeaderContainer.addView(mCurrentHeader,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * This method updates two things:
     * 1. The Y position of the header view and
     * 2. The top clip bound of the recycler view container
     *
     * The header is pushed up when the next sticky item reaches it.
     */
    private void positionHeader() {
        // With clipToPadding the visible list starts below the top padding, so the header is
        // placed there; otherwise at 0.
        int relativeY = mRecyclerView.getClipToPadding() ? mRecyclerView.getPaddingTop() : 0;
        float translation = 0;
        View childItem = getNextVisibleStickyItem();
        int headerHeight = mCurrentHeader.getHeight();
        // If sticky header is transitioning to the next sticky item
        if (childItem != null && childItem.getY() < headerHeight) {
            // With a 100 px header and the next sticky item at y = 60, translation is -40: the
            // header is pushed up 40 px as the item takes its place.
            translation = childItem.getY() - headerHeight;
        }
        mCurrentHeader.setTranslationY(relativeY + translation);
        // The clip edge follows the header's bottom, rounded from the float translation; in the
        // example above it is 60 plus the padding.
        setRecyclerContainerPaddingTop(headerHeight + relativeY + Math.round(translation));
    }

    @VisibleForTesting
    void detachHeader() {
        if (mCurrentHeader != null) {
            Log.d(TAG, "detachHeader");
            mHeaderContainer.removeView(mCurrentHeader);
            mCurrentHeader = null;
            mCurrentHeaderPos = -1;
            // Removing the clip lets the whole list show again when no header is pinned.
            setRecyclerContainerPaddingTop(0);
        }
    }

    @VisibleForTesting
    void setRoot(ViewGroup root) {
        mRoot = root;
    }

    /**
     * Replaces the recycler view in the root with this container and
     * moves the recycler view into it, so the container can clip it.
     *
     * @param view recycler container
     */
    @VisibleForTesting
    void setUpRecyclerContainer(ViewGroup view) {
        mRecyclerContainer = view;
        // A view can have only one parent, so the RecyclerView is removed before the container is
        // added; the container is appended as the root's last child.
        mRoot.removeView(mRecyclerView);
        mRoot.addView(mRecyclerContainer);
        mRecyclerContainer.addView(mRecyclerView);
    }

    /**
     * Set up header container with clipping.
     * @param view header container
     */
    @VisibleForTesting
    void setUpHeaderContainer(ViewGroup view) {
        mHeaderContainer = view;
        mHeaderContainer.setClipToPadding(true);
        // Offset the header by the recycler's Y position
        mHeaderContainer.setPadding(0, Math.round(mRecyclerView.getY()), 0, 0);
        mRoot.addView(mHeaderContainer);
    }

    private ViewGroup getFrameLayout(Context context) {
        // Measured and laid out by hand to the root's size so the containers have bounds before
        // the root's next layout pass.
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.measure(
                View.MeasureSpec.makeMeasureSpec(mRoot.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(mRoot.getHeight(), View.MeasureSpec.EXACTLY));
        frameLayout.layout(
                mRoot.getLeft(),
                mRoot.getTop(),
                mRoot.getRight(),
                mRoot.getBottom());
        return frameLayout;
    }

    /**
     * Clips the top of the recycler view container by {@code headerClipping} below the
     * recycler view's top, so the sticky header does not overlap visible items.
     */
    private void setRecyclerContainerPaddingTop(int headerClipping) {
        // With a 100 px clip and the RecyclerView at top 0, rows drawn above y = 100 are hidden
        // behind the header.
        mRecyclerContainer.setClipBounds(new Rect(mRecyclerContainer.getLeft(),
                headerClipping + mRecyclerView.getTop(),
                mRecyclerContainer.getRight(),
                mRecyclerContainer.getBottom()));
    }

    private int findStickyHeaderPos(int listTopItem) {
        // A downward translation over 4 px counts as overscroll; 5 px already hides the header.
        if (mRecyclerView.getTranslationY() > 4) {
            // Overscrolling: no sticky header
            return -1;
        }
        // Search for nearest sticky item
        View itemView = findViewByPosition(listTopItem);
        // An unknown view, such as for an empty list's -1 position, counts as offset 0.
        float itemOffset = itemView == null ? 0 : itemView.getY();
        // When the padding can be scrolled through, item 0 below the top means the list has not
        // reached the top yet, so no header is pinned.
        if (canScrollThroughTopPadding() && listTopItem == 0 && itemOffset > 0) {
            return -1;
        }
        // If the top item starts below y = 0, the search begins one row higher; for item 0 that
        // gives -1 and no header.
        return getNearestStickyItemPosition(itemOffset > 0 ? --listTopItem : listTopItem);
    }

    private boolean canScrollThroughTopPadding() {
        return !mRecyclerView.getClipToPadding()
                && mRecyclerView.getPaddingTop() > 0;
    }

    /**
     * Search for nearest sticky item index going up, starting from a specific position's index
     */
    @VisibleForTesting
    int getNearestStickyItemPosition(int fromPosition) {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        // Walks adapter positions upward one by one; a negative start or no match returns -1.
        for (int i = fromPosition; i >= 0; i--) {
            int type = adapter.getItemViewType(i);
            if (type == mViewTypeSticky) {
                // Found sticky one
                return i;
            }
        }
        return -1;
    }

    /**
     * Get the first visible child of the sticky view type that is not the current header's item.
     */
    private View getNextVisibleStickyItem() {
        // Children are in layout order, so the first match is the nearest sticky item below the
        // header.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            int position = getPosition(view);
            if ((position != mCurrentHeaderPos)
                    && getItemViewType(view) == mViewTypeSticky) {
                return view;
            }
        }

        return null;
    }
}
