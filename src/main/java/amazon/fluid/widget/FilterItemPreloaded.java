package amazon.fluid.widget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A {@link FilterItem} subclass that retains all of the children locally rather
 * than dynamically loading them within the creator.
 *
 * {@link #hasChildren()} is based only on the passed list of children.
 */
public class FilterItemPreloaded extends FilterItem {

    /**
     * The List constructors store the caller's list as given. Later changes made through that list
     * show up in getChildren and hasChildren.
     */
    protected final List<FilterItem> mChildren;

    /**
     * Creates a Filter/Sort item that pre-loads its children and dynamically
     * checks the state of {@link #hasChildren()}.
     *
     * @param title
     *            to use wherever applicable by view components
     * @param children
     *            to display after the user clicks on the option
     */
    public FilterItemPreloaded(CharSequence title, FilterItem... children) {
        // The varargs are copied into an ArrayList so the children list is resizable, unlike the
        // fixed-size view from Arrays.asList.
        this(title, new ArrayList<FilterItem>(Arrays.asList(children)));
    }

    /**
     * Creates a Filter/Sort item that pre-loads its children and dynamically
     * checks the state of {@link #hasChildren()}.
     *
     * @param title
     *            to use wherever applicable by view components
     * @param children
     *            to display after the user clicks on the option
     */
    public FilterItemPreloaded(CharSequence title, List<FilterItem> children) {
        super(title);
        // A null children list fails with NullPointerException on the isEmpty call below.
        mChildren = children;
        // hasChildren below ignores this field and reads the list on every call.
        mHasChildren = !mChildren.isEmpty();
    }

    /**
     * Creates a Filter/Sort item that pre-loads its children and dynamically
     * checks the state of {@link #hasChildren()}.
     *
     * @param title
     *            to use wherever applicable by view components
     * @param data
     *            data attached to the item
     * @param children
     *            to display after the user clicks on the option
     */
    public FilterItemPreloaded(CharSequence title, Object data, FilterItem... children) {
        this(title, data, new ArrayList<FilterItem>(Arrays.asList(children)));
    }

    /**
     * Creates a Filter/Sort item that pre-loads its children and dynamically
     * checks the state of {@link #hasChildren()}.
     *
     * @param title
     *            to use wherever applicable by view components
     * @param data
     *            data attached to the item
     * @param children
     *            to display after the user clicks on the option
     */
    public FilterItemPreloaded(CharSequence title, Object data, List<FilterItem> children) {
        super(title);
        mChildren = children;
        mData = data;
        mHasChildren = !mChildren.isEmpty();
    }

    public List<FilterItem> getChildren() {
        return mChildren;
    }

    /**
     * Since this instance will never be configured to load the data children
     * differently than the current list, it will return true if the data
     * children size is non-zero. This method may not be overwritten.
     */
    @Override
    public final boolean hasChildren() {
        return !mChildren.isEmpty();
    }

    /**
     * The preloaded children control the state for this, so it is not
     * configurable. Calls will throw {@link IllegalAccessError}.
     */
    @Override
    public final void setHasChildren(boolean hasChildren) {
        // IllegalAccessError is an Error, so catch blocks for Exception do not intercept it.
        throw new IllegalAccessError("Preloaded instances cannot have hasChildren set");
    }

}
