/*
 * Turns a list of counters into one JSON request body of the form {"events":[{"data":{...}},...]},
 * with one data object for each counter that serialized without error. formatCounters loops over
 * the counters and joins the events. formatEvent builds each data object, reading the application
 * name, version, operating system and marketplace ID from the current configuration snapshot on
 * every call. When configuration or a value is absent, it falls back to fixed defaults.
 * getMarketplaceId picks which marketplace ID goes into an event, and generateMessageId gives each
 * event a fresh random ID.
 */
package com.amazon.mls.config.internal.core.metrics.internal;

import com.amazon.mls.config.ConfigurationApi;
import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.metadata.CommonMetadataKeys;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializes counters into JSON strings accepted by Sushi.
 */
class SushiSerializer {
    // fallback values -----------------------------------------------------------------
    private static final String DEFAULT_OS_VALUE = "GenericAndroid";
    private static final String DEFAULT_SERVICE_VALUE = "Unknown";

    // metric constants ----------------------------------------------------------------
    private static final String DEFAULT_PRODUCER_ID = "mls-im-android";
    /**
     * Schema ID written unchanged into every event; the field keys below define the shape of each
     * data object.
     */
    private static final String CURRENT_PMET_SCHEMA_ID = "nexus.GenericMetric.4";
    /**
     * Key for the optional application version inside the dimensions map; unlike the keys below,
     * it is written only when the configuration supplies a version.
     */
    private static final String APP_VERSION_KEY = "app-version";

    // Sushi cloud event JSON constants ------------------------------------------------
    private static final String SCHEMA_ID_KEY = "schemaId";
    private static final String TIMESTAMP_KEY = "timestamp";
    private static final String PRODUCER_ID_KEY = "producerId";
    private static final String MESSAGE_ID_KEY = "messageId";
    private static final String SERVICE_NAME_KEY = "serviceName";
    private static final String METRIC_NAME_KEY = "metricKey";
    private static final String METRIC_VALUE_KEY = "value";
    private static final String UNIT_KEY = "unit";
    private static final String WEIGHT_KEY = "weight";
    private static final String MARKETPLACE_ID_KEY = "obfuscatedMarketplaceId";
    private static final String DIMENSIONS_KEY = "dimensions";
    /**
     * Dimensions are nested one level deep, as "dimensions":{"map":{"os":...,"app-version":...}}.
     */
    private static final String MAP_KEY = "map";
    private static final String OS_KEY = "os";
    /**
     * The marketplace ID is wrapped the same way, as {"string":id}, or written as JSON null.
     */
    private static final String STRING_KEY = "string";

    // Sushi response JSON constants ---------------------------------------------------
    private static final String SUSHI_EVENT_FORMAT = "{\"data\":%s}";
    private static final String SUSHI_EVENT_LIST_PREFIX = "{\"events\":[";
    private static final String SUSHI_EVENT_LIST_SUFFIX = "]}";
    private static final String SUSHI_EVENT_DELIMITER = ",";

    static String formatCounters(List<Counter> counters) {
        final StringBuilder ret = new StringBuilder();
        ret.append(SUSHI_EVENT_LIST_PREFIX);

        final int numCounters = counters.size();
        for (int i = 0; i < numCounters; ++i) {
            try {
                final String event = String.format(SUSHI_EVENT_FORMAT, SushiSerializer.formatEvent(counters.get(i)).toString());
                // The builder grows past the prefix only once an event is appended, so this check
                // puts a comma before every successful event except the first, and a failed first
                // counter leaves no leading comma. For counters A, B and C where B fails, the
                // output is {"events":[{"data":{A}},{"data":{C}}]}.
                if (ret.length() > SUSHI_EVENT_LIST_PREFIX.length()) {
                    ret.append(SUSHI_EVENT_DELIMITER);
                }
                ret.append(event);
            } catch (JSONException exception) {
                LogcatProxy.log(LogLevel.ERROR, "Failed to serialize counter to JSON", exception);
            }
        }
        ret.append(SUSHI_EVENT_LIST_SUFFIX);
        return ret.toString();
    }

