/*
 * Supplies the Event plumbing for JSON events: a subclass provides only the body, and the envelope
 * values are fixed when the event is constructed. The validator accepts an event when both ids are
 * non-empty and the body is not null. The serializer copies the body into a new object, adds the
 * envelope fields and writes the result as text, as UTF-8 bytes for streams. The metadata appender
 * does nothing, so the snapshot handed to it never reaches the output.
 */
package com.amazon.mls.api.events.json;

import com.amazon.mls.api.events.Event;
import com.amazon.mls.api.events.EventMetadataAppender;
import com.amazon.mls.api.events.EventSerializer;
import com.amazon.mls.api.events.EventValidator;
import com.amazon.mls.config.internal.core.util.Strings;
import com.amazon.mls.config.metadata.EventMetadataSnapshot;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of events whose body is a JSON object. The serialized form is the body with the envelope
 * fields schemaId, producerId, timestamp (creation time) and messageId added, the same shape as
 * the library's own counters.
 */
public abstract class BaseJsonEvent implements Event {
    private static final String SCHEMA_ID_KEY = "schemaId";
    private static final String PRODUCER_ID_KEY = "producerId";
    private static final String TIMESTAMP_KEY = "timestamp";
    private static final String MESSAGE_ID_KEY = "messageId";
    /**
     * The literal 'Z' is correct only because the constructor sets the formatter's zone to UTC;
     * without that, local times would be labelled as UTC.
     */
    private static final String TIMESTAMP_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final String schemaId;
    private final String producerId;
    private final String timestamp;
    /** Fixed per event, so a resent event keeps its id. */
    private final String messageId;

    private final EventMetadataAppender metadataAppender = new EventMetadataAppender() {
        @Override
        public void appendMetadata(EventMetadataSnapshot metadata) {
            // JSON events put the metadata they need into getJsonContent themselves.
        }
    };

    private final EventValidator validator = new EventValidator() {
        @Override
        public boolean isValid() {
            // getJsonContent is called here and again in serialize, so a subclass that builds a
            // new object on each call does that work twice.
            return Strings.isNotNullOrEmpty(schemaId) && Strings.isNotNullOrEmpty(producerId)
                    && getJsonContent() != null;
        }
    };

    private final EventSerializer serializer = new EventSerializer() {
        @Override
        public void serialize(OutputStream outputStream) throws IOException {
            outputStream.write(serialize().getBytes(UTF_8));
        }

        @Override
        public String serialize() {
            try {
                final JSONObject content = getJsonContent();
                final JSONObject json = new JSONObject();
                // Copying into a fresh object leaves the subclass's body untouched. Because the
                // envelope puts come after the copy, a body key named schemaId, producerId,
                // timestamp or messageId is overwritten. A null body throws NullPointerException
                // here, which the validator is there to catch first.
                for (Iterator<String> keys = content.keys(); keys.hasNext(); ) {
                    final String key = keys.next();
                    json.put(key, content.get(key));
                }
                json.put(SCHEMA_ID_KEY, schemaId);
                json.put(PRODUCER_ID_KEY, producerId);
                json.put(TIMESTAMP_KEY, timestamp);
                // With org.json, putting a null value removes the key, so a null schemaId or
                // producerId is left out of the output rather than written as null.
                json.put(MESSAGE_ID_KEY, messageId);
                return json.toString();
            } catch (JSONException e) {
                // The checked JSONException is turned into an unchecked one because serialize()
                // declares no exceptions.
                throw new IllegalStateException("Failed to serialize " + schemaId + " event", e);
            }
        }
    };

    protected BaseJsonEvent(String schemaId, String producerId) {
        this.schemaId = schemaId;
        this.producerId = producerId;
        // SimpleDateFormat keeps mutable state, so a new one is built per event rather than
        // shared. Locale.US keeps the digits ASCII whatever the default locale is.
        final SimpleDateFormat format = new SimpleDateFormat(TIMESTAMP_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.timestamp = format.format(new Date());
        // A random UUID per constructed object, so two events with equal bodies still get
        // different ids.
        this.messageId = UUID.randomUUID().toString();
    }

    /**
     * @return the body of the event
     */
    public abstract JSONObject getJsonContent();

    @Override
    public EventMetadataAppender getMetadataAppender() {
        return metadataAppender;
    }

    @Override
    public EventValidator getValidator() {
        return validator;
    }

    @Override
    public EventSerializer getSerializer() {
        return serializer;
    }

    @Override
    public String getSchemaId() {
        return schemaId;
    }

    @Override
    public String getProducerId() {
        return producerId;
    }
}
