package amazon.fluid.widget;

import java.util.Stack;

/**
 * Told when a leaf {@link FilterItem} (one without children) is chosen in a filter list.
 */
public interface FilterItemSelectedListener {

    /**
     * @param currentSelection the navigation path; its top is the chosen leaf
     */
    void onLeafItemSelected(Stack<FilterItem> currentSelection);
}
