/*
 * Maps a stagger level to a start delay from an integer array resource read once at construction.
 */
package amazon.fluid.motion;

import amazon.fluid.alexa.R;

import android.content.Context;

class SoftStaggerDelayGenerator implements DelayGenerator {
    private final int[] mStartDelays;

    public SoftStaggerDelayGenerator(Context context) {
        mStartDelays = context.getResources().getIntArray(R.array.f_motion_ss_start_delays);
    }

    /**
     * With three delays, level 1 reads index 1 and level 5 index 2.
     */
    @Override
    public int getStartDelay(int staggerLevel) {
        // Levels past the configured delays reuse the last one.
        return mStartDelays[Math.min(staggerLevel, mStartDelays.length - 1)];
    }
}
