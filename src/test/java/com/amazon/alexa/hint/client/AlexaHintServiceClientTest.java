/*
 * Runs the hint service client against a local hint server and checks the query it sends, how it
 * reads hint responses, its errors and impression recording. Setup routes the client to that
 * server through a system property honored on a debug build. It also seeds the device state the
 * client reads: a wakeword row, a device mode setting and the marketplace. Requests run on a
 * single-thread executor and answers come back through callbacks. Each test therefore polls,
 * idling the main looper between short sleeps, until its result slot is filled.
 */
package com.amazon.alexa.hint.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import amazon.knight.utils.MarketplaceUtils;
import amazon.speech.wakewordservice.WakewordProvider;

import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;

import com.amazon.alexa.hint.client.auth.AuthenticationManager;
import com.amazon.alexa.hint.client.impressions.RecordImpressionsCallback;
import com.amazon.alexa.hint.client.impressions.RecordImpressionsRequest;
import com.amazon.alexa.hint.client.impressions.RecordImpressionsResponse;
import com.amazon.alexa.hint.standin.HintServer;
import com.amazon.alexa.multimodal.settings.mapping.AlexaSettingsManagerFactory;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.settings.provider.settingsproxy.SettingsProxyProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class AlexaHintServiceClientTest {

    /**
     * Two hints: one with en_US caption and description, and one with no localized content. The
     * first test expects only the first hint back.
     */
    private static final String HINTS = "{\"_embedded\":{\"hints\":["
            + "{\"id\":\"h1\",\"localizedContent\":{\"en_US\":"
            + "{\"captionText\":\"Try: hang up\",\"descriptionText\":\"Ends the call\"}}},"
            + "{\"id\":\"no-content\"}]}}";

    private final Application mApp = RuntimeEnvironment.getApplication();
    private HintServer mServer;
    private AlexaHintServiceClient mClient;
    /**
     * One-element array so the anonymous callback can store into it. It holds whatever the last
     * callback delivered, a HintResponse or a HintError, and each test casts it to the type it
     * expects.
     */
    private final Object[] mResult = new Object[1];

    private final AlexaHintServiceClient.Callback mCallback = new AlexaHintServiceClient.Callback() {
        @Override
        public void onHintResponse(String requestId, HintResponse response) {
            mResult[0] = response;
        }

        @Override
        public void onHintError(String requestId, HintError error) {
            mResult[0] = error;
        }
    };

    @Before
    public void setUp() throws Exception {
        mServer = new HintServer(0);
        // Only the COMMS domain has hints; any other domain has none, which the 204 test relies
        // on.
        mServer.putHints("COMMS", HINTS);
        // The client takes a userdebug build's system property over its endpoint strings.
        ShadowBuild.setType("userdebug");
        ShadowSystemProperties.override("alexa.hintServiceUrl", mServer.getBaseUrl() + "/na/hints");
        ContentValues wakeword = new ContentValues();
        // The model name is stored lowercase, and the query and impression body expect it back
        // with a leading capital.
        wakeword.put("model_name", "alexa");
        wakeword.put("model_status", 1);
        Robolectric.setupContentProvider(WakewordProvider.class, WakewordProvider.AUTHORITY)
                .insert(Uri.parse("content://" + WakewordProvider.AUTHORITY + "/wakeword_model"), wakeword);
        Robolectric.setupContentProvider(SettingsProxyProvider.class, SettingsProxyProvider.AUTHORITY);
        // This device mode is expected to appear in the query as the enabled flag in the
        // contextual metadata.
        new AlexaSettingsManagerFactory().getAlexaSettingsManager(mApp)
                .putString("device_op_mode", "CHILD_DIRECTED");
        MarketplaceUtils marketplaceUtils = MarketplaceUtils.getInstance(mApp);
        // The single-thread executor runs the request off the test thread, which is why results
        // must be polled.
        mClient = new AlexaHintServiceClient(mApp, AuthenticationManager.getInstance(mApp),
                MetricsManager.getInstance(), marketplaceUtils, Executors.newSingleThreadExecutor(),
                new EndpointResolver(marketplaceUtils), new ContextualMetadataSupplier());
    }

    @After
    public void tearDown() {
        // Clears the account property that one test sets, so it does not carry into later tests in
        // the same JVM.
        System.clearProperty(MAPAccountManager.ACCOUNT_PROPERTY);
        mServer.stop();
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds, idling the main looper each round so a
     * callback posted there can run; fails if nothing arrived.
     */
    private Object awaitResult() throws InterruptedException {
        for (int i = 0; i < 500 && mResult[0] == null; i++) {
            Thread.sleep(10);
            ShadowLooper.shadowMainLooper().idle();
        }
        assertNotNull("no answer", mResult[0]);
        return mResult[0];
    }

    @Test
    public void getsHintsWithTheDevicesContext() throws Exception {
        mClient.getHints(new HintRequest.Builder("COMMS", "Call_Active")
                .setApplication("CALLING").setLimit(2).build(), mCallback);

        HintResponse response = (HintResponse) awaitResult();
        // Limit 2 with two hints served, yet only one comes back: the hint without localized
        // content is dropped.
        assertEquals(1, response.getHints().length);
        assertEquals("Try: hang up", response.getHints()[0].getHintContent(Locale.US).getCaption());

        // The server records each query's parameters in order; entry 0 is this request's.
        Map<String, String> query = mServer.getHintQueries().get(0);
        assertEquals("Call_Active", query.get("eventType"));
        assertEquals("CALLING", query.get("application"));
        assertEquals("2", query.get("limit"));
        assertEquals("Alexa", query.get("wakeword"));
        // The locale is the JVM default as a language tag; the request does not set one.
        assertEquals(Locale.getDefault().toLanguageTag(), query.get("locale"));
        assertEquals("{\"freeTimeEnabled\":true}", query.get("contextualMetadata"));
    }

    @Test
    public void readsHintsFollowedByOtherKeys() throws Exception {
        // Inside _embedded, hints is followed by size, and _links follows _embedded, so the reader
        // must go past keys it does not use after the array.
        mServer.putHints("COMMS", "{\"_embedded\":{\"hints\":[{\"id\":\"h1\",\"localizedContent\":{\"en_US\":"
                + "{\"captionText\":\"Try: hang up\",\"descriptionText\":\"Ends the call\"}}}],\"size\":1},"
                + "\"_links\":{\"self\":{\"href\":\"/hints\"}}}");

        mClient.getHints(new HintRequest.Builder("COMMS", "Call_Active").build(), mCallback);

        HintResponse response = (HintResponse) awaitResult();
        assertEquals("Try: hang up", response.getHints()[0].getHintContent(Locale.US).getCaption());
    }

    @Test
    public void reportsNoHintsAsANonRetryableError() throws Exception {
        // No hints are stored for TIMERS, so the server answers 204 and the client reports that as
        // an error.
        mClient.getHints(new HintRequest.Builder("TIMERS").build(), mCallback);

        HintError error = (HintError) awaitResult();
        assertEquals(204, error.getHintServiceResponseCode());
        // A 204 is classed as not worth retrying.
        assertFalse(AlexaHintServiceClient.shouldRetry(error));
    }

    @Test
    public void refusesToAskWhenNoOneIsSignedIn() throws Exception {
        // An empty account property means no signed-in account. The client must fail before any
        // request, so the server records no query.
        System.setProperty(MAPAccountManager.ACCOUNT_PROPERTY, "");

        mClient.getHints(new HintRequest.Builder("COMMS").build(), mCallback);

        HintError error = (HintError) awaitResult();
        assertTrue(error.getMessage().contains("Please Sign in"));
        assertTrue(mServer.getHintQueries().isEmpty());
    }

    @Test
    public void recordsImpressions() throws Exception {
        final RecordImpressionsResponse[] answer = new RecordImpressionsResponse[1];
        RecordImpressionsRequest request = RecordImpressionsRequest.builder()
                .domain("COMMS").eventType("Call_Active").locale("en-US")
                .impressions(Collections.singletonList(
                        new RecordImpressionsRequest.HintImpression("h1", 1000L)))
                .build();
        mClient.recordImpressionsAsync(request, new RecordImpressionsCallback() {
            @Override
            public void onRecordImpressionResponse(String requestId, RecordImpressionsResponse r) {
                answer[0] = r;
            }

            @Override
            public void onRecordImpressionError(String requestId, RecordImpressionsResponse r) {
                answer[0] = r;
            }
        });
        // Same polling as awaitResult, but on this test's own slot, since impression callbacks
        // deliver a different type.
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            Thread.sleep(10);
            ShadowLooper.shadowMainLooper().idle();
        }

        // Both callbacks store into the same slot, so the status code, not which callback ran,
        // decides the outcome.
        assertEquals(200, answer[0].getHttpStatusCode());
        JSONObject body = new JSONObject(mServer.getImpressions().get(0));
        assertEquals("Alexa", body.getString("wakeword"));
        assertEquals("h1", body.getJSONArray("impressions").getJSONObject(0).getString("hintId"));
        // The body's marketplace id must equal the one MarketplaceUtils reports for this app.
        assertEquals(MarketplaceUtils.getInstance(mApp).getMarketplace().obfuscatedId,
                body.getString("obfuscatedMarketplaceId"));
    }
}
