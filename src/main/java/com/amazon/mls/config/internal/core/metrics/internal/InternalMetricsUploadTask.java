/*
 * Drains the counters collected by InternalMetrics and adds one counter recording how many were
 * drained. It then groups them by the upload endpoint chosen from each counter's marketplace ID
 * and uploads each group as gzip-compressed JSON in chunks of at most 500. execute is the entry
 * point: it calls groupCountersByRegion, then calls uploadCounters once for each endpoint that
 * received counters. uploadCounters turns each chunk into text with SushiSerializer and passes it
 * to the JSONUploader held by the task. Upload failures are logged per chunk and are never thrown
 * out of execute.
 */
package com.amazon.mls.config.internal.core.metrics.internal;

import com.amazon.mls.config.ConfigurationApi;
import com.amazon.mls.config.internal.core.configuration.Region;
import com.amazon.mls.config.internal.core.exceptions.ClientSideException;
import com.amazon.mls.config.internal.core.exceptions.ServerSideException;
import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.internal.core.metrics.InternalMetrics;
import com.amazon.mls.config.internal.core.network.JSONUploader;
import com.amazon.mls.config.internal.core.network.SushiEndpoint;
import com.amazon.mls.config.internal.core.processing.Task;
import com.amazon.mls.config.metadata.CommonMetadataKeys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Task which uploads the metrics produced by {@link InternalMetrics}.
 *
 */
public class InternalMetricsUploadTask extends Task {
    /** Max number of events per request to Sushi */
    private static final int SUSHI_MAX_EVENTS = 500;

    /** Source group used in the Sushi upload */
    private static final String SUSHI_SOURCE_GROUP = "com.amazon.eel.mls.pmet.nexus";

    /** Uploads counters produced by {@link InternalMetrics} */
    private final JSONUploader uploader;

    /**
     * The source group is appended to each endpoint's events path, so every upload from this task
     * goes to the same group on whichever regional host is picked.
     */
    public InternalMetricsUploadTask() {
        uploader = new JSONUploader(SUSHI_SOURCE_GROUP);
        LogcatProxy.log("Created upload task with source group " + SUSHI_SOURCE_GROUP);
    }

    @Override
    public void execute() {
        // Nothing in this task re-adds counters to InternalMetrics after a failed upload, and the
        // returned list must accept add for the next step.
        final List<Counter> counters = InternalMetrics.getCountersAndDelete();

        if (counters.size() > 0) {
            // The batch size is read before the add, so for 3 drained counters this counter holds
            // 3 and the list grows to 4; it is then grouped and uploaded like the rest.
            counters.add(new Counter("core_internal_metrics_batch_size_d", counters.size()));

            Map<SushiEndpoint, List<Counter>> countersMappedByRegion = groupCountersByRegion(counters);
            // Iterating the enum rather than the map sends uploads in declaration order, NA, EU,
            // FE, CN, and skips endpoints that got no counters.
            for (SushiEndpoint endpoint : SushiEndpoint.values()) {
                if (countersMappedByRegion.containsKey(endpoint)) {
                    List<Counter> countersSendingToRegion = countersMappedByRegion.get(endpoint);
                    if (countersSendingToRegion != null) {
                        uploadCounters(countersSendingToRegion, endpoint);
                    }
                }
            }
        } else {
            LogcatProxy.logForAutomation("No internal counters to upload.");
        }
    }

    private void uploadCounters(List<Counter> counters, SushiEndpoint endpoint) {
        // Upload events in chunks if upload size is too large.
        for (int index = 0; index < counters.size(); index += SUSHI_MAX_EVENTS) {
            // Chunks are half-open ranges: with 1201 counters, index takes 0, 500 and 1000, and
            // the sublists cover 0–499, 500–999 and 1000–1200; an empty list runs no iterations.
            final String eventsJSON = SushiSerializer.formatCounters(
                    counters.subList(index,
                            Math.min(counters.size(), index + SUSHI_MAX_EVENTS))
            );

            LogcatProxy.log("Attempting to upload " + counters.size() + " events to Sushi endpoint" +
                    endpoint.getEndpoint());
            try {
                // A false result or a client or server exception only ends this chunk; the loop
                // still tries the remaining chunks for the same endpoint.
                final boolean uploadSuccess = uploader.uploadString(eventsJSON, endpoint);
                if (uploadSuccess) {
                    // We've successfully uploaded data to Sushi.
                    LogcatProxy.logForAutomation("Upload of internal metrics successful");
                } else {
                    LogcatProxy.log(LogLevel.WARN, "Upload of internal metrics failed");
                }
            } catch (ServerSideException | ClientSideException exception) {
                LogcatProxy.log("Upload of internal metrics failed", exception);
            }
        }
    }

    private static Map<SushiEndpoint, List<Counter>> groupCountersByRegion(List<Counter> counters) {
        Map<SushiEndpoint, List<Counter>> output = new HashMap<>();
        for (Counter counter : counters) {
            String marketplaceId = counter.getObfMarketplaceId();
            // The marketplace ID captured on the counter when it was created wins; the current
            // configuration is read only when that ID is null, which covers counters made before
            // configuration was ready.
            if (marketplaceId == null) {
                // Catching Exception also absorbs a NullPointerException from a missing instance,
                // metadata or snapshot anywhere in the chain, leaving the ID null.
                try {
                    marketplaceId = ConfigurationApi.getInstance().getEventMetadata().getMetadataSnapshot().getMetadata().get(
                            com.amazon.mls.config.metadata.CommonMetadataKeys.ObfuscatedMarketplaceId.getKeyValue()
                    );
                } catch (Exception exception) {
                    // Configuration not available yet; fall back to no marketplace ID.
                    marketplaceId = null;
                }
            }
            // Any Region not matched in getEndpointFromRegion maps to NA.
            SushiEndpoint endpoint = SushiEndpoint.getEndpointFromRegion(Region.getRegionFromMarketplace(marketplaceId));

            // Lists are created lazily, so only endpoints that actually receive a counter become
            // keys, which execute relies on when it checks containsKey.
            if (!output.containsKey(endpoint)) {
                output.put(endpoint, new ArrayList<Counter>());
            }
            output.get(endpoint).add(counter);
        }
        return output;
    }
}
