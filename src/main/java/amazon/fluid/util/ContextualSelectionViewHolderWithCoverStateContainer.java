/*
 * Does the same contextual selection as ContextualSelectionViewHolder, but for rows that contain a
 * CoverStateContainer. The click and long-click listeners go on the container found by its id
 * inside the row, not on the row itself. A long click starts action mode through the subclass's
 * activity if needed and then toggles the row, and a plain click only toggles it.
 */
package amazon.fluid.util;

import amazon.fluid.widget.CoverStateContainer;
import amazon.fluid.widget.SelectableViewHolderWithCoverStateContainer;

import android.app.Activity;
import android.view.View;

/**
 * A specialized RecyclerView View Holder class to be used with a ContextualSelectionManager. This enables that
 * ViewHolder to provide all of the selection method and context .
 */
public abstract class ContextualSelectionViewHolderWithCoverStateContainer extends SelectableViewHolderWithCoverStateContainer
        implements View.OnClickListener, View.OnLongClickListener
{
    public ContextualSelectionViewHolderWithCoverStateContainer(View view, int coverStateContainerId)
    {
        super(view, coverStateContainerId);
        CoverStateContainer container = (CoverStateContainer) view.findViewById(coverStateContainerId);

        // When no view with this id is found, no listeners are set, so the row cannot be selected
        // by touch.
        if(container != null)
        {
            container.setOnClickListener(this);
            container.setOnLongClickListener(this);
        }
    }

    @Override
    public boolean onLongClick(View view)
    {
        ContextualSelectionManager selectionManager = getSelectionManager();
        Activity activity = getActivity();
        if (selectionManager != null && activity != null)
        {
            if (!selectionManager.isInActionMode())
            {
                // Started before the toggle, because the manager ignores selection changes while
                // no action mode is active.
                selectionManager.startActionMode(activity);
            }
            onClick(view);
        }

        // Always returns true, consuming the long click even when nothing was done.
        return true;
    }

    @Override
    public void onClick(View view)
    {
        updateSelection();
    }

    private void updateSelection()
    {
        SelectionManager manager = getSelectionManager();
        if (manager != null)
        {
            // Reads the current state and writes its opposite for this position.
            manager.setItemSelected(getPosition(), !manager.isItemSelected(Integer.valueOf(getPosition())));
        }
    }

    public abstract ContextualSelectionManager getSelectionManager();
    public abstract Activity getActivity();
}
