package amazon.fluid.motion.overscroll;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.ScrollView;

import me.everything.android.ui.overscroll.HorizontalOverScrollBounceEffectDecorator;
import me.everything.android.ui.overscroll.IOverScrollDecor;
import me.everything.android.ui.overscroll.IOverScrollUpdateListener;

/**
 * Static entry points that attach a bounce over-scroll effect to common scrolling views.
 */
public final class FluidOverScroll {

    /**
     * Passed as both drag ratio arguments when decorating a RecyclerView.
     */
    private static final float TOUCH_DRAG_MOVE_RATIO = 2f;

    private static final float DECELERATE_FACTOR = -2f;

    public interface Listener {

        void onUpdateOffset(float offset);
    }

    private FluidOverScroll() {} // non instantiable class

    /**
     * Setup RecyclerView Over Scroll.
     *
     * @param isHorizontal whether to use vertical or horizontal
     */
    public static void setOverScroll(RecyclerView recyclerView, boolean isHorizontal) {
        RecyclerViewOverScrollDecorAdapter adapter = new RecyclerViewOverScrollDecorAdapter(recyclerView);
        // The created decorator is neither stored nor returned, so no update listener can be
        // attached for a RecyclerView.
        if (isHorizontal) { // HORIZONTAL MODE
            new HorizontalOverScrollBounceEffectDecorator(
                    adapter,
                    TOUCH_DRAG_MOVE_RATIO,
                    TOUCH_DRAG_MOVE_RATIO,
                    DECELERATE_FACTOR
            );
        } else { // VERTICAL MODE
            new VerticalOverScrollBounceEffectDecorator(
                    adapter,
                    TOUCH_DRAG_MOVE_RATIO,
                    TOUCH_DRAG_MOVE_RATIO,
                    DECELERATE_FACTOR
            );
        }
    }

    /**
     * Setup ViewPager Over Scroll.
     *
     * Additionally, ViewPager can have a listener for specifically knowing the over scroll offset.
     *
     * @param viewPager viewpager to set over scroll
     */
    public static void setOverScroll(ViewPager viewPager) {
        // A null listener skips listener setup, leaving only the bounce effect.
        FluidOverScroll.setOverScroll(viewPager, null);
    }

    /**
     * @see FluidOverScroll#setOverScroll(ViewPager)
     */
    public static void setOverScroll(ViewPager viewPager, @Nullable Listener listener) {
        // The decor is kept only to attach the optional listener.
        IOverScrollDecor decor = OverScrollDecoratorHelper.setUpOverScroll(viewPager);
        if (listener != null) {
            FluidOverScroll.initListener(decor, listener);
        }
    }

    /**
     * Setup ListView Over Scroll.
     *
     * @param listView listView to set over scroll
     */
    public static void setOverScroll(ListView listView) {
        // The returned decor is discarded, so ListView and the scroll views take no offset
        // listener.
        OverScrollDecoratorHelper.setUpOverScroll(listView);
    }

    /**
     * Setup ScrollView Over Scroll.
     *
     * @see FluidOverScroll#setOverScroll(ListView)
     */
    public static void setOverScroll(ScrollView scrollView) {
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);
    }

    /**
     * Setup HorizontalScrollView Over Scroll.
     *
     * @see FluidOverScroll#setOverScroll(ListView)
     */
    public static void setOverScroll(HorizontalScrollView scrollView) {
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);
    }

    /**
     * Utility method for extracting out over scroll offset.
     *
     * @param decor decor to attach the update listener to
     * @param listener listener receiving the over scroll offset
     */
    private static void initListener(@NonNull IOverScrollDecor decor, @NonNull final Listener listener) {
        // Only the offset is forwarded; the state argument is dropped.
        decor.setOverScrollUpdateListener(new IOverScrollUpdateListener() {
            @Override
            public void onOverScrollUpdate(IOverScrollDecor decor, int state, float offset) {
                listener.onUpdateOffset(offset);
            }
        });
    }
}
