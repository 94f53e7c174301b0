package amazon.fluid.widget;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

/**
 * Used for dynamic creation of custom MenuItems. If the custom items should be
 * retrieved information external to the FilterSortPopup, create your own
 * inheriting class from this one that overwrites
 * {@link #onNavigation(Stack)}.
 */
public class FilterItemCreator {

    private final List<FilterItem> mRootItems;

    /**
     * Creates an indexable view of the {@code rootItems}.
     *
     * @param rootItems
     *            list of values that correspond to the top level
     *            options in the filter component
     */
    public FilterItemCreator(FilterItem... rootItems) {
        // Arrays.asList gives a fixed-size list backed by the varargs array. Adding or removing
        // root items throws UnsupportedOperationException.
        mRootItems = Arrays.asList(rootItems);
    }

    /**
     * Creates a creator with no root items. This constructor is useful if all
     * of the elements are lazily loaded as needed within {@link #onNavigation(Stack)}.
     */
    public FilterItemCreator() {
        // With no root items, the default onNavigation returns an empty list at the root, which
        // the navigation manager treats as a leaf.
        mRootItems = Collections.<FilterItem> emptyList();
    }

    /**
     * Called when a navigation action occurs within the menu structure. Returns either
     * a) List<? extends FilterItem> for custom lists, or b) {@code null} if the list is
     * not available yet, in which case the navigation is deferred until it is applied again.
     *
     * The default implementation will return the children of the last
     * {@link FilterItem} in {@code currentSelection} if it is a {@link FilterItemPreloaded},
     * otherwise the root items.
     *
     * @param currentSelection
     *            The path from the root of the tree to the current location
     *            that no modifications can be made to
     */
    public List<? extends FilterItem> onNavigation(Stack<FilterItem> currentSelection) {
        // An empty stack means the root level. Only a FilterItemPreloaded on top supplies
        // children. Any other item on top falls back to the root items, so overriding is required
        // for lazily loaded levels.
        if (!currentSelection.isEmpty()) {
            FilterItem fi = currentSelection.peek();
            if (fi instanceof FilterItemPreloaded) {
                return ((FilterItemPreloaded) fi).mChildren;
            }
        }
        return mRootItems;
    }

}
