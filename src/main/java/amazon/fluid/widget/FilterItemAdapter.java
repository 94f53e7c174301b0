package amazon.fluid.widget;

import amazon.fluid.R;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collection;

/**
 * The object used to create ViewHolder objects, and bind data, for the values
 * contained within a {@link FilterSortPopup}. This processing is (for
 * now) queried at the time of the drawing data, rather than any subsequent actions. The
 * subsequent actions rely upon data managed by {@link FilterNavigationManager},
 * and not stored within this instance.
 *
 * By default this adapter responds only to items with type
 * {@code R.id.f_filteritemadapter_default}
 * and creates {@link SelectableViewHolder}s using the layout
 * {@code R.layout.f_filtersort_list_item}.
 *
 * @param <FI>
 *            type of {@link FilterItem} that can be managed by the inheriting
 *            class
 */
public class FilterItemAdapter<FI extends FilterItem> {

    /**
     * The default view type used by objects of this class, and the only view type
     * handled by this class.
     */
    public static final int DEFAULT_TYPE = R.id.f_filteritemadapter_default;

    /**
     * The {@link SelectableViewHolder} type created by all instances of this
     * class. It uses the following elements:
     * <ul>
     * <li>R.id.f_filtersort_item_title - {@link TextView} of title for entry</li>
     * <li>R.id.f_filtersort_item_selected_indicator - {@link View} to indicate that the entry is selected</li>
     * <li>R.id.f_filtersort_item_submenu_indicator - {@link View} to indicate that selecting entry will navigate to a submenu</li>
     * </ul>
     */
    static class FilterItemViewHolder extends SelectableViewHolder {
        /**
         * Any of these three views may be null when a custom layout lacks the id. Binding skips a
         * null view instead of failing.
         */
        private final TextView mItemTitle;
        private final View mSelectedIcon;
        private final View mSubMenuIcon;

        public FilterItemViewHolder(View itemView) {
            super(itemView);

            mItemTitle = (TextView) itemView
                    .findViewById(R.id.f_filtersort_item_title);

            mSelectedIcon = itemView
                    .findViewById(R.id.f_filtersort_item_selected_indicator);

            mSubMenuIcon = itemView
                    .findViewById(R.id.f_filtersort_item_submenu_indicator);
        }
    }

    /**
     * Only inflated for DEFAULT_TYPE. Other view types have to supply their own layout in an
     * override.
     */
    private final int mDefaultLayoutResId;

    /**
     * Create an adapter using the default layout
     * {@code R.layout.f_filtersort_list_item}
     */
    public FilterItemAdapter() {
        this(R.layout.f_filtersort_list_item);
    }

    /**
     * Create an adapter using a custom layout resource.
     */
    public FilterItemAdapter(int layout) {
        mDefaultLayoutResId = layout;
    }

    /**
     * Creates a {@link RecyclerView.ViewHolder} using {@link View#inflate} with
     * the {@link android.content.Context} contained within the passed {@code parent} {@link ViewGroup}.
     * This {@code inflate} call does not contain a parent, so it is up to the caller
     * to add the returned {@link View} to a {@code parent} if necessary.
     *
     * Throws {@link IllegalStateException} for any view type other than {@link #DEFAULT_TYPE};
     * subclasses returning other types from {@link #getViewType(FilterItem)} must override this.
     *
     * @param parent
     *            provides the context used to inflate the view
     * @param viewType
     *            view type, e.g., selectable, contains sub menu, etc.
     * @return
     *            holder wrapping the inflated view
     */
    public RecyclerView.ViewHolder onCreateViewHolderObject(ViewGroup parent, int viewType) {
        if (DEFAULT_TYPE == viewType) {
            // Inflating with a null root means the layout_* attributes of the layout's root
            // element are not applied until the caller attaches the view to a parent.
            final View v = View.inflate(parent.getContext(), mDefaultLayoutResId, null);
            return new FilterItemViewHolder(v);
        } else {
            throw new IllegalStateException("Method needs to be overridden for non-default viewType: " + viewType);
        }
    }

