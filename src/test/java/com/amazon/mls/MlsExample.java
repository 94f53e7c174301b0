/*
 * The order of steps matters. The endpoint property is set before configuration, one event is
 * logged and held before buildOnce, and an Activity is set up so that pausing and stopping it
 * later takes the app to the background. Everything is printed to standard output and nothing is
 * asserted, so the test passes unless a step throws.
 */
package com.amazon.mls;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.amazon.mls.api.events.pmet.PmetEvent;
import com.amazon.mls.api.internal.BufferedLogger;
import com.amazon.mls.api.loggers.Logger;
import com.amazon.mls.config.ConfigurationApi;
import com.amazon.mls.config.internal.core.network.SushiEndpoint;
import com.amazon.mls.config.metadata.CommonMetadataKeys;
import com.amazon.mls.config.metadata.EventMetadata;
import com.amazon.mls.config.metadata.EventMetadataSnapshot;
import com.amazon.mls.config.settings.RuntimeSettings;
import com.amazon.mls.standin.TelemetryServer;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Configures MLS, logs a few metric events, lets the app go to the background (which uploads the
 * written file) and prints what the stand-in telemetry server received.
 */
@RunWith(RobolectricTestRunner.class)
public class MlsExample {
    @Test
    public void run() throws Exception {
        final TelemetryServer server = new TelemetryServer().start(0);
        // This must precede buildOnce so that uploads go to the local server.
        System.setProperty(SushiEndpoint.ENDPOINT_OVERRIDE_PROPERTY, server.getBaseUrl());
        System.out.println("Stand-in telemetry server at " + server.getBaseUrl());

        // Held until MLS is configured, then logged through the configured logger.
        final Logger logger = new BufferedLogger(ConfigurationApi.getInstance(),
                event -> ConfigurationApi.getInstance().getLoggerFactory().getLogger().log(event));
        logger.log(new PmetEvent("example", "app_start", 1));
        // app_start stays in the BufferedLogger until configuration completes.
        System.out.println("Logged app_start before configuration (held)");

        final Map<String, String> metadata = new HashMap<>();
        metadata.put(CommonMetadataKeys.ApplicationName.getKeyValue(), "ExampleApp");
        metadata.put(CommonMetadataKeys.ApplicationVersion.getKeyValue(), "1.0");
        metadata.put(CommonMetadataKeys.ObfuscatedMarketplaceId.getKeyValue(), "ATVPDKIKX0DER");
        final EventMetadataSnapshot snapshot = new EventMetadataSnapshot(metadata);
        // The files are written under the Robolectric application's files directory, in an "mls"
        // folder.
        final File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "mls");
        new ConfigurationApi.GlobalInstanceBuilder(new RuntimeSettings(RuntimeEnvironment.getApplication(),
                "com.amazon.comms.example", dir, 10 << 20))
                .withEventMetadata(new EventMetadata() {
                    @Override
                    public EventMetadataSnapshot getMetadataSnapshot() {
                        return snapshot;
                    }
                }).buildOnce();
        System.out.println("Configured MLS in " + dir);
        // The activity is set up after configuration, so that its later pause and stop are the
        // background transition.
        final ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();

        // These events are logged after configuration and go straight to the configured logger.
        logger.log(new PmetEvent("example", "call_started", 1));
        logger.log(new PmetEvent("example", "call_duration_s", 42.5));
        System.out.println("Logged call_started and call_duration_s");

        // Going to the background uploads what was written (the library writes and uploads on one
        // thread, in turn).
        activity.pause().stop();
        // Runs the main-looper tasks that fall due within the next 800 ms of Robolectric's clock,
        // so work posted by the stop can happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // Waits up to about 10 seconds of real time for an upload; if none arrives, the loop below
        // prints nothing.
        for (int i = 0; i < 100 && server.getUploads().isEmpty(); i++) {
            Thread.sleep(100);
        }

        for (TelemetryServer.Upload upload : server.getUploads()) {
            System.out.println("Server received for source group " + upload.sourceGroup
                    + " (uploaded at " + upload.uploadTimestamp + "):");
            // Each upload body holds an "events" array whose entries carry a "data" object;
            // getString throws if metricKey, serviceName or schemaId is missing.
            final JSONArray events = new JSONObject(upload.body).getJSONArray("events");
            for (int i = 0; i < events.length(); i++) {
                final JSONObject data = events.getJSONObject(i).getJSONObject("data");
                System.out.println("  " + data.getString("metricKey") + " = " + data.get("value")
                        + " (" + data.getString("serviceName") + ", " + data.getString("schemaId") + ")");
            }
        }
        server.stop();
    }
}
