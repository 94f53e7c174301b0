/*
 * Maps a stagger level to a duration from an integer array resource read once at construction.
 */
package amazon.fluid.motion;

import amazon.fluid.alexa.R;

import android.content.Context;

class ChromeDurationGenerator implements DurationGenerator {
    private final int[] mDurations;

    public ChromeDurationGenerator(Context context) {
        mDurations = context.getResources().getIntArray(R.array.f_motion_incoming_chrome_durations);
    }

    /**
     * With four durations, level -2 reads index 0 and level 9 index 3.
     */
    @Override
    public int getDuration(int highestStaggerLevel) {
        // Levels past the configured durations reuse the last one.
        return mDurations[Math.min(Math.max(0, highestStaggerLevel), mDurations.length - 1)];
    }
}
