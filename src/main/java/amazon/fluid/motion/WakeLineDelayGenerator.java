/*
 * Looks up a stagger line's start delay in an integer array resource that is read once, at
 * construction.
 */
package amazon.fluid.motion;

import amazon.fluid.alexa.R;

import android.content.Context;

class WakeLineDelayGenerator implements DelayGenerator {
    private final int[] mStartDelays;

    public WakeLineDelayGenerator(Context context) {
        mStartDelays = context.getResources().getIntArray(R.array.f_motion_wake_line_start_delays);
    }

    @Override
    public int getStartDelay(int index) {
        // Indexes past the end reuse the last delay, so with three delays index 5 reads index 2.
        return mStartDelays[Math.min(index, mStartDelays.length - 1)];
    }
}
