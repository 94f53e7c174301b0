package amazon.fluid.motion.overscroll;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import me.everything.android.ui.overscroll.adapters.IOverScrollDecoratorAdapter;

/**
 * Tells the over-scroll decorator when a support-library RecyclerView sits at either end of its
 * content (the decorator library's own adapter takes the androidx RecyclerView). The scroll axis is
 * the one the layout manager scrolls.
 */
class RecyclerViewOverScrollDecorAdapter implements IOverScrollDecoratorAdapter {
    private final RecyclerView mRecyclerView;

    RecyclerViewOverScrollDecorAdapter(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    @Override
    public View getView() {
        return mRecyclerView;
    }

    @Override
    public boolean isInAbsoluteStart() {
        return !canScroll(-1);
    }

    @Override
    public boolean isInAbsoluteEnd() {
        return !canScroll(1);
    }

    private boolean canScroll(int direction) {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager != null && layoutManager.canScrollHorizontally()) {
            return mRecyclerView.canScrollHorizontally(direction);
        }
        return mRecyclerView.canScrollVertically(direction);
    }
}
