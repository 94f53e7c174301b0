package amazon.fluid.util;

import android.support.v7.widget.RecyclerView;

import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * This class manages selection of items over a RecyclerView, tracking selected
 * adapter positions.
 *
 */
public class SelectionManager
{
    public enum Mode {SINGLE_SELECTION, MULTI_SELECTION};

    private final RecyclerView.Adapter mAdapter;
    private Mode mSelectionMode;
    /**
     * Kept in descending order, so {2, 7, 5} comes back as [7, 5, 2]. Removing adapter items in
     * that order leaves the lower positions still to be removed unchanged.
     */
    private TreeSet<Integer> mSelectedPositions = new TreeSet<>(new Comparator<Integer>() {
        @Override
        public int compare(Integer lhs, Integer rhs) {
            return rhs.compareTo(lhs);
        }
    });

    /**
     * Creates a SelectionManager for a given adapter
     *
     * @param adapter The adapter to be used.
     * @param selectionMode The selection mode to be applied to this object.
     */
    public SelectionManager(RecyclerView.Adapter adapter, Mode selectionMode) {
        // Required because every selection change notifies it.
        if (adapter == null) {
            throw new IllegalArgumentException("Adapter cannot be null");
        }

        mAdapter = adapter;
        setSelectionMode(selectionMode);
    }

    /**
     * Creates a SelectionManager for a given adapter; Defaults to multi selection mode.
     *
     * @param adapter The adapter to be used.
     */
    public SelectionManager(RecyclerView.Adapter adapter) {
        this(adapter, Mode.MULTI_SELECTION);
    }

    /**
     * As item is checked/unchecked, call this method with position and true/false values.
     *
     * @param position Absolute position of the item in the adapter
     * @param selected True - if item is checked, false otherwise
     */
    public void setItemSelected(int position, boolean selected) {
        // If in single selection mode, deselect all; should only have one active selection.
        if (mSelectionMode == Mode.SINGLE_SELECTION) {
          // Re-selecting the held item clears it and adds it back, notifying it twice. Deselecting
          // it notifies only once, from the clear.
          clearSelections();
        }

        // one "modification" should always trigger notifyItemChanged
        if (selected ? mSelectedPositions.add(position) : mSelectedPositions.remove(position)) {
            mAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Verifies whether a viewHolder should be considered checked/selected.
     *
     * @param position The item in the adapter
     * @return {@code true} if the item is checked/selected, {@code false} otherwise.
     */
    public boolean isItemSelected(int position) {
        return mSelectedPositions.contains(position);
    }

    /**
     * Clears all selections.
     */
    public void clearSelections() {
        // Removal goes through the iterator so the set is not modified under the loop; each
        // position is notified before removal.
        Iterator<Integer> iterator = mSelectedPositions.iterator();
        while (iterator.hasNext()) {
            int i = iterator.next();
            mAdapter.notifyItemChanged(i);
            iterator.remove();
        }
    }

    /**
     * Provides the selected positions of currently checked out ViewHolders.
     *
     * @return An array of selected positions
     */
    public Integer[] getSelectedPositions() {
        return mSelectedPositions.toArray(new Integer[mSelectedPositions.size()]);
    }

    /**
     * Set a new selection mode - single or multiple.
     * If the mode changes, all existing selections are cleared after applying the new mode.
     * @param selectionMode mode to be applied.
     */
    public void setSelectionMode(Mode selectionMode) {

        // check type
        if (selectionMode == null) {
            throw new IllegalArgumentException("Mode cannot be null");
        }
        // The first call from the constructor finds no mode and clears nothing. Setting the same
        // mode again keeps the selections.
        boolean deselectRequired = mSelectionMode != null && mSelectionMode != selectionMode;
        mSelectionMode = selectionMode;
        if (deselectRequired) {
            clearSelections();
        }
    }

    /**
     * @return The selection mode used in this object.
     */
    public Mode getSelectionMode() {
        return mSelectionMode;
    }
}
