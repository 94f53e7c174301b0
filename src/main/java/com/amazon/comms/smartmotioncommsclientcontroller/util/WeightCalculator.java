package com.amazon.comms.smartmotioncommsclientcontroller.util;

/**
 * Calculator that weighs nothing: every property given to it gets -1.
 */
public class WeightCalculator implements Calculator {

    @Override
    public int calculate(long currentTime, StatusProperty property) {
        // always return an invalid value.
        return -1;
    }
}
