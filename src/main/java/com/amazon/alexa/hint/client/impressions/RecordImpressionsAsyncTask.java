/*
 * Posts a record-impressions request as JSON to the hint service off the main thread and reports
 * the outcome to an optional callback. doInBackground first fills in a missing marketplace Id,
 * wakeword, client package name and package version on the request. It then opens an authenticated
 * connection through the given AuthenticationManager, writes the serialized request and reads the
 * HTTP status. The status is wrapped in a Result, and onPostExecute passes it to the callback's
 * error or response method according to the response's isError. The hint client is held weakly; if
 * it has been collected before the work starts, nothing is sent and null is returned.
 */
package com.amazon.alexa.hint.client.impressions;

import amazon.knight.utils.MarketplaceUtils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Trace;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.alexa.hint.client.AlexaHintServiceClient;
import com.amazon.alexa.hint.client.auth.AuthenticationException;
import com.amazon.alexa.hint.client.auth.AuthenticationManager;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The class that records impressions with the hint service.
 */
public class RecordImpressionsAsyncTask
        extends AsyncTask<AuthenticationManager, Void, RecordImpressionsAsyncTask.Result> {
    /**
     * Appended to the client's base URL; with a base of X the request goes to X/impressions.
     */
    private static final String IMPRESSIONS_PATH = "/impressions";
    private static final String HTTP_METHOD = "POST";
    private static final String CONTENT_TYPE = "application/json";
    /**
     * Used as the wakeword when the wakeword retriever throws.
     */
    private static final String DEFAULT_WAKEWORD = "Unknown";
    private static final String TRACE_PREFIX = "HintClient.RecordImpressions.";
    private static final String TAG = AlexaHintServiceClient.class.getSimpleName();
    /**
     * One mapper is shared by every task, configured once in the static block before any use.
     */
    private static ObjectMapper mapper = new ObjectMapper();

    static {
        // Disable exceptions on empty objects.
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
    }

    /**
     * Weak, so a pending task does not keep the client alive; doInBackground checks it once before
     * any network work.
     */
    private final WeakReference<AlexaHintServiceClient> clientRef;
    private final String requestId;
    /**
     * Changed in place by the checkAndFill methods, so the caller's request object ends up holding
     * the filled-in values.
     */
    private final RecordImpressionsRequest recordImpressionsRequest;
    private final RecordImpressionsCallback recordImpressionsCallback;
    private final MarketplaceUtils marketplaceUtils;

    /**
     * Constructor.
     *
     * @param hintClient                 The reference to the hint client.
     * @param requestId                  The request Id.
     * @param recordImpressionsRequest   The request object.
     * @param recordImpressionsCallback The callback to invoke on result.
     * @param marketplaceUtils           Source of the marketplace Id when the request has none.
     */
    public RecordImpressionsAsyncTask(@NonNull final AlexaHintServiceClient hintClient,
                                      @Nullable final String requestId,
                                      @NonNull final RecordImpressionsRequest recordImpressionsRequest,
                                      @Nullable final RecordImpressionsCallback recordImpressionsCallback,
                                      @NonNull final MarketplaceUtils marketplaceUtils) {
        super();
        this.clientRef = new WeakReference<>(hintClient);
        this.requestId = requestId;
        this.recordImpressionsRequest = recordImpressionsRequest;
        this.recordImpressionsCallback = recordImpressionsCallback;
        this.marketplaceUtils = marketplaceUtils;
    }

    @Override
    protected Result doInBackground(final AuthenticationManager... authenticationManagers) {
        Result result = null;

        // With no manager passed, nothing is sent and null is returned, so onPostExecute invokes
        // no callback.
        if (authenticationManagers != null && authenticationManagers.length > 0) {
            final AlexaHintServiceClient client = clientRef.get();
            if (client == null) {
                return null;
            }

            // populate marketplace id, wakeword and package info
            checkAndFillMarketplaceId();
            checkAndFillWakeword();
            checkAndFillPackageInfo();

            // Only the first manager is used; any others are ignored.
            final AuthenticationManager authenticationManager = authenticationManagers[0];

            // The fills above must run before this point, because the request is serialized later
            // in recordImpressionsNetworkCall.
            final String url = client.getBaseUrl(client.getContext()) + IMPRESSIONS_PATH;

            try {
                // This section encloses the nested openConnection and makeCall sections; every
                // beginSection is paired with endSection in a finally block, so nesting stays
                // balanced on early returns.
                Trace.beginSection(TRACE_PREFIX + "networkCallComplete");
                result = recordImpressionsNetworkCall(authenticationManager, url);
            } finally {
                Trace.endSection();
            }
        }
        return result;
    }

    /**
     * Uses -1 as the status code when connecting, writing or reading the status fails. It returns
     * a Result with no response when POST cannot be set, which leads to no callback. Once a
     * connection is open, every path disconnects it.
     */
    private Result recordImpressionsNetworkCall(AuthenticationManager authenticationManager, String url) {

        HttpURLConnection connection;

        Log.d(TAG, "connecting to URL: " + url);
        // acquire connection
        try {
            Trace.beginSection(TRACE_PREFIX + "openConnection");
            connection = authenticationManager.openConnection(getContextFromClient(), new URL(url));
        } catch (IOException | AuthenticationException e) {
            Log.d(TAG, "falied to connect to URL: " + url, e);
            // No connection exists yet, so there is nothing to disconnect.
            return new Result(new RecordImpressionsResponse(-1));
        } finally {
            Trace.endSection();
        }

        Log.d(TAG, "connected to URL: " + url);
        // set request type
        try {
            connection.setRequestMethod(HTTP_METHOD);
            Log.d(TAG, "Successfully set request type to " + HTTP_METHOD);
        } catch (ProtocolException e) {
            Log.d(TAG, "Failed to set protocol to " + HTTP_METHOD, e);
            connection.disconnect();
            // A null response means onPostExecute makes no callback for this case.
            return new Result(null);
        }

        // set content type
        connection.setRequestProperty("Content-Type", CONTENT_TYPE);
        Log.d(TAG, "Opening output stream to: " + url);


        // write request
        try (final OutputStream out = new BufferedOutputStream(connection.getOutputStream());
             final BufferedWriter writer =
                     new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8))) {

            // Serialized here, after doInBackground has filled the missing fields, so the payload
            // includes them.
            final String jsonRequest = mapper.writeValueAsString(recordImpressionsRequest);
            Log.d(TAG, "payload=" + jsonRequest);
            // Closing the writer and stream at the end of the try block flushes the body before
            // the status is read.
            writer.write(jsonRequest);
        } catch (IOException e) {
            Log.d(TAG, "Failed to open connection and write to server at " + url, e);
            connection.disconnect();
            return new Result(new RecordImpressionsResponse(-1));
        }

        // connect and get response status
        Log.d(TAG, "About to connect: " + url);
        try {

            Trace.beginSection(TRACE_PREFIX + "makeCall");
            connection.connect();
            // Any status the server returns, including 4xx and 5xx, becomes a response; isError
            // decides which callback runs.
            final RecordImpressionsResponse impressionsResponse = new RecordImpressionsResponse(connection.getResponseCode());
            Log.d(TAG, "Connection completed with status: " + impressionsResponse.getHttpStatusCode()
                    + ", isError = " + impressionsResponse.isError());

            return new Result(impressionsResponse);
        } catch (IOException e) {
            Log.e(TAG, "Failed to call server at " + url, e);
            return new Result(new RecordImpressionsResponse(-1));
        } finally {
            // Runs on success and on failure, so the connection is released before the Result is
            // returned.
            connection.disconnect();
            Trace.endSection();
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        // Without a callback there is no one to notify, so the result is dropped.
        if (recordImpressionsCallback == null) {
            return;
        }
        // A null result or null response gets no callback, for example when the client was
        // collected or setting POST failed.
        if (result != null && result.getHintResponse() != null) {
            if (result.getHintResponse().isError()) {
                recordImpressionsCallback
                        .onRecordImpressionError(requestId, result.getHintResponse());
            } else {
                recordImpressionsCallback
                        .onRecordImpressionResponse(requestId, result.getHintResponse());
            }
            // Reached only after one of the callbacks has run.
            super.onPostExecute(result);
        }
    }

    private void checkAndFillMarketplaceId() {
        // Fill marketplace Id if not provided
        try {
            Trace.beginSection(TRACE_PREFIX + "gettingMarketplaceId");
            // Both null and empty trigger the fill from marketplaceUtils; any other value is kept.
            if (recordImpressionsRequest.getObfuscatedMarketplaceId() == null || recordImpressionsRequest.getObfuscatedMarketplaceId().isEmpty()) {
                Log.d(TAG, "Fetching marketplace Id from retriever.");
                recordImpressionsRequest.setObfuscatedMarketplaceId(
                        marketplaceUtils.getMarketplace().obfuscatedId);
            }
        } finally {
            Trace.endSection();
        }
    }

    private void checkAndFillWakeword() {
        // Both null and empty trigger the fill. Any exception from the retriever falls back to
        // DEFAULT_WAKEWORD, so wakeword retrieval never stops the send.
        if (recordImpressionsRequest.getWakeword() == null || recordImpressionsRequest.getWakeword().isEmpty()) {
            try {
                Trace.beginSection(TRACE_PREFIX + "gettingWakeword");
                Log.d(TAG, "Filling wakeword from wakeword retriever");
                recordImpressionsRequest.setWakeword(recordImpressionsRequest.getWakewordRetriever().getWakeword(getContextFromClient()));
            } catch (final Exception e) {
                Log.d(TAG, "failed to retrieve wakeword. Returning wakeword=Unknown", e);
                recordImpressionsRequest.setWakeword(DEFAULT_WAKEWORD);
            } finally {
                Trace.endSection();
            }
        }
    }

    private void checkAndFillPackageInfo() {
        // fill package info
        if (recordImpressionsRequest.getClientPackageName() == null) {
            try {
                Trace.beginSection(TRACE_PREFIX + "gettingPackageName");
                Log.d(TAG, "Filling package name from retriever.");
                recordImpressionsRequest.setClientPackageName(recordImpressionsRequest.getPackageInfoRetriever().getPackageName(getContextFromClient()));
            } finally {
                Trace.endSection();
            }
        }

        // Checked separately from the name, so a caller can supply one and let the retriever fill
        // the other.
        if (recordImpressionsRequest.getClientPackageVersion() == null) {
            try {
                Trace.beginSection(TRACE_PREFIX + "gettingPackageVersion");
                Log.d(TAG, "Filling package version from retriever.");
                recordImpressionsRequest.setClientPackageVersion(recordImpressionsRequest.getPackageInfoRetriever().getPackageVersion(getContextFromClient()));
            } finally {
                Trace.endSection();
            }
        }
    }

    /**
     * Reads the client through the weak reference on each call rather than caching the context.
     */
    private Context getContextFromClient() {
        return clientRef.get().getContext();
    }

    @Override
    protected void onCancelled() {
        // no op currently.
    }

    /**
     * Carries the response to onPostExecute; the response may be null, which means no callback.
     */
    public static class Result {
        private final RecordImpressionsResponse hintResponse;

        public Result(RecordImpressionsResponse hintResponse) {
            this.hintResponse = hintResponse;
        }

        public RecordImpressionsResponse getHintResponse() {
            return hintResponse;
        }
    }
}
