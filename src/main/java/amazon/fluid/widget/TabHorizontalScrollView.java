/*
 * Holds a TabStrip inside a HorizontalScrollView so a row of tabs wider than the screen can
 * scroll. Every TabContainer operation is passed straight to the strip. When the strip reports a
 * new selection, a runnable is posted that scrolls so the selected tab sits centred. Selecting by
 * view also scrolls at once.
 */
package amazon.fluid.widget;

import amazon.fluid.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * This HorizontalScrollView can be used to display tabs that do not fit on one screen. It also
 * implements the {@link amazon.fluid.widget.TabContainer} interface.
 */
class TabHorizontalScrollView extends HorizontalScrollView implements TabContainer {

    private TabStrip mTabStrip;

    public TabHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mTabStrip = createTabStrip(context);
        // The listener field is created before this constructor body runs, so it can be registered
        // here.
        mTabStrip.addOnItemSelectedListener(mOnItemSelectedListener);
        addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // A default id is given only when none was set through the constructor.
        if (getId() == View.NO_ID) {
            setId(R.id.f_tab_horizontal_scroll_view);
        }
    }

    public TabHorizontalScrollView(Context context) {
        this(context, null, R.attr.f_tabHorizontalScrollViewStyle);
    }

    @Override
    public View addTab(CharSequence title) {
        return mTabStrip.addTab(title);
    }

    @Override
    public View addTab(Drawable icon) {
        return mTabStrip.addTab(icon);
    }

    @Override
    public void setSelectedTab(int position) {
        mTabStrip.setSelectedTab(position);
    }

    @Override
    public void setSelectedTab(View tab) {
        mTabStrip.setSelectedTab(tab);
        // This overload scrolls straight away; the position overload leaves any scrolling to the
        // strip's selection callback.
        scrollToTab(tab);
    }

    @Override
    public View getTab(int position) {
        return mTabStrip.getTab(position);
    }

    @Override
    public int getTabPosition(View tab) {
        return mTabStrip.getTabPosition(tab);
    }

    @Override
    public int getTabCount() {
        return mTabStrip.getTabCount();
    }

    @Override
    public void removeTab(View tab) {
        mTabStrip.removeTab(tab);
    }

    @Override
    public void removeTab(int position) {
        mTabStrip.removeTab(position);
    }

    @Override
    public void removeAllTabs() {
        mTabStrip.removeAllTabs();
    }

    @Override
    public int getSelectedTabPosition() {
        return mTabStrip.getSelectedTabPosition();
    }

    @Override
    public void setTabMeasureMode(TabMeasureMode mode) {
        mTabStrip.setTabMeasureMode(mode);
    }

    @Override
    public TabMeasureMode getTabMeasureMode() {
        return mTabStrip.getTabMeasureMode();
    }

    void scrollToTab(View tab) {
        // Centres the tab; for example, a 100-wide tab at left 500 in a 400-wide view gives 500 -
        // 150 = 350.
        final int scrollOffset = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
        smoothScrollTo(scrollOffset, 0);
    }

    /**
     * Scrolls to the selected tab; posted whenever the selected item changes.
     */
    private final Runnable mScrollToTabRunnable = new Runnable() {
        @Override
        public void run() {
            scrollToTab(mTabStrip.getSelectedTab());
        }
    };

    TabStrip getTabStrip() {
        return mTabStrip;
    }

    /**
     * Package-private factory that the constructor calls to build the strip, so a subclass can
     * supply a different TabStrip.
     */
    TabStrip createTabStrip(Context context) {
        return new TabStrip(context);
    }

    private final TabStrip.OnItemSelectedListener mOnItemSelectedListener =
            new TabStrip.OnItemSelectedListener() {
                @Override
                public void onItemSelected(View selectedTab) {
                    post(mScrollToTabRunnable);
                }
            };

    /**
     * The container is its own view, which is what TabBar adds as its single child and lays out.
     */
    @Override
    public View getView() {
        return this;
    }
}
