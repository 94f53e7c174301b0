package amazon.fluid.widget;

import amazon.fluid.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ToggleButton;

/**
 * A widget that contains two buttons side by side that represent the toggle
 * state of:
 * <ul>
 * <li>Showing all items</li>
 * <li>Showing only downloaded items
 * </ul>
 * This widget is primarily used inside the collection navigation panel.
 * This widget uses the same indicators as {@link ToggleButton} for pressed and
 * checked states.
 * <p>
 * This widget enforces the invariant that one and only one of the two buttons
 * is checked.  Clicking on an already checked button does not toggle it.
 * <p>
 * To change the state of the widget, see {@link #check(int)} and
 * {@link #toggle()}.  To listen for changes to the widget's checked state, see
 * {@link amazon.fluid.widget.ToggleGroup.OnCheckedChangeListener#onCheckedChanged(ToggleGroup, int)}.
 */
public class DownloadedToggle extends ToggleGroup {
    //==================
    // Static Variables
    //==================

    /**
     * The id for the 'View All' button.
     */
    public static final int ALL_BUTTON_ID = R.id.f_downloaded_toggle_all;

    /**
     * The id for the 'View Downloaded' button.
     */
    public static final int DOWNLOADED_BUTTON_ID =
            R.id.f_downloaded_toggle_downloaded;

    //==================
    // Instance Variables
    //==================

    /**
     * The button that represents the 'View All' setting.
     */
    private ToggleButton mAllButton;

    /**
     * The button that represents the 'View Downloaded' setting.
     */
    private ToggleButton mDownloadedButton;

    /**
     * The callback to invoke when the toggle button state is changed
     * internally.
     */
    private OnToggleListener mOnToggleListener;

