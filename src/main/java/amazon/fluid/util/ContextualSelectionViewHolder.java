/*
 * Lets a list row select itself when a ContextualSelectionManager is in action mode. The
 * constructor registers the holder for clicks and long clicks on the whole item view. A long click
 * first starts action mode if it is not already active and then toggles this row, and a plain
 * click only toggles it; the manager ignores toggles while no action mode is active.
 */
package amazon.fluid.util;

import amazon.fluid.widget.SelectableViewHolder;

import android.app.Activity;
import android.view.View;

/**
 * A specialized RecyclerView View Holder class to be used with a ContextualSelectionManager. This enables that
 * ViewHolder to provide all of the selection method and context .
 */
public abstract class ContextualSelectionViewHolder extends SelectableViewHolder implements View.OnClickListener, View.OnLongClickListener
{
    public ContextualSelectionViewHolder(View baseView)
    {
        super(baseView);
        baseView.setOnClickListener(this);
        baseView.setOnLongClickListener(this);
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
                // Action mode must start before the toggle, since the manager drops selection
                // changes made outside action mode.
                selectionManager.startActionMode(activity);
            }
            onClick(view);
        }

        // The long click is consumed even when the manager or activity is null and nothing
        // happens.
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
            // Toggles the row at its current position; outside action mode the manager ignores the
            // call.
            manager.setItemSelected(getPosition(), !manager.isItemSelected(Integer.valueOf(getPosition())));
        }
    }

    public abstract ContextualSelectionManager getSelectionManager();
    public abstract Activity getActivity();
}
