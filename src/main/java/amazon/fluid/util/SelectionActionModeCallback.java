package amazon.fluid.util;

import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

/**
 * This class provides a default implementation of internal selection callbacks which are used
 * to coordinate action mode using {@link ContextualSelectionManager}. It also provides a
 * method {@link #executeActionForSelectedItems(Integer[], int)}, which should be overridden in
 * the implementation class to take actions for certain menu items.</p>
 *
 * Implementation is required to pass default menu ID and action title to this callback.
 * The title acts as a visual hint to the user as to what actions are possible targeting the
 * selected items.
 */
public abstract class SelectionActionModeCallback implements ActionMode.Callback, android.support.v7.view.ActionMode.Callback {
    /**
     * Implements both the framework and support ActionMode callbacks with identical bodies; keep
     * each pair in step.
     */
    private final String mModeTitle;
    private final int mModeMenuId;
    private final Toolbar mToolbar;
    /**
     * Must be set through setMultiSelector before action mode starts; prepare, item click and
     * destroy use it without a null check.
     */
    private ContextualSelectionManager mSelectionManager;

    /**
     * See {@link #SelectionActionModeCallback(int, String, android.support.v7.widget.Toolbar)}
     */
    public SelectionActionModeCallback(int menuId, String modeTitle) {
        this(menuId, modeTitle, null);
    }

    /**
     * Initializes an {@link SelectionActionModeCallback} with multi-selection title and menu ID.
     *
     * <p>If a toolbar is passed to this method, it would be hidden, once action mode starts.
     * Hidden toolbar would be shown, when action mode ends. </p>
     *
     * @param menuId ID of the default menu, see {@link android.view.ActionMode#getMenuInflater()}.
     * @param modeTitle Name of the selection mode to be shown to the user.
     * @param toolbar The toolbar to hide while action mode is active
     */
    public SelectionActionModeCallback(int menuId, String modeTitle, Toolbar toolbar) {
        mModeMenuId = menuId;
        mModeTitle = modeTitle;
        mToolbar = toolbar;
    }

    void setMultiSelector(ContextualSelectionManager selectionManager) {
        mSelectionManager = selectionManager;
    }

    /**
     * Executes an action on the selected items.
     *
     * Methods of this class are called by the framework when a menu item is clicked.</p>
     *
     * Derived class may implement a logic for selecting a correct action based on the given
     * menu ID. This method may return 'true' to indicate a successful action executed. If an
     * action doesn't succeed, 'false' should be returned.
     *
     * @param selectedItemPositions Position of each selected Item in the adapter
     * @param menuItemId ID of the action item.
     * @return {@code true} if an action was taken.
     */
    public abstract boolean executeActionForSelectedItems(Integer[] selectedItemPositions, int menuItemId);

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {

        if (mToolbar != null) {
            // INVISIBLE keeps the toolbar's layout space, so content does not shift while the mode
            // is active.
            mToolbar.setVisibility(View.INVISIBLE);
        }
        MenuInflater menuInflater = actionMode.getMenuInflater();
        menuInflater.inflate(mModeMenuId, menu);
        actionMode.setTitle(mModeTitle);

        // Returning true lets the action mode start.
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Prepare runs after create and again on each invalidate, so the manager is handed the
        // mode every time. False reports the menu unchanged.
        mSelectionManager.startActionModeInternal(actionMode);

        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        // The result tells the framework whether the click was handled.
        return executeActionForSelectedItems(mSelectionManager.getSelectedPositions(), menuItem.getItemId());
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        if (mToolbar != null) {
            // The toolbar is restored before the manager ends its own action mode state.
            mToolbar.setVisibility(View.VISIBLE);
        }
        mSelectionManager.endActionModeInternal();
    }

    @Override
    public boolean onCreateActionMode(android.support.v7.view.ActionMode actionMode, Menu menu) {

        if (mToolbar != null) {
            mToolbar.setVisibility(View.INVISIBLE);
        }
        MenuInflater menuInflater = actionMode.getMenuInflater();
        menuInflater.inflate(mModeMenuId, menu);
        actionMode.setTitle(mModeTitle);

        return true;
    }

    @Override
    public boolean onPrepareActionMode(android.support.v7.view.ActionMode actionMode, Menu menu) {
        // Same as the framework overload above.
        mSelectionManager.startActionModeInternal(actionMode);

        return false;
    }

    @Override
    public boolean onActionItemClicked(android.support.v7.view.ActionMode actionMode, MenuItem menuItem) {
        return executeActionForSelectedItems(mSelectionManager.getSelectedPositions(), menuItem.getItemId());
    }

    @Override
    public void onDestroyActionMode(android.support.v7.view.ActionMode actionMode) {
        if (mToolbar != null) {
            mToolbar.setVisibility(View.VISIBLE);
        }
        mSelectionManager.endActionModeInternal();
    }
}
