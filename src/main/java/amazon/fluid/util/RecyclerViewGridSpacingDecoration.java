package amazon.fluid.util;

import amazon.fluid.R;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * This class applies spacing around grid items laid out by a
 * GridLayoutManager.
 *
 */
class RecyclerViewGridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final boolean mWideItems;
    private final int mHorizontalSpacing;
    private final boolean mWithDownloadedToggle;

    /**
     * Default constructor
     *
     * @param wideItems
     *            when true, this indicates that this recyclerview will layout
     *            wider items
     * @param horizontalSpacing
     *            the amount of space to apply on the horizontal axis around
     *            each grid item
     * @param withDownloadedToggle
     *            when true, the downloaded filter toggle is also being
     *            displayed and the first row gets no top margin.
     */
    public RecyclerViewGridSpacingDecoration(Boolean wideItems, int horizontalSpacing,
            boolean withDownloadedToggle) {
        // Unboxing a null wideItems throws NullPointerException.
        mWideItems = wideItems;
        mWithDownloadedToggle = withDownloadedToggle;
        mHorizontalSpacing = horizontalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Resources resources = parent.getContext().getResources();
        // Row index from the adapter position: with 3 spans, position 7 is row 2.
        int position = parent.getChildPosition(view);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Span count is needed for the row maths, so any other layout manager is rejected.
        if (!(layoutManager instanceof GridLayoutManager)) {
            throw new UnsupportedOperationException("RecyclerViewGridSpacingDecoration must be used with a GridLayoutManager!");
        }
        int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        // item row
        int rowNumber = position / spanCount;

        int topMargin;
        int bottomMargin;
        int verticalSpacing = resources.getDimensionPixelSize(R.dimen.f_grid_item_spacing);
        if (rowNumber == 0) { // first row
            // no top margin when the downloaded toggle is shown
            topMargin = mWithDownloadedToggle
                    ? 0 : resources.getDimensionPixelSize(R.dimen.f_grid_margin_top);
            // Half spacing on each side of a row boundary adds up to one full f_grid_item_spacing
            // between rows, e.g. 16px gives 8 + 8.
            bottomMargin = rowNumber == (parent.getAdapter().getItemCount() - 1) / spanCount
                    ? resources.getDimensionPixelSize(R.dimen.f_grid_margin_bot) : verticalSpacing / 2;

        } else if (rowNumber == (parent.getAdapter().getItemCount() - 1) / spanCount) { // last row
            topMargin = verticalSpacing / 2;
            bottomMargin = resources.getDimensionPixelSize(R.dimen.f_grid_margin_bot);

        } else {
            topMargin = verticalSpacing / 2;
            bottomMargin = verticalSpacing / 2;
        }

        // Full spacing on both sides: 8px gives 16px between columns and 8px at the edges.
        outRect.left = mHorizontalSpacing;
        outRect.right = mHorizontalSpacing;
        outRect.bottom = bottomMargin;
        outRect.top = topMargin;
    }
}
