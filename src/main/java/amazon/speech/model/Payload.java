package amazon.speech.model;

import android.util.JsonWriter;
import android.util.Log;

import java.io.IOException;
import java.io.StringWriter;

/**
 * The JSON body of an {@link Event} or a {@link DeviceContext}. Subclasses write their fields in
 * {@link #writeContents(JsonWriter)}, or override {@link #getPayload()} to build the text themselves.
 */
public class Payload {
    private static final String TAG = "Payload";

    /**
     * @return the payload as JSON text, or null when writing it fails.
     */
    public String getPayload() {
        final StringWriter out = new StringWriter();
        final JsonWriter writer = new JsonWriter(out);
        try {
            writeContents(writer);
            writer.flush();
        } catch (IOException | IllegalStateException e) {
            Log.e(TAG, "getPayloadError:FailedToWritePayload", e);
            return null;
        }
        return out.toString();
    }

    /**
     * Writes the payload as one JSON value. A payload with no fields of its own is an empty object.
     */
    protected void writeContents(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.endObject();
    }

    /**
     * The text sent for the given event. Payloads that carry their own header and endpoint build the
     * whole envelope here; a plain payload is just {@link #getPayload()}.
     */
    public String getPayloadInternal(Event event) {
        return getPayload();
    }
}