    /**
     * Binds the data at the provided FI to the {@code holder}. This method is preferred over
     * {@link #onBindViewHolder(FilterItem, android.support.v7.widget.RecyclerView.ViewHolder, Collection, int)}
     * because the type will be fetched using {@link #getViewType(FilterItem)}.
     *
     * @param data
     *            data backing the current view item
     * @param holder
     *            holder to populate with the corresponding data
     * @param selectedItemCollection
     *            that contains the currently selected items to indicate that the passed {@code data}
     *            is selected
     */
    public final void onBindViewHolder(FI data, RecyclerView.ViewHolder holder, Collection<FilterItem> selectedItemCollection) {
        // Taking the type from getViewType keeps binding consistent with the type a subclass
        // reported when the holder was created.
        onBindViewHolder(data, holder, selectedItemCollection, getViewType(data));
    }

    /**
     * Binds the data at the provided FI to the {@code holder}. Throws
     * {@link IllegalStateException} for any view type other than {@link #DEFAULT_TYPE},
     * or if the holder was not created by this class.
     *
     * @param data
     *            data backing the current view item
     * @param holder
     *            holder to populate with the corresponding data
     * @param selectedItemCollection
     *            that contains the currently selected items to indicate that the passed {@code data}
     *            is selected
     * @param viewType
     *            view type for the current item
     */
    public void onBindViewHolder(FI data, RecyclerView.ViewHolder holder, Collection<FilterItem> selectedItemCollection, int viewType) {
        // The view type is checked before the holder class. A subclass type that reaches here gets
        // the override message, not the holder-type one.
        if (DEFAULT_TYPE == viewType) {
            if (holder instanceof FilterItemViewHolder) {
                FilterItemViewHolder fih = (FilterItemViewHolder) holder;

                if (fih.mItemTitle != null) {
                    fih.mItemTitle.setText(data.getTitle());
                    fih.mItemTitle.setContentDescription(data.getContentDescription());
                }
                if (fih.mSelectedIcon != null) {
                    // Membership uses the collection's own contains, so the selected state follows
                    // whatever equality that collection applies.
                    if (selectedItemCollection.contains(data)) {
                        fih.mSelectedIcon.setVisibility(View.VISIBLE);
                    } else {
                        // Both branches set visibility because holders are recycled. A holder last
                        // bound to a selected item would otherwise keep showing the indicator.
                        // GONE also frees the indicator's space in the row.
                        fih.mSelectedIcon.setVisibility(View.GONE);
                    }
                }
                if (fih.mSubMenuIcon != null) {
                    // Follows the item's hasChildren only. Recycled holders are reset the same way
                    // as the selected indicator.
                    if (data.hasChildren()) {
                        fih.mSubMenuIcon.setVisibility(View.VISIBLE);
                    } else {
                        fih.mSubMenuIcon.setVisibility(View.GONE);
                    }
                }
            } else {
                throw new IllegalStateException("View holder was not of expected type: "
                        + holder + ", expected: " + FilterItemViewHolder.class);
            }
        } else {
            throw new IllegalStateException("Method needs to be overridden for non-default viewType: " + viewType);
        }
    }

    /**
     * Returns the view type of the item at provided {@code data}.
     * If the type is anything other than {@link #DEFAULT_TYPE} then subclasses
     * are responsible for passing that type to
     * {@link #onCreateViewHolderObject(ViewGroup, int)} and
     * {@link #onBindViewHolder(FilterItem, android.support.v7.widget.RecyclerView.ViewHolder, Collection, int)}.
     *
     * @param data for which the view type is requested
     * @return the view type of the item at provided {@code data}.
     */
    public int getViewType(FI data) {
        // Subclasses returning another value must also override both onCreateViewHolderObject and
        // the four-argument onBindViewHolder, or those throw IllegalStateException.
        return DEFAULT_TYPE;
    }

}
