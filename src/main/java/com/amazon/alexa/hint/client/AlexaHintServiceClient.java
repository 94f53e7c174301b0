package com.amazon.alexa.hint.client;

import amazon.knight.utils.MarketplaceUtils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Trace;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.alexa.hint.client.auth.AuthenticationManager;
import com.amazon.alexa.hint.client.impressions.RecordImpressionsAsyncTask;
import com.amazon.alexa.hint.client.impressions.RecordImpressionsCallback;
import com.amazon.alexa.hint.client.impressions.RecordImpressionsRequest;
import com.amazon.alexa.hint.client.impressions.RecordImpressionsResponse;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Client for the Alexa Hint Service.
 *
 */
public class AlexaHintServiceClient {
    static final String TAG = AlexaHintServiceClient.class.getSimpleName();

    private static final String METRICS_TOTAL_GET_HINT = "getHints";
    private static final String METRICS_TOTAL_RECORD_IMPRESSIONS = "recordImpressions";
    private static final String METRICS_PROGRAM_NAME = "AlexaHintServiceClient_Metrics";
    private static final int THREAD_POOL_SIZE = 5;

    private static AlexaHintServiceClient sAlexaHintServiceClient;

    /**
     * Held weakly so the client never keeps a Context alive. getContext may then return null, and
     * metrics are skipped.
     */
    private final WeakReference<Context> mContext;
    private final ExecutorService mExecutorService;
    private final MetricsManager mMetricsManager;
    private final AuthenticationManager mAuthenticationManager;
    private final MarketplaceUtils mMarketplaceUtils;
    private final EndpointResolver mEndpointResolver;
    private final ContextualMetadataSupplier mContextualMetadataSupplier;
    private String mHintBaseUrl;

    /**
     * Hint Callback.
     */
    public interface Callback {

        /**
         * Called when Hint is received from a request.
         * @param requestId A unique identifier for a request associated with a response
         * @param response The hint response
         */
        void onHintResponse(String requestId, HintResponse response);

        /**
         * Called when an error occurs while retrieving a Hint
         * @param requestId A unique identifier for a request associated with a response
         * @param error The hint error
         */
        void onHintError(String requestId, HintError error);
    }

    /**
     * Grabs the singleton for the AlexaHintServiceClient
     * @param context Context.
     */
    public static AlexaHintServiceClient getInstance(Context context) {
        // Created lazily from the application context. Later calls ignore their context argument
        // and return the first instance.
        if (sAlexaHintServiceClient == null) {
            sAlexaHintServiceClient = new AlexaHintServiceClient(context.getApplicationContext());
        }
        return sAlexaHintServiceClient;
    }

    /**
     * Default wiring: a fixed pool of 5 threads runs all hint and impression tasks.
     */
    private AlexaHintServiceClient(Context context) {
        this(context, AuthenticationManager.getInstance(context),
                MetricsManager.getInstance(), MarketplaceUtils.getInstance(context),
                Executors.newFixedThreadPool(THREAD_POOL_SIZE),
                EndpointResolver.getInstance(MarketplaceUtils.getInstance(context)),
                new ContextualMetadataSupplier());
    }

    /**
     * Package-private so collaborators can be injected.
     */
    AlexaHintServiceClient(
            Context context,
            AuthenticationManager authenticationManager,
            MetricsManager metricsManager,
            MarketplaceUtils marketplaceUtils,
            ExecutorService executorService,
            EndpointResolver endpointResolver,
            ContextualMetadataSupplier contextualMetadataSupplier) {
        this.mContext = new WeakReference<Context>(context);
        this.mMetricsManager = metricsManager;
        this.mAuthenticationManager = authenticationManager;
        this.mMarketplaceUtils = marketplaceUtils;
        this.mExecutorService = executorService;
        this.mEndpointResolver = endpointResolver;
        this.mContextualMetadataSupplier = contextualMetadataSupplier;
        // Resolved once here and kept until updateUrl runs again. While it is null, buildURL
        // returns null.
        updateUrl(context);
    }

