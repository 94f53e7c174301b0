/*
 * Builds over-scroll bounce decorators for four kinds of scrolling view. Each view is paired with
 * an adapter that reports whether it sits at either end of its content. ListView and ScrollView
 * get the vertical decorator, and HorizontalScrollView and ViewPager get the horizontal one.
 * ViewPager uses a nested adapter built on canScrollHorizontally.
 */
package amazon.fluid.motion.overscroll;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.ScrollView;

import me.everything.android.ui.overscroll.HorizontalOverScrollBounceEffectDecorator;
import me.everything.android.ui.overscroll.IOverScrollDecor;
import me.everything.android.ui.overscroll.adapters.AbsListViewOverScrollDecorAdapter;
import me.everything.android.ui.overscroll.adapters.HorizontalScrollViewOverScrollDecorAdapter;
import me.everything.android.ui.overscroll.adapters.IOverScrollDecoratorAdapter;
import me.everything.android.ui.overscroll.adapters.ScrollViewOverScrollDecorAdapter;

/**
 * Attaches a bounce decorator to a scrolling view: vertical views get this package's vertical
 * decorator, horizontal ones the decorator library's horizontal one.
 */
final class OverScrollDecoratorHelper {

    /**
     * Only static factory methods; never instantiated.
     */
    private OverScrollDecoratorHelper() {}

    static IOverScrollDecor setUpOverScroll(ListView listView) {
        // The AbsListView adapter covers ListView's end checks; the returned decorator is the
        // caller's handle to the effect.
        return new VerticalOverScrollBounceEffectDecorator(new AbsListViewOverScrollDecorAdapter(listView));
    }

    static IOverScrollDecor setUpOverScroll(ScrollView scrollView) {
        return new VerticalOverScrollBounceEffectDecorator(new ScrollViewOverScrollDecorAdapter(scrollView));
    }

    static IOverScrollDecor setUpOverScroll(HorizontalScrollView scrollView) {
        return new HorizontalOverScrollBounceEffectDecorator(
                new HorizontalScrollViewOverScrollDecorAdapter(scrollView));
    }

    static IOverScrollDecor setUpOverScroll(ViewPager viewPager) {
        return new HorizontalOverScrollBounceEffectDecorator(new ViewPagerAdapter(viewPager));
    }

    /**
     * A support-library ViewPager is at an end when it cannot scroll further that way.
     */
    private static class ViewPagerAdapter implements IOverScrollDecoratorAdapter {
        private final ViewPager mViewPager;

        ViewPagerAdapter(ViewPager viewPager) {
            mViewPager = viewPager;
        }

        @Override
        public View getView() {
            return mViewPager;
        }

        @Override
        public boolean isInAbsoluteStart() {
            // At the start when the pager cannot move any further in the negative direction, for
            // example on its first page.
            return !mViewPager.canScrollHorizontally(-1);
        }

        @Override
        public boolean isInAbsoluteEnd() {
            // Mirrors the start check with direction 1, true on the last page.
            return !mViewPager.canScrollHorizontally(1);
        }
    }
}
