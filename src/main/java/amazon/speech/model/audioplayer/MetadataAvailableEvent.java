/*
 * Builds the AudioPlayer MetadataAvailable event from a map of metadata values. Its private
 * payload writes the map as a nested metadata object and converts each value according to its Java
 * type.
 */
package amazon.speech.model.audioplayer;

import amazon.speech.model.Payload;

import android.util.JsonWriter;

import java.io.IOException;
import java.util.Map;

/**
 * The meta data available event.
 */
public class MetadataAvailableEvent extends AudioPlayerEvent {

    /**
     * Constructor.
     *
     * @param metadata Media Metadata looking for.
     */
    public MetadataAvailableEvent(Map<String, Object> metadata) {
        super("MetadataAvailable", new MetadataAvailableEventPayload(metadata));
    }

    /**
     * Metadata available event payload.
     */
    private static class MetadataAvailableEventPayload extends Payload {
        private static final String METADATA = "metadata";
        private Map<String, Object> mMetadata;

        public MetadataAvailableEventPayload(Map<String, Object> metadata) {
            mMetadata = metadata;
        }

        @Override
        public void writeContents(JsonWriter writer) throws IOException {
            writer.beginObject();
            writer.name(METADATA);
            writer.beginObject();
            // Keys are written in the map's iteration order. A throw part-way through leaves the
            // writer with an unfinished object.
            for (Map.Entry<String, Object> entry : mMetadata.entrySet()) {
                writer.name(entry.getKey());
                Object value = entry.getValue();
                if (value instanceof Boolean) {
                    writer.value((boolean) value);
                } else if (value instanceof Long || value instanceof Integer) {
                    // Whole numbers are written as JSON strings, so an Integer 42 becomes "42".
                    // Only Boolean values stay unquoted.
                    writer.value(String.valueOf(value));
                } else if (value instanceof String) {
                    writer.value((String) value);
                } else {
                    // Any other type is rejected here. A null value also reaches this branch and
                    // fails on getClass with a NullPointerException.
                    throw new IllegalArgumentException("unknown type: " + value.getClass());
                }
            }
            writer.endObject();
            writer.endObject();
        }
    }
}