    /**
     * Record impressions to the impressions endpoint.
     * @param recordImpressionsRequest The impressions request to record
     * @param cb Callback for receiving the status of when the request executed
     * @return Returns a unique identifier associated with the record impression request
     */
    public String recordImpressionsAsync(RecordImpressionsRequest recordImpressionsRequest,
                                         RecordImpressionsCallback cb) {
        String requestId = "";
        try {
            recordMetrics(recordImpressionsRequest);
            Trace.beginSection("HintClient.recordImpressionsAsync");
            // The id is set before submission, so a rejected task reports the same id the caller
            // gets back.
            requestId = UUID.randomUUID().toString();
            new RecordImpressionsAsyncTask(
                            this, requestId, recordImpressionsRequest, cb, mMarketplaceUtils)
                    .executeOnExecutor(mExecutorService, mAuthenticationManager);
        } catch (RejectedExecutionException e) {
            Log.e(TAG, "Unable to submit async task");
            if (cb != null) {
                // No request was sent, so the response carries -1 instead of an HTTP status.
                cb.onRecordImpressionError(
                        requestId, new RecordImpressionsResponse(-1));
            }
        } finally {
            Trace.endSection();
        }
        return requestId;
    }

    /**
     * Get hints from the hint endpoint.
     * @param hintRequest The hint request to get results from
     * @param cb Callback for receiving the hints from the request
     * @return Returns a unique identifier associated with the get hints request
     */
    public String getHints(HintRequest hintRequest, Callback cb) {
        Trace.beginSection("HintClient.getHints");
        String requestId = "";
        try {
            recordMetrics(hintRequest);
            // The id is set before submission, so the error callback and the return value carry
            // the same id.
            requestId = UUID.randomUUID().toString();
            new GetHintsAsyncTask(this, requestId, hintRequest, cb)
                    .executeOnExecutor(mExecutorService, mAuthenticationManager);
        } catch (RejectedExecutionException e) {
            Log.e(TAG, "Unable to submit async task");
            if (cb != null) {
                cb.onHintError(requestId, new HintError(requestId, e));
            }
        } finally {
            Trace.endSection();
        }
        return requestId;
    }

