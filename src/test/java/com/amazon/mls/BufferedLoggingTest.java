/*
 * Logs two PmetEvents through a BufferedLogger before MLS is configured, then configures MLS once
 * with a temporary directory and fixed metadata. It waits for the held events to appear in the
 * writer file and then forces an upload to a local TelemetryServer. The endpoint override property
 * is set before configuration so that uploads reach that server, and it is cleared in finally
 * along with stopping the server. Uploads are sorted by source group: the app's group carries the
 * events and a separate group carries the internal counters.
 */
package com.amazon.mls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amazon.mls.api.events.pmet.PmetEvent;
import com.amazon.mls.api.internal.BufferedLogger;
import com.amazon.mls.api.loggers.Logger;
import com.amazon.mls.config.ConfigurationApi;
import com.amazon.mls.config.internal.core.metrics.InternalMetrics;
import com.amazon.mls.config.internal.core.network.SushiEndpoint;
import com.amazon.mls.config.internal.sushi.SushiRecorder;
import com.amazon.mls.config.metadata.CommonMetadataKeys;
import com.amazon.mls.config.metadata.EventMetadata;
import com.amazon.mls.config.metadata.EventMetadataSnapshot;
import com.amazon.mls.config.settings.RuntimeSettings;
import com.amazon.mls.standin.TelemetryServer;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The only test that configures MLS (the configuration is once per process). */
@RunWith(RobolectricTestRunner.class)
public class BufferedLoggingTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void eventsLoggedBeforeConfigurationAreWrittenAndUploadedAfterIt() throws Exception {
        final TelemetryServer server = new TelemetryServer().start(0);
        // This must be set before buildOnce so that the configured uploader uses the local
        // server's URL.
        System.setProperty(SushiEndpoint.ENDPOINT_OVERRIDE_PROPERTY, server.getBaseUrl());
        try {
            // Held until MLS is configured, then logged through the configured logger.
            final Logger logger = new BufferedLogger(ConfigurationApi.getInstance(),
                    event -> ConfigurationApi.getInstance().getLoggerFactory().getLogger().log(event));
            // The lambda reaches the global logger only when it is called, so it can be created
            // before configuration exists.
            logger.log(new PmetEvent("test", "early-1", 1));
            logger.log(new PmetEvent("test", "early-2", 2));
            final File sushiDir = new File(tmp.getRoot(), "sushi_normal");
            // The absence of the sushi directory shows that nothing was written while MLS was
            // unconfigured.
            assertFalse(sushiDir.exists());

            final Map<String, String> metadata = new HashMap<>();
            metadata.put(CommonMetadataKeys.ObfuscatedMarketplaceId.getKeyValue(), "A1PA6795UKMFR9");
            metadata.put(CommonMetadataKeys.OperatingSystemName.getKeyValue(), "TestOS");
            final EventMetadataSnapshot snapshot = new EventMetadataSnapshot(metadata);
            // 1 << 20 is 1,048,576, and the same value is passed again when the recorder is
            // fetched for upload.
            new ConfigurationApi.GlobalInstanceBuilder(new RuntimeSettings(RuntimeEnvironment.getApplication(),
                    "buffered-app", tmp.getRoot(), 1 << 20))
                    .withEventMetadata(new EventMetadata() {
                        @Override
                        public EventMetadataSnapshot getMetadataSnapshot() {
                            return snapshot;
                        }
                    }).buildOnce();

            // Both held events reach the EU writer file.
            final File writerFile = new File(sushiDir, "writer/v2_1_eu");
            // Polls up to 100 times at 100 ms, about 10 seconds, until the file holds early-2; on
            // timeout it falls through and the assertions below fail.
            for (int i = 0; i < 100 && !(writerFile.exists()
                    && new String(Files.readAllBytes(writerFile.toPath()), "UTF-8").contains("early-2")); i++) {
                Thread.sleep(100);
            }
            // Logging a counter gives the separate nexus source group something to upload.
            InternalMetrics.logCounter("test_counter");
            // The upload is triggered directly, using the same directory, app name and size as the
            // configuration.
            SushiRecorder.getSushiRecorderInstance(sushiDir, "buffered-app", 1 << 20, null).upload();

            String events = null;
            String counters = null;
            // If a source group was uploaded more than once, the last body seen is the one kept.
            for (TelemetryServer.Upload upload : server.getUploads()) {
                if (upload.sourceGroup.equals("buffered-app")) {
                    events = upload.body;
                } else if (upload.sourceGroup.equals("com.amazon.eel.mls.pmet.nexus")) {
                    counters = upload.body;
                }
            }
            // Exactly two events must arrive, which rules out duplicates of the held events.
            assertEquals(2, new JSONObject(events).getJSONArray("events").length());
            assertTrue(events.contains("\"metricKey\":\"early-1\"") && events.contains("\"metricKey\":\"early-2\""));
            // Internal counters carry the OS name from its own metadata key.
            assertTrue(counters, counters.contains("\"os\":\"TestOS\""));
        } finally {
            System.clearProperty(SushiEndpoint.ENDPOINT_OVERRIDE_PROPERTY);
            server.stop();
        }
    }
}
