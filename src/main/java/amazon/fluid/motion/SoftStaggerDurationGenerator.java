/*
 * Maps a stagger level to a duration from an integer array resource read once at construction.
 */
package amazon.fluid.motion;

import amazon.fluid.alexa.R;

import android.content.Context;

class SoftStaggerDurationGenerator implements DurationGenerator {
    private final int[] mDurations;

    public SoftStaggerDurationGenerator(Context context) {
        mDurations = context.getResources().getIntArray(R.array.f_motion_ss_durations);
    }

    /**
     * With three durations, level 1 reads index 1 and level 5 index 2.
     */
    @Override
    public int getDuration(int staggerLevel) {
        // Levels past the configured durations reuse the last one.
        return mDurations[Math.min(staggerLevel, mDurations.length - 1)];
    }
}
