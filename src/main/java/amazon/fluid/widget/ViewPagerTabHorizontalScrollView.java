/*
 * Horizontally scrolling tab container whose strip is a ViewPagerTabStrip. createTabStrip builds
 * that strip, and each ViewPager page-change callback received here is passed on to it unchanged.
 */
package amazon.fluid.widget;

import amazon.fluid.R;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

class ViewPagerTabHorizontalScrollView extends TabHorizontalScrollView implements ViewPager.OnPageChangeListener {
    private static final String TAG = ViewPagerTabHorizontalScrollView.class.getName();
    private static final boolean DEBUG = false;

    private ViewPagerTabStrip mTabStrip;

    public ViewPagerTabHorizontalScrollView(Context context) {
        this(context, null, R.attr.f_tabHorizontalScrollViewStyle);
    }

    public ViewPagerTabHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The cast holds only while getTabStrip returns a ViewPagerTabStrip, such as the one
        // createTabStrip builds; any other TabStrip type makes it throw ClassCastException.
        mTabStrip = (ViewPagerTabStrip) getTabStrip();
    }

    // custom ViewPager.OnPageChangeListener functions that forward scrolling events to the tab strip.

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mTabStrip.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // The selected page index is used directly as the tab index, so pages and tabs must share
        // the same order.
        mTabStrip.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mTabStrip.onPageScrollStateChanged(state);
    }

    @Override
    TabStrip createTabStrip(Context context) {
        return new ViewPagerTabStrip(context);
    }
}
