/*
 * Checks the over-scroll effect on a list that is already at its top. A downward drag must move
 * the whole list down by translation, and lifting the finger must animate it back to rest once the
 * main looper has run the animation out. The list is measured and laid out by hand at 400 by 400
 * px so it has a size and a known top edge.
 */
package amazon.fluid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import amazon.fluid.motion.overscroll.FluidOverScroll;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


/** A list at its top, pulled down, follows the finger and bounces back when let go. */
@RunWith(RobolectricTestRunner.class)
public class OverScrollTest {

    /**
     * Builds a move event at fromY with one batched sample at toY 10 ms later, so the event
     * carries a history point and a current point; x stays 50.
     */
    private static MotionEvent move(long downTime, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(downTime, now, MotionEvent.ACTION_MOVE, 50, fromY, 0);
        event.addBatch(now + 10, 50, toY, 1, 1, 0);
        return event;
    }

    @Test
    public void pullDownAtTopTranslatesThenBouncesBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] {"Mom", "Dad"}));
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 400);
        FluidOverScroll.setOverScroll(list);

        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, 100, 0));
        // Two moves, 100 to 140 and then 140 to 220, drag 120 px down from the touch-down point;
        // the assertion only needs some positive translation.
        list.dispatchTouchEvent(move(down, 100, 140));
        list.dispatchTouchEvent(move(down, 140, 220));
        float pulled = list.getTranslationY();
        assertTrue("pulled " + pulled, pulled > 0);
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 50, 220, 0));
        // Two seconds of looper time lets the bounce-back finish; the half-pixel tolerance allows
        // for a final value that is not exactly zero.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(0f, list.getTranslationY(), 0.5f);
    }
}
