/*
 * Represents one metric as a JSON event whose body is built on first request and then cached. The
 * body holds the metric name and value, a fixed unit of Count and a weight of 1. It also carries
 * the service name, marketplace id, OS and app version, read from the ConfigurationApi metadata
 * snapshot at build time, each falling back to a default or to null when absent. Equality and
 * hashing use only schema id, producer id, metric name and value, never the cached JSON.
 */
package com.amazon.mls.api.events.pmet;

import com.amazon.mls.api.events.json.BaseJsonEvent;
import com.amazon.mls.config.ConfigurationApi;
import com.amazon.mls.config.internal.core.util.Objects;
import com.amazon.mls.config.metadata.CommonMetadataKeys;
import com.amazon.mls.config.metadata.EventMetadata;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PmetEvent extends BaseJsonEvent {
    private static final String DEFAULT_SERVICE_VALUE = "Unknown";
    private static final String DEFAULT_OS_VALUE = "GenericAndroid";

    private static final String PMET_SCHEMA_ID = "nexus.GenericMetric.4";
    private static final String METRIC_NAME_KEY = "metricKey";
    private static final String METRIC_VALUE_KEY = "value";
    private static final String WEIGHT_KEY = "weight";
    private static final int DEFAULT_METRIC_WEIGHT = 1;

    private static final String UNIT_KEY = "unit";
    private static final String DEFAULT_METRIC_UNIT = "Count";

    private static final String SERVICE_NAME_KEY = "serviceName";
    private static final String MARKETPLACE_ID_KEY = "obfuscatedMarketplaceId";

    private static final String DIMENSIONS_KEY = "dimensions";
    private static final String OS_KEY = "os";
    private static final String APP_VERSION_KEY = "app-version";

    private static final String MAP_KEY = "map";
    private static final String STRING_KEY = "string";

    private final String metricName;
    private final double metricValue;

    /**
     * Null until the first getJsonContent or toString call; afterwards the same object is
     * returned, so metadata that changes later is never picked up by this event.
     */
    private JSONObject jsonContent;

    public PmetEvent(String producerId, String metricName, double metricValue) {
        super(PMET_SCHEMA_ID, producerId);

        this.metricName = metricName;
        this.metricValue = metricValue;
    }

    public String getMetricName() {
        return metricName;
    }

    public double getMetricValue() {
        return metricValue;
    }

    @Override
    public JSONObject getJsonContent() {
        if (jsonContent == null) {
            jsonContent = buildJsonContent();
        }

        return jsonContent;
    }

    private JSONObject buildJsonContent() {
        JSONObject json = new JSONObject();

        try {
            json.put(METRIC_NAME_KEY, metricName);
            json.put(METRIC_VALUE_KEY, metricValue);
            json.put(UNIT_KEY, DEFAULT_METRIC_UNIT);
            json.put(WEIGHT_KEY, DEFAULT_METRIC_WEIGHT);

            // Default jsonValues
            String serviceNameValue = null;
            String marketplaceIdValue = null;
            String operatingSystemName = null;
            String applicationVersion = null;

            // getEventMetadata returns null until ConfigurationApi is configured, so an event
            // built earlier gets the defaults: serviceName Unknown, a null marketplace id, and os
            // GenericAndroid with no app-version.
            EventMetadata eventMetadata = ConfigurationApi.getInstance().getEventMetadata();
            if (eventMetadata != null && eventMetadata.getMetadataSnapshot() != null) {
                Map<String, String> metadataMap = eventMetadata.getMetadataSnapshot().getMetadata();

                // Set commonly used metadata
                serviceNameValue = metadataMap.get(CommonMetadataKeys.ApplicationName.getKeyValue());
                marketplaceIdValue = metadataMap.get(CommonMetadataKeys.ObfuscatedMarketplaceId.getKeyValue());
                operatingSystemName = metadataMap.get(CommonMetadataKeys.OperatingSystemName.getKeyValue());
                applicationVersion = metadataMap.get(CommonMetadataKeys.ApplicationVersion.getKeyValue());
            }

            // Populate event properties
            // serviceName
            json.put(SERVICE_NAME_KEY, serviceNameValue == null ? DEFAULT_SERVICE_VALUE : serviceNameValue);

            // marketplaceId
            if (marketplaceIdValue == null) {
                // An explicit JSONObject.NULL keeps the key present with a JSON null; putting a
                // Java null would remove the key instead.
                json.put(MARKETPLACE_ID_KEY, JSONObject.NULL);
            } else {
                // The id is wrapped in a nested object, so an id of ABC becomes {"string":"ABC"}.
                json.put(MARKETPLACE_ID_KEY, (new JSONObject()).put(STRING_KEY, marketplaceIdValue));
            }

            // dimensions
            Map<String, String> dimensions = new HashMap<String, String>();
            // os is always set, while app-version appears only when known; with no OS metadata and
            // version 2.0 the dimensions become
            // {"map":{"os":"GenericAndroid","app-version":"2.0"}}.
            dimensions.put(OS_KEY, operatingSystemName == null ? DEFAULT_OS_VALUE : operatingSystemName);
            if (applicationVersion != null) {
                dimensions.put(APP_VERSION_KEY, applicationVersion);
            }

            json.put(DIMENSIONS_KEY,
                    new JSONObject().put(MAP_KEY, new JSONObject(dimensions)));

        } catch (JSONException e) {
            // org.json rejects a NaN or infinite metricValue with JSONException, which surfaces
            // here as an unchecked IllegalArgumentException from getJsonContent or toString.
            throw new IllegalArgumentException("Failed to create JSONObject for PmetEvent!", e);
        }

        return json;
    }

    @Override
    public String toString() {
        // Builds and caches the JSON if needed, so calling toString fixes the metadata for this
        // event.
        return getJsonContent().toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || getClass() != o.getClass()) {
            return false;
        } else {
            final PmetEvent that = (PmetEvent) o;
            // Double.compare makes NaN equal to NaN and tells 0.0 from -0.0, which matches how a
            // boxed Double hashes in hashCode.
            return Objects.equals(getSchemaId(), that.getSchemaId())
                    && Objects.equals(getProducerId(), that.getProducerId())
                    && Objects.equals(metricName, that.metricName)
                    && Double.compare(that.metricValue, metricValue) == 0;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(getSchemaId(), getProducerId(), metricName, metricValue);
    }
}
