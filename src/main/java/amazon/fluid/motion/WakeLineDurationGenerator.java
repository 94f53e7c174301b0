/*
 * Looks up a stagger line's animation duration in an integer array resource that is read once, at
 * construction.
 */
package amazon.fluid.motion;

import amazon.fluid.alexa.R;

import android.content.Context;

class WakeLineDurationGenerator implements DurationGenerator {
    private final int[] mDurations;

    public WakeLineDurationGenerator(Context context) {
        mDurations = context.getResources().getIntArray(R.array.f_motion_wake_line_durations);
    }

    @Override
    public int getDuration(int index) {
        // Indexes past the end reuse the last duration, so with four durations index 9 reads index
        // 3.
        return mDurations[Math.min(index, mDurations.length - 1)];
    }
}
