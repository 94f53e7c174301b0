/*
 * Maps stagger levels to chrome start delays from a resource array.
 */
package amazon.fluid.motion;

import amazon.fluid.alexa.R;

import android.content.Context;

class ChromeStartDelayGenerator implements StartDelayGenerator {
    private final int[] mStartDelays;

    public ChromeStartDelayGenerator(Context context) {
        mStartDelays = context.getResources().getIntArray(R.array.f_motion_incoming_chrome_delays);
    }

    @Override
    public int getStartDelay(final int staggerLevel) {
        // Shifts level down by one and clamps it; with three entries, levels 0 and 1 give entry 0,
        // level 5 gives entry 2.
        return mStartDelays[Math.min(Math.max(0, staggerLevel - 1), mStartDelays.length - 1)];
    }
}
