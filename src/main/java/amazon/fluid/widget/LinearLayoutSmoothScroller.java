package amazon.fluid.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Similar to {@link android.support.v7.widget.LinearSmoothScroller} but has
 * additional checks around the safety of the API.
 *
 */
public class LinearLayoutSmoothScroller extends FluidLinearSmoothScroller {
    /**
     * Constructor for the LinearLayoutSmoothScroller class.
     *
     * @param context
     *            The {@link android.content.Context Context} object.
     */
    public LinearLayoutSmoothScroller(final Context context) {
        super(context);
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        // Also throws when no layout manager is set, since null fails the instanceof check.
        final RecyclerView.LayoutManager lm = super.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            return (LinearLayoutManager) lm;
        } else {
            // A clear IllegalStateException instead of a ClassCastException later.
            throw new IllegalStateException(
                    "This scroller can only be used with LinearLayoutManager");
        }
    }

    @Override
    public PointF computeScrollVectorForPosition(final int targetPosition) {
        // Throws the same IllegalStateException if the layout manager is not linear.
        return getLayoutManager().computeScrollVectorForPosition(targetPosition);
    }
}
