/*
 * Stand-in for the voice-service client library (amazon.speech.simclient); not the real thing.
 */
package amazon.speech.simclient.metrics.upl;

import amazon.speech.simclient.metrics.MetricsClient;

import android.content.Intent;

/**
 * Records user-perceived latency for the directive an intent delivered: the device's processing
 * segments and the time the user perceived the response, each as audio or visual.
 */
public class UPLRecorder {

    /**
     * How the user perceives the response.
     */
    public enum UplType {
        Audio,
        Visual
    }

    private final String mDirectiveId;
    private final MetricsClient mMetricsClient;

    private UPLRecorder(String directiveId, MetricsClient metricsClient) {
        mDirectiveId = directiveId;
        mMetricsClient = metricsClient;
    }

    public static UPLRecorder createRecorder(Intent intent, MetricsClient metricsClient) {
        return new UPLRecorder(intent.getStringExtra("directiveId"), metricsClient);
    }

    public void recordDeviceProcessingSegment(String segment, long timeMs, UplType type) {
        mMetricsClient.record("UPL." + type + ".segment." + segment, mDirectiveId + "@" + timeMs);
    }

    public void recordUserPerceivedLatency(long timeMs, UplType type) {
        mMetricsClient.record("UPL." + type, mDirectiveId + "@" + timeMs);
    }
}
