package amazon.fluid.widget;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A {@link android.support.v7.widget.RecyclerView.ViewHolder} class for list items that have a
 * {@link CoverStateContainer} internally; the nested container is made focusable.
 */

public class SelectableViewHolderWithCoverStateContainer extends RecyclerView.ViewHolder {
    /**
     *
     * @param holderView starting point for resolving nested views.
     * @param coverContainerId CoverStateContainer nested view id.
     */
    public SelectableViewHolderWithCoverStateContainer(View holderView, @IdRes int coverContainerId) {
        super(holderView);
        // Throws ClassCastException if the id resolves to a view that is not a
        // CoverStateContainer.
        CoverStateContainer coverStateContainer = (CoverStateContainer) holderView.findViewById(coverContainerId);
        // If the id is absent, the holder is still built and nothing is made focusable.
        if(coverStateContainer != null) {
            coverStateContainer.setFocusable(true);
        }
    }
}
