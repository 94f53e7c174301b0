/*
 * Lets a vertical RecyclerView size itself to its items. With auto-measure turned off, onMeasure
 * measures each adapter item through measurePotentialChild whenever either spec is AT_MOST,
 * summing heights and keeping the widest width. The results are then clipped by each spec's mode
 * and raised to the minimum size. measurePotentialChild reports each item through the shared
 * mMeasuredDimension array. Horizontal measuring is left to the superclass, and setOrientation
 * rejects anything but vertical.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

class VerticalWrapContentLinearLayoutManager extends LinearLayoutManager {

    /**
     * Scratch pair written by measurePotentialChild and read right after by onMeasure: index 0 is
     * width, index 1 height, both including margins.
     */
    int[] mMeasuredDimension = new int[2];

    public VerticalWrapContentLinearLayoutManager(Context context) {
        super(context);
        // With auto-measure off, RecyclerView keeps the dimensions this class's onMeasure sets
        // instead of deriving them from its own layout pass.
        setAutoMeasureEnabled(false);
    }

    public VerticalWrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setAutoMeasureEnabled(false);
    }

    @Override
    public void setOrientation(int orientation) {
        super.setOrientation(orientation);

        if (orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("This LayoutManager only supports vertical layouts.");
        }

    }

    /**
     * Measures the children vertically to wrap the content height, with the per-child measurement
     * extracted into {@link #measurePotentialChild(RecyclerView.Recycler, int, int, int, int[])}.
     * The vertical measuring logic is condensed as much as possible, at the detriment of
     * simplicity and readability.
     */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State unused, int widthSpec, int heightSpec) {
        // super method handles horizontal layouts
        if (getOrientation() == HORIZONTAL) {
            super.onMeasure(recycler, unused, widthSpec, heightSpec);
            return;
        }

        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int hightSize = View.MeasureSpec.getSize(heightSpec);

        int width = getPaddingLeft() + getPaddingRight();
        int height = getPaddingTop() + getPaddingBottom();

        if (widthMode == View.MeasureSpec.AT_MOST || heightMode == View.MeasureSpec.AT_MOST) {
            for (int i = 0; i < getItemCount(); i++) {
                // Each item gets the parent's width spec but an UNSPECIFIED height, so it reports
                // its natural height.
                measurePotentialChild(recycler, i, widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), mMeasuredDimension);
                // With 8 px of vertical padding, items 40 px tall including margins and an AT_MOST
                // height of 100, the total runs 48, 88, 128 and the loop stops; the switch below
                // clips it to 100.
                height += mMeasuredDimension[1];
                width = Math.max(width, mMeasuredDimension[0]);
                // Stop early if heightMax exceeded.
                if (heightMode != View.MeasureSpec.UNSPECIFIED && height > hightSize) {
                    break;
                }
            }
        }

        switch (widthMode) {
            case View.MeasureSpec.AT_MOST:
                width = Math.min(width, widthSize);
                break;
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            default:
                // UNSPECIFIED lands here and yields 0, leaving only getMinimumWidth below; the
                // height switch does the same.
                width = 0;
        }

        switch (heightMode) {
            case View.MeasureSpec.AT_MOST:
                height = Math.min(height, hightSize);
                break;
            case View.MeasureSpec.EXACTLY:
                height = hightSize;
                break;
            default:
                height = 0;
        }

        width = Math.max(getMinimumWidth(), width);
        height = Math.max(getMinimumHeight(), height);

        setMeasuredDimension(width, height);
    }

    /**
     * Helper method to determine the width and height required for measuring vertically.
     */
    private void measurePotentialChild(RecyclerView.Recycler recycler, int position, int width, int height, int[] dimension) {
        View child = recycler.getViewForPosition(position);
        if (child != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Padding is subtracted from the parent specs before the child's layout params resolve
            // them into child specs.
            int vheightSpec = ViewGroup.getChildMeasureSpec(height, getPaddingTop() + getPaddingBottom(), p.height);
            child.measure(ViewGroup.getChildMeasureSpec(width, getPaddingLeft() + getPaddingRight(), p.width), vheightSpec);
            dimension[0] = child.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            dimension[1] = child.getMeasuredHeight() + p.bottomMargin + p.topMargin;
            // The view was fetched, and possibly created and bound, only for measuring; recycling
            // returns it to the pool so layout can reuse it.
            recycler.recycleView(child);
        }
    }

    /**
     * Disables predictive item animations.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

}
