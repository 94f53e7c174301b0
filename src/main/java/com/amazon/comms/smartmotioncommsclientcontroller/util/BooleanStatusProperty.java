/*
 * Detects off-to-on and on-to-off edges of a boolean property, stamps the time of each edge, and
 * reports it to the owning StatusSubject so that subject's bit follows the value. The weight
 * itself comes from the calculator, which reads the timestamps and residueWeight set here.
 */
package com.amazon.comms.smartmotioncommsclientcontroller.util;

public class BooleanStatusProperty extends StatusProperty {
    private boolean lastStatus;
    private boolean status;
    public long lastEnabledTime = -1;
    public long lastDisabledTime = -1;
    public int residueWeight = 0;

    public BooleanStatusProperty(String name, Calculator calculator) {
        super(name, calculator);
    }

    @Override
    public void updateWeight(long currentTime) {
        weight = calculator.calculate(currentTime, this);
    }

    @Override
    public void updateStatus(long currentTime) {
        // A null value counts as false, so the first update from null to true is treated as an on
        // edge.
        lastStatus = lastValue == null ? false : (Boolean) lastValue;
        status = value == null ? false : (Boolean) value;

        if (!lastStatus && status) {
            lastEnabledTime = currentTime;
            lastDisabledTime = -1;
            // StatusProperty.update runs updateStatus before updateWeight, so this saves the
            // weight from just before the switch-on. LinearWeightCalculator adds it back to
            // continue the ramp.
            residueWeight = weight;

            if (statusSubject != null) {
                statusSubject.on(this);
            }
        } else if (lastStatus && !status) {
            // lastEnabledTime is left unchanged here so the calculator can measure how long the
            // property stayed on.
            lastDisabledTime = currentTime;

            if (statusSubject != null) {
                statusSubject.off(this);
            }
        }
    }
}
