package com.amazon.alexa.hint.client.impressions;

/**
 * POJO containing HTTP status code obtained after executing {@link RecordImpressionsRequest}
 * at Alexa Hint Service. Client errors are mapped to {@link RecordImpressionsResponse#CLIENT_ERROR_CODE}
 */
public class RecordImpressionsResponse {
    /**
     * Status code to indicate a client failure
     */
    public static final int CLIENT_ERROR_CODE = -1;

    /**
     * Either a real HTTP status or CLIENT_ERROR_CODE (-1) when the request never got a response.
     */
    private final int httpStatusCode;

    public RecordImpressionsResponse(int httpStatusCode) {
        this.httpStatusCode = httpStatusCode;
    }

    /**
     * Retrieves the HTTP status code
     * @return httpStatusCode
     */
    public int getHttpStatusCode() {
        return this.httpStatusCode;
    }

    /**
     * @return true if request was unsuccessful, false otherwise
     */
    public boolean isError() {
        // Only exactly 200 counts as success. Any other 2xx code and -1 are reported as errors.
        return (httpStatusCode != 200);
    }

    /**
     * @return true if request failed and can be retried, false otherwise
     */
    public boolean isRetryable() {
        // Only 500 is retryable. Throttling (429) is reported separately by isThrottled and is not
        // retryable here.
        return (httpStatusCode == 500);
    }

    /**
     * @return true if request was throttled, false otherwise
     */
    public boolean isThrottled() {
        return (httpStatusCode == 429);
    }
}
