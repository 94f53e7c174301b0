/*
 * Tab strip that listens to a ViewPager and selects the tab at the index of each newly selected
 * page. Scroll progress and scroll-state callbacks do nothing, so the highlight moves only when a
 * page becomes selected, not while dragging.
 */
package amazon.fluid.widget;

import amazon.fluid.R;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

class ViewPagerTabStrip extends TabStrip implements TabContainer,
        ViewPager.OnPageChangeListener {
    private static final String TAG = ViewPagerTabStrip.class.getName();
    private static final boolean DEBUG = false;

    public ViewPagerTabStrip(Context context) {
        this(context, null, R.attr.f_tabStripStyle);
    }

    public ViewPagerTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Updates TabStrip to match the page now being selected in the viewpager.
     */
    @Override
    public void onPageSelected(int position) {
        setSelectedTab(position);
    }

    /**
     * Intermediate scroll offsets leave the selected tab as it is.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
