/*
 * Checks when SoftStagger's enter animation starts each view. The helper walks the animator tree
 * that enter() returns and adds each set's start delay to its children's, so every view maps to
 * its total delay from the root. The tests compare those sums with the delay arrays in the
 * resources. One test fixes the order title, then stagger levels, then chrome; the other doubles
 * the timing with a duration multiplier and checks that a stagger row can't be added as a plain
 * view.
 */
package amazon.fluid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import amazon.fluid.motion.SoftStagger;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** SoftStagger times its animators by stagger level: rows later in the list start later, chromes last. */
@RunWith(RobolectricTestRunner.class)
public class SoftStaggerTest {

    /** When each view's animation starts: the start delays along its path through the nested sets. */
    private static Map<Object, Long> delays(Animator animator, long before, Map<Object, Long> out) {
        // A child's delay counts from when its parent set starts, so the parent's sum is carried
        // down; for example, a set delayed 50 holding an animator delayed 30 gives 80 for that
        // animator's target.
        long at = before + animator.getStartDelay();
        if (animator instanceof AnimatorSet) {
            for (Animator child : ((AnimatorSet) animator).getChildAnimations()) {
                delays(child, at, out);
            }
        } else {
            // Leaves are cast to ObjectAnimator to get the view; if two leaves target the same
            // view, the one visited later replaces the earlier entry.
            out.put(((ObjectAnimator) animator).getTarget(), at);
        }
        return out;
    }

    @Test
    public void staggerLevelsStartInOrderAndChromeLast() {
        Context context = RuntimeEnvironment.getApplication();
        View title = new View(context), first = new View(context), later = new View(context), chrome = new View(context);
        SoftStagger stagger = new SoftStagger.Builder(context)
                .addView(SoftStagger.ViewType.TITLE, title)
                .addStaggerItem(first, 0)
                // Level 3 with levels 1 and 2 empty is timed as the second level.
                .addStaggerItem(later, 3)
                .addView(SoftStagger.ViewType.CHROME, chrome)
                .build();
        // The root is passed a starting delay of 0, so the map holds absolute start times.
        Map<Object, Long> delays = delays(stagger.enter(SoftStagger.EnterDirection.FROM_LEFT), 0, new HashMap<Object, Long>());

        int[] ss = context.getResources().getIntArray(R.array.f_motion_ss_start_delays);
        int[] chromeDelays = context.getResources().getIntArray(R.array.f_motion_incoming_chrome_delays);
        assertEquals(ss[0], (long) delays.get(first));
        assertEquals(ss[1], (long) delays.get(later));
        // The chrome view is expected to take entry 3 of the incoming chrome delays, and must
        // still start after the last stagger level.
        assertEquals(chromeDelays[3], (long) delays.get(chrome));
        assertTrue(delays.get(title) < delays.get(first));
        assertTrue(delays.get(first) < delays.get(later) && delays.get(later) < delays.get(chrome));
    }

    @Test
    public void durationMultiplierScalesStaggerTimingAndStaggerRowIsRejected() {
        Context context = RuntimeEnvironment.getApplication();
        View item = new View(context);
        SoftStagger stagger = new SoftStagger.Builder(context).addStaggerItem(item, 1).build();
        // The multiplier is set after build and takes effect at enter(). The only item sits on
        // level 1 with level 0 empty, so it is timed as the first level, and its delay is expected
        // to be ss[0] doubled.
        stagger.setDurationMultiplier(2f);
        int[] ss = context.getResources().getIntArray(R.array.f_motion_ss_start_delays);
        assertEquals(2L * ss[0], (long) delays(stagger.enter(SoftStagger.EnterDirection.FROM_BOTTOM),
                0, new HashMap<Object, Long>()).get(item));
        // STAGGER_ROW must go through addStaggerItem with a level. addView must reject it with
        // IllegalArgumentException, and reaching the AssertionError means it was accepted.
        try {
            new SoftStagger.Builder(context).addView(SoftStagger.ViewType.STAGGER_ROW, item);
            throw new AssertionError("STAGGER_ROW accepted");
        } catch (IllegalArgumentException expected) {
        }
    }
}
