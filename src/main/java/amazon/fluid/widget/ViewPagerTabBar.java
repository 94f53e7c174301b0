package amazon.fluid.widget;

import amazon.fluid.R;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A {@link TabBar} that works with an (optional) {@link ViewPager}.
 */
public class ViewPagerTabBar extends TabBar implements ViewPager.OnPageChangeListener {
    private static final String TAG = ViewPagerTabBar.class.getName();
    private static final boolean DEBUG = false;

    private ViewPagerTabHorizontalScrollView mTabHorizontalScrollView;

    public ViewPagerTabBar(Context context) {
        this(context, null);
    }

    public ViewPagerTabBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.f_tabBarStyle);
    }

    public ViewPagerTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This cast holds only while createHorizontalScrollView returns a
        // ViewPagerTabHorizontalScrollView; an override returning another type throws
        // ClassCastException here.
        mTabHorizontalScrollView = (ViewPagerTabHorizontalScrollView) getTabHorizontalScrollView();
    }

    /**
     * Creates a special case horizontally-scrolling view that scrolls tabs when a ViewPager's
     * content is scrolled, or highlights the active tab when a ViewPager is scrolled to a new page.
     * <p>
     * Subclasses may override this method to customize the horizontal scroll view.
     */
    @Override
    TabHorizontalScrollView createHorizontalScrollView() {
        // The returned type must match the cast in the constructor.
        return new ViewPagerTabHorizontalScrollView(getContext());
    }

    /**
     * Subclasses may override this method to customize tab selection behavior.
     * <p>
     * Otherwise, tabs will be selected automatically as the underlying ViewPager is scrolled.
     */
    @Override
    void selectTabOnTabClicked(int position) {
    }

    // custom ViewPager.OnPageChangeListener functions that forward scrolling events to the horizontally-scrolling tab bar.

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Tabs follow the pager only when this bar is registered as the ViewPager's page change
        // listener; each event is passed on unchanged.
        mTabHorizontalScrollView.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        mTabHorizontalScrollView.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mTabHorizontalScrollView.onPageScrollStateChanged(state);
    }
}
