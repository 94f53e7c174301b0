package amazon.fluid.widget;

import amazon.fluid.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Displays the tabbar. The user can add tabs, but is responsible for the contents of the tabs.
 * <p/>
 * For accessibility, each added tab gets a default contentDescription built from its title. If a
 * caller provides a more descriptive text for its tab, it should additionally set the
 * accessibility text.
 */
public class TabBar extends ViewGroup {
    /**
     * The TabBar is only a padded frame. Tab storage, selection and scrolling all live in the
     * TabHorizontalScrollView it holds.
     */
    private static final String TAG = TabBar.class.getName();
    private static final boolean DEBUG = false;

    private OnTabClickListener mOnTabClickListener;

    /**
     * Format string taking the tab title as its single argument. Icon tabs pass an empty string.
     */
    private final String mDefaultContentDescription;
    private TabHorizontalScrollView mTabHorizontalScrollView;

    /**
     * Interface definition for a callback to be invoked when a tab on the <code>TabBar</code> is
     * clicked.
     */
    public interface OnTabClickListener {
        /**
         * Called when a view has been clicked.
         *
         * @param position The position of the tab in the <code>TabBar</code>
         * @param v The view that was clicked.
         */
        void onTabClick(int position, View v);
    }

    public TabBar(Context context) {
        this(context, null);
    }

