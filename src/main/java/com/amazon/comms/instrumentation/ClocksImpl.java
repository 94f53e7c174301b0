/*
 * Backs Clocks with Android's elapsed-since-boot clock and the wall clock, and converts wall-clock
 * times to the boot time base.
 */
package com.amazon.comms.instrumentation;

import android.os.SystemClock;

public class ClocksImpl implements Clocks {

    /**
     * {@inheritDoc}
     */
    @Override
    public long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long calculateRelativeTimestamp(long time) {
        // Subtracts the current wall-minus-boot offset: with wall 10,000 and boot 4,000, time
        // 9,500 becomes 3,500.
        return time - (getCurrentTimeMillis() - getElapsedRealtime());
    }
}
