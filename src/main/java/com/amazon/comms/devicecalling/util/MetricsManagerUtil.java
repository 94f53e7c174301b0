/*
 * Records a counter metric whose name encodes the call direction, the call state and which
 * external speakers are connected. recordExternalSpeakerMetrics builds the name as side prefix +
 * state root + speaker suffix. Nothing is recorded when the state is neither Created nor Active,
 * or when neither aux nor Bluetooth A2DP is on. For example, a Local-side call in Active state
 * with only aux plugged in records "OutboundCall_Accepted_AuxSpeakerConnected" under the fixed
 * source.
 */
package com.amazon.comms.devicecalling.util;

import com.amazon.comms.calling.service.Call;
import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.metrics.MetricsManager;

/**
 * Util class for getting various MetricsManager metrics.
 */
public class MetricsManagerUtil {
    //Constants
    private static final CommsLogger sLog = CommsLogger.getLogger(MetricsManagerUtil.class);
    /**
     * The prefix, root and suffix constants are joined in that order with no separator, so each
     * one carries its own trailing underscore where needed.
     */
    private static final String INBOUND_SIDE_PREFIX = "InboundCall_";
    private static final String OUTBOUND_SIDE_PREFIX = "OutboundCall_";
    private static final String ADDED_ROOT = "Added_";
    private static final String ACCEPTED_ROOT = "Accepted_";
    private static final String AUX_AND_BT_SPEAKER_CONNECTED_SUFFIX = "AuxAndBTSpeakerConnected";
    private static final String AUX_SPEAKER_CONNECTED_SUFFIX = "AuxSpeakerConnected";
    private static final String BT_SPEAKER_CONNECTED_SUFFIX = "BTSpeakerConnected";
    private static final String EXTERNAL_SPEAKER_METRICS_SOURCE = "RingService";

    //Members
    private final AvsDeviceFacade deviceFacade;
    private final MetricsManager metricsManager;

    /**
     * @param deviceFacade   AvsDeviceFacade used for determining external speaker connection state
     * @param metricsManager MetricsManager used for collecting metrics for this class
     */
    public MetricsManagerUtil(AvsDeviceFacade deviceFacade, MetricsManager metricsManager) {
        this.metricsManager = metricsManager;
        this.deviceFacade = deviceFacade;
    }

    /**
     * Records the metrics for a particular call's external speaker connection state.
     *
     * @param call A {@link Call} model object containing call data
     */
    public void recordExternalSpeakerMetrics(Call call) {

        // The state is checked first, so the device facade is queried only for Created or Active
        // calls.
        String stateRoot = getStateRoot(call.getState());

        if (stateRoot == null) {
            return;
        }

        String connectedSuffix = getConnectedSpeakerSuffix();

        if (connectedSuffix == null) {
            return;
        }

        // Only Local counts as outbound; every other side value is reported as inbound.
        String sidePrefix = getSidePrefix(call.getOrigin());

        String metricName = sidePrefix + stateRoot + connectedSuffix;
        recordMetric(EXTERNAL_SPEAKER_METRICS_SOURCE, metricName);
    }

    private void recordMetric(String metricSource, String metricName) {

        // Each recording registers the counter, adds one and records the source, so every
        // qualifying call produces its own count of 1.
        metricsManager.addCounter(metricSource, metricName);
        metricsManager.incrementCounter(metricSource, metricName, 1.0);
        metricsManager.record(metricSource);
    }

    private String getSidePrefix(Call.Side side) {
        if (side == Call.Side.Local) {
            return OUTBOUND_SIDE_PREFIX;
        } else {
            return INBOUND_SIDE_PREFIX;
        }
    }

    private String getStateRoot(Call.State callState) {
        if (callState == Call.State.Created) {
            return ADDED_ROOT;
        } else if (callState == Call.State.Active) {
            return ACCEPTED_ROOT;
        } else {
            return null;
        }
    }

    private String getConnectedSpeakerSuffix() {

        // Each speaker flag is read once, so the branches below all test the same snapshot.
        boolean auxCableOn = deviceFacade.isAuxPluggedIn();
        boolean bluetoothA2dpOn = deviceFacade.isBluetoothA2dpOn();

        // The combined case is tested first; otherwise a device with both speakers connected would
        // be reported as aux only.
        if (auxCableOn && bluetoothA2dpOn) {
            return AUX_AND_BT_SPEAKER_CONNECTED_SUFFIX;
        } else if (auxCableOn) {
            return AUX_SPEAKER_CONNECTED_SUFFIX;
        } else if (bluetoothA2dpOn) {
            return BT_SPEAKER_CONNECTED_SUFFIX;
        } else {
            return null;
        }
    }
}
