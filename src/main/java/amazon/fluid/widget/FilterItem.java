package amazon.fluid.widget;

/**
 * Simple container for the data that composes each filter item.
 */
public class FilterItem {
	protected CharSequence mTitle;
	/**
	 * Defaults to false until setHasChildren is called.
	 */
	protected boolean mHasChildren;
	protected Object mData;
	/**
	 * Defaults to true, so a leaf item resets the breadcrumbs unless told otherwise.
	 */
	protected boolean mAutoResetToRootIfLeaf = true;
	protected CharSequence mContentDescription;

	/**
	 * Simple class that serves as Adapter item
	 * @param title Text to be displayed on list item
	 */
	public FilterItem(CharSequence title) {
		mTitle = title;
	}
	
	/**
	 * Getter for this item's title
	 * @return the title
	 */
	public CharSequence getTitle() {
		return mTitle;
	}

	/**
	 * Setter for this item's title.
	 *
	 * @param title The display title for this item.
	 */
	public void setTitle(CharSequence title) {
		mTitle = title;
	}

	/**
	 * Change whether selecting a panel at the leaf level will reset the breadcrumbs.
	 *
	 * The default is true.
	 *
	 * @param autoResetToRootIfLeaf Whether to reset the breadcrumbs.
     */
	public void setAutoResetToRootIfLeaf(boolean autoResetToRootIfLeaf) {
		mAutoResetToRootIfLeaf = autoResetToRootIfLeaf;
	}

	/**
	 * Get whether selecting a panel at the leaf level will reset the breadcrumbs.
	 *
	 * @return Whether to reset the breadcrumbs.
     */
	public boolean getAutoResetToRootIfLeaf() {
		return mAutoResetToRootIfLeaf;
	}

	public CharSequence getContentDescription() {
		return mContentDescription;
	}

	public void setContentDescription(CharSequence description) {
		mContentDescription = description;
	}

	public boolean hasChildren() {
		return mHasChildren;
	}
	
	public void setHasChildren(boolean hasChildren) {
		mHasChildren = hasChildren;
	}
	
	/**
	 * Getter for this item's data.
	 *
	 * @return This item's data.
	 */
	public Object getData() {
		return mData;
	}
	
	/**
	 * Setter for this item's data.
	 *
	 * @param data The data to store.
	 */
	public void setData(Object data) {
		mData = data;
	}
	
	@Override
	public String toString() {
		// A null title gives an empty string, never "null".
		return mTitle == null ? "" : mTitle.toString();
	}
}
