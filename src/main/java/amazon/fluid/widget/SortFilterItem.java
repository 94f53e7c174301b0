package amazon.fluid.widget;

/**
 * A sort choice whose sort header text is its own, rather than the popup's "sort by" format
 * filled with its title.
 */
public class SortFilterItem extends FilterItem {
    private final CharSequence mSortByString;

    /**
     * @param title the title shown in the sort list
     * @param sortByString the text shown in the sort header while this item is the sort
     */
    public SortFilterItem(CharSequence title, CharSequence sortByString) {
        super(title);
        mSortByString = sortByString;
    }

    public CharSequence getSortByString() {
        return mSortByString;
    }
}
