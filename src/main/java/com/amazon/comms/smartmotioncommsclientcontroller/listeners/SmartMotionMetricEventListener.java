package com.amazon.comms.smartmotioncommsclientcontroller.listeners;

/**
 * Interface for sending metrics.
 */
public interface SmartMotionMetricEventListener {
    /**
     * Receives a metric event name, such as a SmartMotionMetric constant.
     */
    void onSmartMotionMetricEvent(String eventName);
}
