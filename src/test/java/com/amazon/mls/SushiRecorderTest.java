package com.amazon.mls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazon.mls.api.events.pmet.PmetEvent;
import com.amazon.mls.api.internal.EventWithMetadata;
import com.amazon.mls.config.internal.core.network.SushiEndpoint;
import com.amazon.mls.config.internal.defaults.TransportedEvent;
import com.amazon.mls.config.internal.sushi.SushiFile;
import com.amazon.mls.config.internal.sushi.SushiRecorder;
import com.amazon.mls.config.internal.sushi.storage.FileRing;
import com.amazon.mls.config.internal.sushi.storage.FileRingLoader;
import com.amazon.mls.config.metadata.CommonMetadataKeys;
import com.amazon.mls.config.metadata.EmptyMetadata;
import com.amazon.mls.config.metadata.EventMetadata;
import com.amazon.mls.config.metadata.EventMetadataSnapshot;
import com.amazon.mls.standin.TelemetryServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SushiRecorderTest {
    /**
     * A new folder for each test, removed afterwards, so ring and writer files never carry over
     * between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Only the upload test sets this; tearDown checks for null because the other tests never start
     * a server.
     */
    private TelemetryServer server;

    @After
    public void tearDown() {
        System.clearProperty(SushiEndpoint.ENDPOINT_OVERRIDE_PROPERTY);
        if (server != null) {
            server.stop();
        }
    }

    /**
     * The third argument is fixed at 1 << 20 (1,048,576), and the context is the Robolectric
     * application; each test passes its own source group.
     */
    private SushiRecorder recorder(File dir, String sourceGroup) {
        return SushiRecorder.getSushiRecorderInstance(dir, sourceGroup, 1 << 20, RuntimeEnvironment.getApplication());
    }

    /**
     * The name becomes the event's metric key, which the upload test later finds in the request
     * body as "metricKey".
     */
    private static TransportedEvent event(String name, EventMetadata metadata) {
        return new TransportedEvent(new EventWithMetadata(new PmetEvent("test", name, 1), metadata));
    }

    /**
     * File.list gives no fixed order, so the names are sorted to make list equality hold; a
     * missing directory would make list return null and fail here.
     */
    private static List<String> names(File dir) {
        final String[] names = dir.list();
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    @Test
    public void fullFileRollsOverIntoTheRing() {
        final File dir = tmp.getRoot();
        final SushiRecorder recorder = recorder(dir, "rollover");
        // Writes 501 events, i from 0 to 500, one more than the file takes.
        for (int i = 0; i <= 500; i++) {
            recorder.write(event("e" + i, new EmptyMetadata()));
        }
        // The 501st event closed the full file (500 events) into the ring and started a new one.
        assertEquals(Collections.singletonList("v2_1_NA_500"), names(new File(dir, "file_ring")));
        // Only the new open file, holding the 501st event, is left in writer/.
        assertEquals(Collections.singletonList("v2_1_na"), names(new File(dir, "writer")));
    }

    @Test
    public void eventWithoutMarketplaceGoesToNaAndRegionChangeRollsOver() {
        final File dir = tmp.getRoot();
        final SushiRecorder recorder = recorder(dir, "regions");
        // With no marketplace id in its metadata the event is filed under NA.
        recorder.write(event("no-marketplace", new EmptyMetadata()));
        // Metadata carrying a marketplace id under the key the recorder reads.
        final EventMetadataSnapshot eu = new EventMetadataSnapshot(Collections.singletonMap(
                CommonMetadataKeys.ObfuscatedMarketplaceId.getKeyValue(), "A1PA6795UKMFR9"));
        recorder.write(event("eu", new EventMetadata() {
            @Override
            public EventMetadataSnapshot getMetadataSnapshot() {
                return eu;
            }
        }));
        // The change of region closed the NA file holding one event into the ring, and the second
        // event started a file whose name ends in eu.
        assertEquals(Collections.singletonList("v2_1_NA_1"), names(new File(dir, "file_ring")));
        assertEquals(Collections.singletonList("v2_1_eu"), names(new File(dir, "writer")));
    }

    @Test
    public void ringDropsOldestFileAndReloadsTheRest() throws Exception {
        // 4000 bytes of 'x' are gzipped only to learn their compressed length, which sizes the
        // ring below.
        final byte[] content = new byte[4000];
        Arrays.fill(content, (byte) 'x');
        final ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write(content);
        }
        final long zippedLength = zipped.size();
        final File dir = tmp.getRoot();

        // The ring's limit is two and a half compressed files. If the content gzipped to 40 bytes,
        // the limit would be 100: two files (80) fit but three (120) do not, so the third add must
        // drop the first.
        final FileRing ring = new FileRingLoader(dir, zippedLength * 5 / 2).loadFileRing();
        for (int i = 0; i < 3; i++) {
            final File file = tmp.newFile("closed" + i);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(content);
            }
            // Each file is marked EU with event counts 1, 2 and 3 and its uncompressed length of
            // 4000.
            ring.addFile(new SushiFile.Builder().withSupportFile(file).withDestinationRegion(
                    com.amazon.mls.config.internal.core.configuration.Region.EU)
                    .withEventCount(i + 1).withFileLength(content.length).build());
        }
        // The ring assigned ids 1 to 3 in the order the files were added, and it dropped id 1, the
        // oldest.
        assertEquals(Arrays.asList("v2_2_EU_2", "v2_3_EU_3"), names(new File(dir, "file_ring")));

        // A second loader over the same directory rebuilds the ring from the file names alone,
        // oldest first.
        final List<SushiFile> reloaded = new FileRingLoader(dir, zippedLength * 5 / 2).loadFileRing().getFiles();
        assertEquals(2, reloaded.size());
        assertEquals(2, reloaded.get(0).getFileId());
        assertEquals(3, reloaded.get(1).getEventCount());
    }

    @Test
    public void uploadRefusedByServerStaysAndIsRetried() throws Exception {
        server = new TelemetryServer().start(0);
        System.setProperty(SushiEndpoint.ENDPOINT_OVERRIDE_PROPERTY, server.getBaseUrl());
        final File dir = tmp.getRoot();
        final SushiRecorder recorder = recorder(dir, "retry-group");
        recorder.write(event("retried", new EmptyMetadata()));

        // The server refuses exactly one upload, so the first attempt below fails and the second
        // goes through.
        server.failNextUploads(1);
        recorder.upload();
        // The refused upload leaves the closed file in the ring for the next attempt.
        assertEquals(0, uploadsTo("retry-group").size());
        assertEquals(Collections.singletonList("v2_1_NA_1"), names(new File(dir, "file_ring")));

        recorder.upload();
        final List<TelemetryServer.Upload> uploads = uploadsTo("retry-group");
        assertEquals(1, uploads.size());
        assertTrue(uploads.get(0).body.contains("\"metricKey\":\"retried\""));
        // After the accepted upload the ring directory is empty.
        assertEquals(Collections.<String>emptyList(), names(new File(dir, "file_ring")));
    }

    /**
     * Keeps only the uploads whose source group matches, so uploads from other groups do not
     * count.
     */
    private List<TelemetryServer.Upload> uploadsTo(String sourceGroup) {
        final List<TelemetryServer.Upload> uploads = server.getUploads();
        uploads.removeIf(u -> !u.sourceGroup.equals(sourceGroup));
        return uploads;
    }
}
