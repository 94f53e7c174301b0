/*
 * Stand-in for the voice-service client library (amazon.speech.simclient); not the real thing.
 */
package amazon.speech.simclient.metrics;

import amazon.speech.simclient.SimService;

import android.content.Context;

/**
 * Sends metrics of one program and source to the voice service.
 */
public class MetricsClient {
    private final String mProgram;
    private final String mSource;

    public MetricsClient(Context context, String program, String source) {
        mProgram = program;
        mSource = source;
    }

    /**
     * Records one metric value under this client's program and source.
     */
    public void record(String metric, String value) {
        SimService.record("metric", mProgram + "/" + mSource, metric, value);
    }
}
