/*
 * Ramps a boolean property's weight up over entryTime after it turns on and down over exitTime
 * after it turns off, then clamps the result to the range 0 to targetWeight. Only
 * BooleanStatusProperty is handled; any other property gets -1.
 */
package com.amazon.comms.smartmotioncommsclientcontroller.util;

public class LinearWeightCalculator implements Calculator {
    private int targetWeight;
    private long entryTime;
    private long exitTime;

    public LinearWeightCalculator(int targetWeight, long entryTime, long exitTime) {
        this.targetWeight = targetWeight;
        this.entryTime = entryTime;
        this.exitTime = exitTime;
    }

    @Override
    public int calculate(long currentTime, StatusProperty property) {
        if (property instanceof BooleanStatusProperty) {
            BooleanStatusProperty booleanProp = (BooleanStatusProperty) property;
            long lastEnableTime = booleanProp.lastEnabledTime;
            long lastDisabledTime = booleanProp.lastDisabledTime;
            long lastRemainingWeight = booleanProp.residueWeight;
            // Unset timestamps, stored as -1, are replaced by currentTime so durations run up to
            // now.
            long disabledTime = lastDisabledTime < 0 ? currentTime : lastDisabledTime;
            long enabledTime = lastEnableTime < 0 ? currentTime : lastEnableTime;
            int addWeight = 0;
            int subWeight = 0;

            if (lastDisabledTime >= 0) {
                if ((currentTime - lastDisabledTime) >= exitTime) {
                    subWeight = -targetWeight;
                } else {
                    // The result is negative or zero because lastDisabledTime is not after
                    // currentTime. Example: target 100, exit 1000, disabled 400 ago gives -40.
                    subWeight = (int) ((lastDisabledTime - currentTime) * targetWeight / exitTime);
                }
            }

            if (lastEnableTime >= 0) {
                // While the property is still on, disabledTime is now. After it turns off, this is
                // the fixed length of the on span.
                long enabledDuration = disabledTime - enabledTime;
                if (enabledDuration >= entryTime) {
                    addWeight = targetWeight;
                } else {
                    // Example: target 100, entry 1000, on for 250 with residue 30 gives 25 + 30 =
                    // 55.
                    addWeight = (int) (enabledDuration * targetWeight / entryTime) + (int) lastRemainingWeight;
                }
            }

            return Math.max(0, Math.min(targetWeight, addWeight) + subWeight);
        }

        return -1;
    }
}