    public TabBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.f_tabBarStyle);
    }

    public TabBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mDefaultContentDescription = context.getResources()
                .getString(R.string.f_tabbar_tab_content_description);

        // This group draws nothing itself; only its child draws.
        setWillNotDraw(true);

        // Must run in the constructor, because every public tab method dereferences
        // mTabHorizontalScrollView.
        initContainer();

        // Only fills in a default id, so an id given in layout XML is kept.
        if (getId() == View.NO_ID) {
            setId(R.id.f_tab_bar);
        }
    }

    /**
     * Sets the {@link OnTabClickListener} for this <code>TabBar</code>.
     * <p/>
     * The <code>TabBar</code> sets the tab's OnClickListener that in turn calls the
     * <code>OnTabClickListener</code> to allow the host to be notified when a tab is clicked.
     *
     * @param l The <code>OnTabClickListener</code> to use.
     */
    public void setOnTabClickListener(OnTabClickListener l) {
        mOnTabClickListener = l;
    }

    /**
     * Returns the {@link OnTabClickListener} for this <code>TabBar</code>.
     */
    public OnTabClickListener getOnTabClickListener() {
        return mOnTabClickListener;
    }

    /**
     * Routes every tab click through tabClicked, so selection happens before the host listener is
     * called.
     */
    private class TabClickListenerWrapper implements OnClickListener {
        /**
         * This method is called to select the item for the current tab and forward the
         * onTabClick event.
         */
        @Override
        public void onClick(View v) {
            tabClicked(v);
        }
    }

    /**
     * Adds a tab with some text.
     *
     * @param title the title/text to be shown on the tab.
     * @return the tab just added.
     */
    public View addTab(CharSequence title) {
        View tab = mTabHorizontalScrollView.addTab(title);
        // Each tab gets its own click listener. Replacing it later bypasses both selection and
        // OnTabClickListener.
        tab.setOnClickListener(new TabClickListenerWrapper());
        tab.setContentDescription(String.format(mDefaultContentDescription, title));
        return tab;
    }

    /**
     * Adds a tab with some icon.
     *
     * @param icon the drawable to be shown on the tab.
     * @return the tab just added.
     */
    public View addTab(Drawable icon) {
        View tab = mTabHorizontalScrollView.addTab(icon);
        tab.setOnClickListener(new TabClickListenerWrapper());
        tab.setContentDescription(String.format(mDefaultContentDescription, ""));
        return tab;
    }

    /**
     * Removes a tab from the tabbar.
     *
     * @param tab the tab to be removed from the tabbar.
     */
    public void removeTab(View tab) {
        mTabHorizontalScrollView.removeTab(tab);
    }

    /**
     * Removes a tab at the specified position from the tabbar.
     *
     * @param tabPosition the position of the tab to remove from the tabbar.
     */
    public void removeTab(int tabPosition) {
        mTabHorizontalScrollView.removeTab(tabPosition);
    }

    /**
     * Removes all tabs from the tabbar.
     */
    public void removeAllTabs() {
        mTabHorizontalScrollView.removeAllTabs();
    }

    /**
     * Selects a tab.
     *
     * @param tab the tab to select.
     */
    public void setSelectedTab(View tab) {
        mTabHorizontalScrollView.setSelectedTab(tab);
    }

    /**
     * Select the tab at the specified position.
     *
     * @param position the position of the tab to select.
     */
    public void setSelectedTab(int position) {
        mTabHorizontalScrollView.setSelectedTab(position);
    }

    /**
     * Returns the position of the currently selected tab.
     *
     * @return the position of the currently selected tab.
     */
    public int getSelectedTabPosition() {
        return mTabHorizontalScrollView.getSelectedTabPosition();
    }

    /**
     * Indicated whether the contents of a tab is fixed width or whether it wraps its contents.
     *
     * @param mode The measure mode
     */
    public void setTabMeasureMode(TabMeasureMode mode) {
        mTabHorizontalScrollView.setTabMeasureMode(mode);
    }

    public TabMeasureMode getTabMeasureMode() {
        return mTabHorizontalScrollView.getTabMeasureMode();
    }

    TabContainer getContainer() {
        return mTabHorizontalScrollView;
    }

    /**
     * Returns the number of tabs in the tabbar.
     *
     * @return the number of tabs in the tabbar.
     */
    public int getTabCount() {
        return mTabHorizontalScrollView.getTabCount();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int paddingLeft = getPaddingLeft();
        // Child bounds are relative to this view. Example: left 10, right 410, paddings 8 and 8
        // place the child from 8 to 392.
        final int childRight = right - left - getPaddingRight();
        final int paddingTop = getPaddingTop();
        final int childBottom = bottom - top - getPaddingBottom();
        mTabHorizontalScrollView.getView().layout(paddingLeft, paddingTop, childRight, childBottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = mTabHorizontalScrollView.getView();
        // measureChildWithMargins needs MarginLayoutParams on the child, which initContainer
        // supplies.
        measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);

        int width = Math.max(child.getMeasuredWidth(), getSuggestedMinimumWidth());
        int height = Math.max(child.getMeasuredHeight(), getSuggestedMinimumHeight());

        // Shifting by 16 moves the child's height state bits into place for the height spec.
        setMeasuredDimension(resolveSizeAndState(width, widthMeasureSpec, child.getMeasuredState()),
                resolveSizeAndState(height, heightMeasureSpec, child.getMeasuredState() << 16));
    }

    /* pkg */TabHorizontalScrollView createHorizontalScrollView() {
        return new TabHorizontalScrollView(getContext());
    }

    private void initContainer() {
        mTabHorizontalScrollView = createHorizontalScrollView();

        final MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        addView(mTabHorizontalScrollView.getView(), lp);
    }

    /* pkg */TabHorizontalScrollView getTabHorizontalScrollView() {
        return mTabHorizontalScrollView;
    }

    /* pkg */void tabClicked(View v) {
        final int position = mTabHorizontalScrollView.getTabPosition(v);
        // Selection is updated before the listener runs, so the listener sees the clicked tab as
        // selected.
        selectTabOnTabClicked(position);

        if (mOnTabClickListener != null) {
            mOnTabClickListener.onTabClick(position, v);
        }
    }

    /**
     * Override to customize behavior when a tab is selected
     */
    /* pkg */void selectTabOnTabClicked(int position) {
        mTabHorizontalScrollView.setSelectedTab(position);
    }

}
