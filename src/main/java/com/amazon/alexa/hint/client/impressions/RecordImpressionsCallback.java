package com.amazon.alexa.hint.client.impressions;

/**
 * The callback handler for record impressions.
 */
public interface RecordImpressionsCallback {

    /**
     * Callback for successful responses from record impressions.
     * This is called from the Main/UI thread
     *
     * @param requestId      The request Id.
     * @param hintResponse   The hint response.
     */
    void onRecordImpressionResponse(final String requestId, final RecordImpressionsResponse hintResponse);

    /**
     * Callback for an unsuccessful response from the client.
     * This is called from the Main/UI thread.
     *
     * @param requestId    The request Id.
     * @param hintResponse The hint response.
     */
    void onRecordImpressionError(final String requestId, final RecordImpressionsResponse hintResponse);
}