    /**
     * Records a total count, then a count keyed by domain and application with the event type as
     * metadata. Empty values get placeholder names, so every request is counted.
     */
    void recordMetrics(HintRequest hintRequest) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        mMetricsManager.recordOccurrence(
                context, METRICS_PROGRAM_NAME, METRICS_TOTAL_GET_HINT, METRICS_TOTAL_GET_HINT, null);
        String domain = hintRequest.getDomainName();
        if (TextUtils.isEmpty(domain)) {
            domain = "__No_Domain__";
        }
        String eventApplication = hintRequest.getApplication();
        if (TextUtils.isEmpty(eventApplication)) {
            eventApplication = "__No_Application__";
        }
        String eventType = hintRequest.getEventType();
        if (TextUtils.isEmpty(eventType)) {
            eventType = "__No_EventType__";
        }
        MetricsManager.MetadataBuilder metadataBuilder =
                new MetricsManager.MetadataBuilder().add("Event_Type", eventType);
        mMetricsManager.recordOccurrence(
                context, METRICS_PROGRAM_NAME, domain, eventApplication, metadataBuilder);
    }

    /**
     * Same scheme as the hint metrics, under the impressions total.
     */
    void recordMetrics(RecordImpressionsRequest request) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        mMetricsManager.recordOccurrence(
                context,
                METRICS_PROGRAM_NAME,
                METRICS_TOTAL_RECORD_IMPRESSIONS,
                METRICS_TOTAL_RECORD_IMPRESSIONS,
                null);
        String domain = request.getDomain();
        if (TextUtils.isEmpty(domain)) {
            domain = "__No_Domain__";
        }
        String eventApplication = request.getApplication();
        if (TextUtils.isEmpty(eventApplication)) {
            eventApplication = "__No_Application__";
        }
        String eventType = request.getEventType();
        if (TextUtils.isEmpty(eventType)) {
            eventType = "__No_EventType__";
        }
        MetricsManager.MetadataBuilder metadataBuilder =
                new MetricsManager.MetadataBuilder().add("Event_Type", eventType);
        mMetricsManager.recordOccurrence(
                context, METRICS_PROGRAM_NAME, domain, eventApplication, metadataBuilder);
    }

    /**
     * Builds the URL for the endpoint. Includes all the query parameters and path.
     * @param hintRequest The hint request used to generate the URL
     * @param wakeword The current wakeword for the device
     * @param contextualMetadata A string in JSON format containing contextual metadata (e.g. freetime
     *     active)
     */
    URL buildURL(HintRequest hintRequest, String wakeword, String contextualMetadata)
            throws MalformedURLException {
        String baseUrl = this.mHintBaseUrl;
        // Null when no endpoint was resolved. The caller then gets a null URL, not an exception.
        if (baseUrl == null) {
            return null;
        }
        Uri.Builder uriBuilder =
                Uri.parse(baseUrl)
                        .buildUpon()
                        .appendQueryParameter("domain", hintRequest.getDomainName())
                        .appendQueryParameter("eventType", hintRequest.getEventType());

        // A limit of 0 or less leaves the parameter out.
        if (hintRequest.getLimit() > 0) {
            uriBuilder.appendQueryParameter("limit", String.valueOf(hintRequest.getLimit()));
        }
        if (!TextUtils.isEmpty(hintRequest.getApplication())) {
            uriBuilder.appendQueryParameter("application", hintRequest.getApplication());
        }
        boolean sendWakeword = hintRequest.shouldSendWakeword();
        // The wakeword is sent only when the request opts in and a non-empty wakeword is known.
        if (sendWakeword && !TextUtils.isEmpty(wakeword)) {
            uriBuilder.appendQueryParameter("wakeword", wakeword);
        }
        boolean sendLocale = hintRequest.shouldSendLocale();
        if (sendLocale) {
            Locale locale = hintRequest.getLocale();
            // Needs both a language and a country. For example, en_US is sent as "en-US", while a
            // bare "en" is dropped.
            if (isValidLocale(locale)) {
                uriBuilder.appendQueryParameter("locale", locale.toLanguageTag());
            }
        }
        if (!TextUtils.isEmpty(hintRequest.getCountryOfResidence())) {
            uriBuilder.appendQueryParameter("cor", hintRequest.getCountryOfResidence());
        }
        // Both parts are required. For example, name "a.b" and version "1.2" give libraryId
        // "a.b__1.2".
        if (!TextUtils.isEmpty(hintRequest.getClientPackageName())
                && !TextUtils.isEmpty(hintRequest.getClientPackageVersion())) {
            uriBuilder.appendQueryParameter(
                    "libraryId",
                    String.format(
                            "%s__%s",
                            hintRequest.getClientPackageName(), hintRequest.getClientPackageVersion()));
        }

        // Always appended, unlike the optional parameters above.
        uriBuilder.appendQueryParameter("contextualMetadata", contextualMetadata);

        String hintUrl = uriBuilder.toString();
        Log.d(TAG, "final url: " + hintUrl);
        return new URL(hintUrl);
    }

    /** Returns the context. */
    public Context getContext() {
        return mContext.get();
    }

    ContextualMetadataSupplier getContextualMetadataSupplier() {
        return mContextualMetadataSupplier;
    }

    /**
     * Re-resolves the base URL. Later buildURL calls use the new value.
     */
    void updateUrl(Context context) {
        mHintBaseUrl = getBaseUrl(context);
        Log.d(TAG, "Using Alexa Hint Service URL: " + mHintBaseUrl);
    }

    /** Builds the base URL to send requests to. */
    public String getBaseUrl(Context context) {
        return mEndpointResolver.resolveEndpoint(
                context, isUserDebugBuild());
    }

    /**
     * Only "userdebug" builds return true. "user" and "eng" builds return false.
     */
    private static boolean isUserDebugBuild() {
        return "userdebug".equals(Build.TYPE);
    }

    /**
     * Indicates whether or not a HintClient should try to retry the associated HintRequest
     *
     * @param hintError The HintError to evaluate.
     * @return true if the request should be retried, false otherwise.
     */
    public static boolean shouldRetry(HintError hintError) {
        // Only HTTP 500 counts as retryable. Every other code, including other 5xx codes, does
        // not.
        return hintError.getHintServiceResponseCode() == HttpURLConnection.HTTP_INTERNAL_ERROR;
    }

    /**
     * False for null, or when the language or the country is empty.
     */
    boolean isValidLocale(Locale locale) {
        if (locale == null) {
            return false;
        }

        return !(TextUtils.isEmpty(locale.getCountry()) || TextUtils.isEmpty(locale.getLanguage()));
    }
}
