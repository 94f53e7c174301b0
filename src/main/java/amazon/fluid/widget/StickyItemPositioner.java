package amazon.fluid.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Places the current sticky item's view at its top offset, pushed up by the next item of the
 * collision view type as that item reaches it.
 */
class StickyItemPositioner {
    private final RecyclerView.LayoutManager mLayoutManager;
    private final int mCollisionViewType;
    private final int mTopOffset;

    StickyItemPositioner(RecyclerView.LayoutManager layoutManager, int collisionViewType, int topOffset) {
        mLayoutManager = layoutManager;
        mCollisionViewType = collisionViewType;
        mTopOffset = topOffset;
    }

    void positionStickyItem(View stickyView, int stickyPosition) {
        if (stickyView == null) {
            return;
        }
        float y = mTopOffset;
        for (int i = 0; i < mLayoutManager.getChildCount(); i++) {
            View child = mLayoutManager.getChildAt(i);
            if (mLayoutManager.getItemViewType(child) != mCollisionViewType
                    || mLayoutManager.getPosition(child) <= stickyPosition) {
                continue;
            }
            // The first colliding item below the sticky one pushes it up once it reaches it.
            y = Math.min(y, child.getTop() - stickyView.getHeight());
            break;
        }
        stickyView.setTranslationY(y);
    }
}
