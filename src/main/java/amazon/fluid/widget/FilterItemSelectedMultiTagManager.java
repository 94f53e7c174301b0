package amazon.fluid.widget;

import java.util.Stack;

/**
 * This listener allows selections to be added to the tag cloud display
 * based upon the {@link FilterItem}s chosen within its content.
 *
 * To return to the root menu after a leaf is selected,
 * {@link FilterItem#getAutoResetToRootIfLeaf()} should return {@code true}.
 */
public class FilterItemSelectedMultiTagManager implements FilterItemSelectedListener {

    private final FilterSortPopup mFilterSortPopup;

    /**
     * Construct a new instance with a reference to the control containing
     * tags to pass on selected items.
     *
     * @param filter
     *            to receive selection events
     */
    public FilterItemSelectedMultiTagManager(FilterSortPopup filter) {
        // Selections are held by the popup's tag cloud, not by this listener.
        this.mFilterSortPopup = filter;
    }

    /**
     * Toggles the selected leaf item within the tag cloud of the
     * {@link FilterSortPopup}.
     *
     * @param currentSelection
     *            the list of navigations that were performed to produce the
     *            action
     */
    @Override
    public void onLeafItemSelected(Stack<FilterItem> currentSelection) {
        // The top of the stack is the leaf just chosen, because the navigation manager pushes it
        // before notifying. peek on an empty stack throws EmptyStackException.
        toggleTagCloudItem(currentSelection.peek());
    }

    /**
     * Toggles the item within the tag cloud's set. If the item is present, it will be removed
     * otherwise it will be added.
     *
     * @param item
     *            to toggle
     */
    public void toggleTagCloudItem(FilterItem item) {
        // Selecting the same leaf twice adds it and then removes it again.
        if (mFilterSortPopup.containsTagCloudItem(item)) {
            mFilterSortPopup.removeTagCloudItem(item);
        } else {
            mFilterSortPopup.addTagCloudItem(item);
        }
    }
}
