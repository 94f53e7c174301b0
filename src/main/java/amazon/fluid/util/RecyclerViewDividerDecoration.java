package amazon.fluid.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * This class handles drawing dividers between items within a recyclerview
 * similar to that of what the ListView does when drawable.listDivider is specified
 * for the listView's style attribute.
 */
public class RecyclerViewDividerDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    public RecyclerViewDividerDecoration(Context context) {
        // Reads the theme's android:listDivider. The TypedArray must be recycled once the drawable
        // is taken.
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        mDivider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
    }

    public RecyclerViewDividerDecoration(Drawable divider) {
        mDivider = divider;
    }

    public RecyclerViewDividerDecoration(Context context, int resid) {
        mDivider = context.getResources().getDrawable(resid);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider sits just below each child's bottom margin and spans the parent width
            // inside its padding. Its height is the space getItemOffsets reserves.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // don't add divider after last element
        if (itemPosition == parent.getAdapter().getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
        } else {
            // The reserved gap equals the drawable's intrinsic height, e.g. a 1px divider adds 1px
            // below each item except the last.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        }
    }
}
