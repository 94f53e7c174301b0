package amazon.fluid.util;

import android.app.Activity;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.View;

/**
 * A contextual (selection) multi-selector. This is a MultiSelector implementation that enables multi-selection using
 * ActionModes to enable and control multi-selection.
 *
 * The ContextualSelectionManager is injected into
 * {@link ContextualSelectionViewHolder} or {@link amazon.fluid.util.ContextualSelectionViewHolderWithCoverStateContainer};
 */
public class ContextualSelectionManager extends SelectionManager
{
    private ActionMode mActionMode;
    private android.support.v7.view.ActionMode mSupportMode;
    private SelectionActionModeCallback mActionModeCallback;

    public ContextualSelectionManager(RecyclerView.Adapter adapter, SelectionActionModeCallback actionModeCallback)
    {
        super(adapter);
        setSelectionActionModeCallback(actionModeCallback);
    }

    @Override
    public void setItemSelected(int position, boolean isSelected)
    {
        // Outside an action mode, selection changes are ignored with no error.
        if (!isInActionMode())
        {
            return;
        }

        super.setItemSelected(position, isSelected);
    }

    /**
     * Set the {@link ActionMode.Callback} callback wrapped up in the
     * {@link ContextualSelectionManager} to be used for this managed selection state.
     * @param actionModeCallback the ActionMode.Callback to use to implement actions on the the action bar.
     */
    public void setSelectionActionModeCallback(SelectionActionModeCallback actionModeCallback)
    {
        mActionModeCallback = actionModeCallback;
        // A null callback throws here, so the manager is always built with a bound callback.
        mActionModeCallback.setMultiSelector(this);
    }

    /**
     * Is this multi-selector currently in an action mode.
     * @return true if the multi-selector is currently in an action mode; false otherwise.
     */
    public boolean isInActionMode()
    {
        // Either a platform mode or a support mode counts as being in an action mode.
        return mSupportMode != null || mActionMode != null;
    }

    public void startActionMode(View createdFrom)
    {
        verifyStartActionModeValid();
        // The platform may return null if no mode starts, and then isInActionMode stays false.
        mActionMode = createdFrom.startActionMode(mActionModeCallback);
    }

    public void startActionMode(Activity activity)
    {
        verifyStartActionModeValid();
        // ActionBarActivity hosts use the support mode field; every other activity uses the
        // platform mode field.
        if (activity instanceof  ActionBarActivity)
        {
            mSupportMode = ((ActionBarActivity)activity).startSupportActionMode(mActionModeCallback);
        }
        else
        {
            mActionMode = activity.startActionMode(mActionModeCallback);
        }
    }

    private void verifyStartActionModeValid()
    {
        if(mActionModeCallback == null)
        {
            throw new IllegalStateException("To start an ActionMode, you must set a callback using the " +
                    "setSelectionActionModeCallback method.");
        }
    }

    public void endActionMode()
    {
        // Technically, we should be able to get away with only calling the proper for android or support. But
        // depending on the intricacies of how a given callback is set up, we could technically be in a situation
        // in which both finishes need to be called. This covers that case.
        if (mActionMode != null)
        {
            mActionMode.finish();
        }

        if (mSupportMode != null)
        {
            mSupportMode.finish();
        }

        // And call the internal method to clean up and right some status.
        endActionModeInternal();
    }

    /**
     * Only records the mode without starting one; each overload fills its own field.
     */
    void startActionModeInternal(android.support.v7.view.ActionMode actionMode)
    {
        mSupportMode = actionMode;
    }

    void startActionModeInternal(ActionMode actionMode)
    {
        mActionMode = actionMode;
    }

    void endActionModeInternal()
    {
        // Selections are cleared before the mode fields are nulled, so isInActionMode is still
        // true while clearing.
        clearSelections();
        mActionMode = null;
        mSupportMode = null;
    }
}
