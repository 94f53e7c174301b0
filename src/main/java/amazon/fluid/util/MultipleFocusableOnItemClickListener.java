package amazon.fluid.util;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

/**
 * This class provides similar functionality to
 * {@link android.widget.AdapterView.OnItemClickListener}, however it provides
 * support for rows containing multiple focusable items. If the clicked row is
 * not the currently selected row, it will forward onItemClick events
 * directly to the registered callback. However if a user selects a row which
 * is already selected they will be prompted to select an explicit item.
 * <p>
 * This class assumes that any focusable item contained with a view will be
 * clickable.
 */
public class MultipleFocusableOnItemClickListener implements AdapterView.OnItemClickListener {
    private static final String LOG_TAG = MultipleFocusableOnItemClickListener.class.getName();
    private String mRowDescription;
    /**
     * May be null; doClick then only logs the click.
     */
    private final AdapterView.OnItemClickListener mWrappedItemClickListener;

    /**
     * Creates a listener without a delegate; clicks are only logged.
     */
    public MultipleFocusableOnItemClickListener() {
        mWrappedItemClickListener = null;
    }

    /**
     * Default constructor. Callbacks for {@link #onItemClick(android.widget.AdapterView, android.view.View, int, long)}
     * will be passed to listener directly if the clicked row is not the selected row.
     *
     * @param itemClickListener
     *            the delegate this class will pass events to
     */
    public MultipleFocusableOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this(itemClickListener, null);
    }

    /**
     * Similar to {@link #MultipleFocusableOnItemClickListener(android.widget.AdapterView.OnItemClickListener)},
     * with an optional description of the row.
     * @see #onItemClick(android.widget.AdapterView, android.view.View, int, long)
     *
     * @param itemClickListener
     *            the delegate this class will pass events to
     * @param rowDescription
     *            an optional description that can be used to help users
     *            identify this row. This param is used as the row's entry
     *            in the dialog if the row view does not have a
     *            descriptive content description
     */
    public MultipleFocusableOnItemClickListener(AdapterView.OnItemClickListener itemClickListener, String rowDescription) {
        mWrappedItemClickListener = itemClickListener;
        mRowDescription = rowDescription;
    }

    /**
     * Sets a description of this row which can optionally be used to help users
     * identify this row when focusing individual items contained in a row
     */
    public void setRowDescription(String rowDescription) {
        mRowDescription = rowDescription;
    }

    /**
     * @see #setRowDescription(String)
     */
    public String getRowDescription() {
        return mRowDescription;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The chooser opens only when the clicked row already holds the AdapterView's selection. A
        // click on any other row goes straight to the delegate.
        if (parent.getSelectedItemPosition() == position) {
            MultipleFocusableOnClickListener.handleClick(view, mRowDescription,
                    new MultipleFocusableOnClickListener.ClickCallback() {
                        @Override
                        public void performClickOnOriginalView(View originalView) {
                            // Choosing the row itself, or a row with a single entry, reaches the
                            // delegate with the position and id captured for this click.
                            doClick(parent, originalView, position, id);
                        }
                    });
        } else {
            doClick(parent, view, position, id);
        }
    }

    /**
     * Every delegate call passes through here so a missing delegate logs instead of throwing.
     */
    private void doClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        if (mWrappedItemClickListener == null) {
            Log.e(LOG_TAG, "No click listener to handle event position: " + position + ", id: "
                    + id + ", view: " + view);
        } else {
            mWrappedItemClickListener.onItemClick(parent, view, position, id);
        }
    }

}