    private static JSONObject formatEvent(Counter counter) throws JSONException {
        // Initialize fields gathered from current Configuration.
        // If we've already configured the system, we'll be able to grab metadata off the set configuration object.
        String os = null;
        String serviceName = null;
        String appVersion = null;
        String marketplaceId = null;
        final ConfigurationApi configurationApi = ConfigurationApi.getInstance();

        // Each link in the chain is checked before the snapshot map is read, so before
        // configuration exists all four values stay null and the defaults below apply.
        if (configurationApi != null &&
                ConfigurationApi.getInstance().getEventMetadata() != null &&
                ConfigurationApi.getInstance().getEventMetadata().getMetadataSnapshot() != null) {
            // If the system has already been initialized properly, we can get OS name/version data off the
            // EventMetadata object.
            Map<String, String> snapshotMap = ConfigurationApi.getInstance().getEventMetadata().getMetadataSnapshot().getMetadata();

            marketplaceId = snapshotMap.get(CommonMetadataKeys.ObfuscatedMarketplaceId.getKeyValue());
            serviceName = snapshotMap.get(com.amazon.mls.config.metadata.CommonMetadataKeys.ApplicationName.getKeyValue());
            appVersion = snapshotMap.get(com.amazon.mls.config.metadata.CommonMetadataKeys.ApplicationVersion.getKeyValue());
            os = snapshotMap.get(com.amazon.mls.config.metadata.CommonMetadataKeys.OperatingSystemName.getKeyValue());
        }

        JSONObject data = new JSONObject();
        data.put(SCHEMA_ID_KEY, CURRENT_PMET_SCHEMA_ID);
        // The timestamp is the counter's creation time in UTC to the minute, not the time of
        // serialization.
        data.put(TIMESTAMP_KEY, counter.getCreatedAt());
        data.put(PRODUCER_ID_KEY, DEFAULT_PRODUCER_ID);
        // A new random UUID per event, so the same counter serialized twice gets two different
        // message IDs.
        data.put(MESSAGE_ID_KEY, generateMessageId());
        data.put(SERVICE_NAME_KEY, serviceName == null ? DEFAULT_SERVICE_VALUE : serviceName);
        data.put(METRIC_NAME_KEY, counter.getCounterName());
        data.put(METRIC_VALUE_KEY, counter.getCounterValue());
        data.put(UNIT_KEY, counter.getMetricUnit().getName());
        data.put(WEIGHT_KEY, counter.getMetricWeight());
        data.put(MARKETPLACE_ID_KEY, getMarketplaceId(marketplaceId, counter));

        Map<String, String> dimensions = new HashMap<>();
        // os falls back to GenericAndroid, while app-version is left out entirely when unknown.
        dimensions.put(OS_KEY, os == null ? DEFAULT_OS_VALUE : os);
        if (appVersion != null) {
            dimensions.put(APP_VERSION_KEY, appVersion);
        }
        data.put(DIMENSIONS_KEY, new JSONObject().put(MAP_KEY, new JSONObject(dimensions)));
        return data;
    }

    private static String generateMessageId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Prefers the ID captured on the counter, then the one formatEvent read from configuration; a
     * counter with a null ID and a configured ID "m1" yields {"string":"m1"}.
     */
    private static Object getMarketplaceId(String marketplaceIdFromConfig, Counter counter) throws JSONException {
        final String idValue;
        if (counter.getObfMarketplaceId() != null) {
            idValue = counter.getObfMarketplaceId();
        } else if (marketplaceIdFromConfig != null) {
            idValue = marketplaceIdFromConfig;
        } else {
            idValue = null;
        }

        return (idValue != null) ? new JSONObject().put(STRING_KEY, idValue): JSONObject.NULL;
    }
}
