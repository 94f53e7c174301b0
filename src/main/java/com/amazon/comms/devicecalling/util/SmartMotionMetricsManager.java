/*
 * Receives SmartMotion metric events and records each one as a counter under the "Comms" source,
 * tagged with call-provider and call-ID metadata. setCallMetadata stores these values as both
 * current and previous. resetCallMetadata clears only the current pair, so a later
 * "SmartMotionClientDestroy" event can still be tagged with the last call's values. Null or empty
 * values are never attached. A "SymphonyConfigLoadError" event also records a config-update
 * failure through LoadParametersManager.
 */
package com.amazon.comms.devicecalling.util;

import com.amazon.comms.calling.service.Call;
import com.amazon.comms.devicecalling.symphony.LoadParametersManager;
import com.amazon.comms.metrics.MetricsManager;
import com.amazon.comms.smartmotioncommsclientcontroller.listeners.SmartMotionMetricEventListener;
import com.google.common.base.Strings;

/**
 * Util class for getting various SmartMotion metrics.
 */
public class SmartMotionMetricsManager implements SmartMotionMetricEventListener {
    //Constants
    private static final String SMARTMOTION_METRICS_SOURCE = "Comms";
    private static final String CALL_PROVIDER_PIVOT = "CallProvider";
    private static final String CALL_ID = "CallId";

    //Members
    private final MetricsManager metricsManager;
    private String callProvider;
    private String callId;
    /**
     * The previous-call fields survive resetCallMetadata and are read only for the destroy event.
     */
    private String previousCallProvider;
    private String previousCallId;

    /**
     * @param metricsManager MetricsManager used for collecting metrics for this class
     */
    public SmartMotionMetricsManager(MetricsManager metricsManager) {
        this.metricsManager = metricsManager;
    }

    private void recordMetric(String metricSource, String metricName) {
        metricsManager.addCounter(metricSource, metricName);
        // Metadata is added after the counter is registered and before the source is recorded, so
        // it travels with this recording.
        addMetadata(metricSource, metricName);
        metricsManager.incrementCounter(metricSource, metricName, 1.0);
        metricsManager.record(metricSource);
    }

    private void addMetadata(String metricSource, String metricName) {
        //If it is SmartMotionClientDestroy event, then add previous Call Metadata (of that call)
        //Else add current Call Metadata (of that call)
        if ("SmartMotionClientDestroy".equals(metricName)) {
            // Each pivot is added only when its value is non-empty; a destroy event before any
            // call was set gets no metadata.
            if (!Strings.isNullOrEmpty(previousCallProvider)) {
                metricsManager.addMetadata(metricSource, CALL_PROVIDER_PIVOT, previousCallProvider);
            }
            if (!Strings.isNullOrEmpty(previousCallId)) {
                metricsManager.addMetadata(metricSource, CALL_ID, previousCallId);
            }
        }
        else {
            if (!Strings.isNullOrEmpty(callProvider)) {
                metricsManager.addMetadata(metricSource, CALL_PROVIDER_PIVOT, callProvider);
            }
            if (!Strings.isNullOrEmpty(callId)) {
                metricsManager.addMetadata(metricSource, CALL_ID, callId);
            }
        }
    }

    public void setCallMetadata(Call call) {
        callProvider = call.getProvider();
        callId = call.getCallId();
        // Both current and previous are overwritten with the new call's values, so previous always
        // reflects the last call that was set.
        previousCallProvider = callProvider;
        previousCallId = callId;
    }

    public void resetCallMetadata(Call call) {
        // Only the current fields are cleared, so events after a reset, other than destroy, carry
        // no call metadata.
        callProvider = null;
        callId = null;
    }

    @Override
    public void onSmartMotionMetricEvent(String eventName) {
        recordMetric(SMARTMOTION_METRICS_SOURCE, eventName);
        // The event is recorded first; a config load error then also flags the SmartMotion config
        // update as failed.
        if ("SymphonyConfigLoadError".equals(eventName)) {
            LoadParametersManager.recordUpdatingSmartMotionConfigsFailure(true);
        }
    }
}