    /**
     * The callback for internal checked state changes, which forwards them to
     * the {@link OnToggleListener}.
     */
    private OnCheckedChangeListener mOnCheckedChangedListener =
            new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(ToggleGroup group, int checkedId) {
                    // The listener is optional. The boolean passed on is true only when the 'View
                    // All' button became the checked one; any other id, including the 'View
                    // Downloaded' id, gives false.
                    if (mOnToggleListener != null) {
                        mOnToggleListener.onToggle(DownloadedToggle.this,
                                checkedId == ALL_BUTTON_ID);
                    }
                }
            };

    //==================
    // Constructor
    //==================

    /**
     * {@inheritDoc}
     */
    public DownloadedToggle(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This must run after super so the group is set up before the two buttons are inflated and
        // added.
        init();
    }

    /**
     * {@inheritDoc}
     */
    public DownloadedToggle(Context context) {
        this(context, null);
    }

    /**
     * {@inheritDoc}
     */
    public DownloadedToggle(Context context, AttributeSet attrs) {
        // All constructors end up here with the widget's default style attribute, so themes can
        // style it through f_downloadedToggleStyle.
        this(context, attrs, R.attr.f_downloadedToggleStyle);
    }

    //==================
    // Public Methods
    //==================

    /**
     * Sets the widget into either the 'View All' or 'View Downloaded' state.
     * If {@code -1} or the currently checked button is supplied, this has no
     * effect on the widget.
     *
     * @param id
     *        the unique resource id of the button to show as checked.
     */
    @Override
    public void check(int id) {
        // If the id is -1 then no button is checked, which does not reflect
        // this widget.  Also, if the button that is currently checked is set
        // to be checked again, leave the current state instead of toggling.
        if (id != -1 && id != getCheckedToggleButtonId()) {
            // Reached only for a real id that differs from the current one. This keeps one button
            // checked at all times, and super.check only runs when the state actually changes.
            super.check(id);
        }
    }

    /**
     * Toggles the widget from either the 'View All' or 'View Downloaded' to
     * the other state.
     */
    public void toggle() {
        // If neither button is checked yet, this takes the else branch and checks 'View All'.
        if (mAllButton.isChecked()) {
            check(DOWNLOADED_BUTTON_ID);
        } else {
            check(ALL_BUTTON_ID);
        }
    }

    /**
     * Sets the listener to be called when the widget has either the 'View All'
     * or 'View Downloaded' state.
     *
     * @see #toggle()
     * @see #check(int)
     */
    public void setOnToggleListener(OnToggleListener listener) {
        mOnToggleListener = listener;
    }

    /**
     * {@inheritDoc}
     *
     * @throws UnsupportedOperationException
     *         no subviews can be added dynamically.
     */
    @Override
    public void addView(View child) {
        // Every addView variant throws, so the two buttons built in init stay the only children.
        // init calls super.addView to get past these overrides.
        throw new UnsupportedOperationException(
                "DownloadedToggle does not support adding views.");
    }

    /**
     * {@inheritDoc}
     *
     * @throws UnsupportedOperationException
     *         no subviews can be added dynamically.
     */
    @Override
    public void addView(View child, int index) {
        throw new UnsupportedOperationException(
                "DownloadedToggle does not support adding views.");
    }

    /**
     * {@inheritDoc}
     *
     * @throws UnsupportedOperationException
     *         no subviews can be added dynamically.
     */
    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        throw new UnsupportedOperationException(
                "DownloadedToggle does not support adding views.");
    }

    /**
     * {@inheritDoc}
     *
     * @throws UnsupportedOperationException
     *         no subviews can be added dynamically.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        throw new UnsupportedOperationException(
                "DownloadedToggle does not support adding views.");
    }

    /**
     * {@inheritDoc}
     *
     * @throws UnsupportedOperationException
     *         no subviews can be added dynamically.
     */
    @Override
    public void addView(View child, int width, int height) {
        throw new UnsupportedOperationException(
                "DownloadedToggle does not support adding views.");
    }

    /**
     * {@inheritDoc}
     *
     * @throws UnsupportedOperationException
     *         no subviews can be removed dynamically.
     */
    @Override
    public void removeAllViews() {
        // Every removal variant throws, so neither button can be taken out and the one-checked
        // rule cannot lose a child.
        throw new UnsupportedOperationException(
                "DownloadedToggle does not support removing views.");
    }

    /**
     * {@inheritDoc}
     *
     * @throws UnsupportedOperationException
     *         no subviews can be removed dynamically.
     */
    @Override
    public void removeAllViewsInLayout() {
        throw new UnsupportedOperationException(
                "DownloadedToggle does not support removing views.");
    }

    /**
     * {@inheritDoc}
     *
     * @throws UnsupportedOperationException
     *         no subviews can be removed dynamically.
     */
    @Override
    public void removeView(View view) {
        throw new UnsupportedOperationException(
                "DownloadedToggle does not support removing views.");
    }

    /**
     * {@inheritDoc}
     *
     * @throws UnsupportedOperationException
     *         no subviews can be removed dynamically.
     */
    @Override
    public void removeViewAt(int index) {
        throw new UnsupportedOperationException(
                "DownloadedToggle does not support removing views.");
    }

    /**
     * {@inheritDoc}
     *
     * @throws UnsupportedOperationException
     *         no subviews can be removed dynamically.
     */
    @Override
    public void removeViewInLayout(View view) {
        throw new UnsupportedOperationException(
                "DownloadedToggle does not support removing views.");
    }

    /**
     * {@inheritDoc}
     *
     * @throws UnsupportedOperationException
     *         no subviews can be removed dynamically.
     */
    @Override
    public void removeViews(int start, int count) {
        throw new UnsupportedOperationException(
                "DownloadedToggle does not support removing views.");
    }

    /**
     * {@inheritDoc}
     *
     * @throws UnsupportedOperationException
     *         no subviews can be removed dynamically.
     */
    @Override
    public void removeViewsInLayout(int start, int count) {
        throw new UnsupportedOperationException(
                "DownloadedToggle does not support removing views.");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Accessibility services are told this class name rather than the parent group's.
        event.setClassName(DownloadedToggle.class.getName());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(DownloadedToggle.class.getName());
    }

    //==================
    // Private Methods
    //==================

    /**
     * Initializes the overall widget and creates the individual button views.
     */
    private void init() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with attachToRoot false so the layout params from XML are built for this parent
        // but nothing is attached yet. They are passed on explicitly below.
        mAllButton = (ToggleButton) inflater.inflate(
                R.layout.f_downloaded_toggle_all, this, false);
        mDownloadedButton = (ToggleButton) inflater.inflate(
                R.layout.f_downloaded_toggle_downloaded, this, false);
        // Indexes 0 and 1 fix the order: 'View All' first, then 'View Downloaded'.
        super.addView(mAllButton, 0, mAllButton.getLayoutParams());
        super.addView(mDownloadedButton, 1, mDownloadedButton.getLayoutParams());
        // This internal listener turns checked ids into the boolean for OnToggleListener.
        setOnCheckedChangeListener(mOnCheckedChangedListener);
    }

    //==================
    // Interfaces
    //==================

    /**
     * Interface definition for a callback to be invoked when the toggle button
     * is interacted with.
     */
    public interface OnToggleListener {
        /**
         * Called when the widget is toggled.  I.e., the 'All' button is
         * selected from the 'Downloaded' button or vice versa.
         *
         * @param downloadedToggle
         *        the widget itself.
         * @param checked
         *        TRUE if the 'All' button is checked; FALSE if the
         *        'Downloaded' button is checked.
         */
        void onToggle(DownloadedToggle downloadedToggle, boolean checked);
    }
}
