package amazon.speech.model;

import android.util.JsonWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A device context made of string properties, written as one flat JSON object in the order they
 * were added. Adding a key again replaces its value.
 */
public class KeyValueDeviceContext extends DeviceContext {
    private final Map<String, String> mProperties = new LinkedHashMap<String, String>();

    public KeyValueDeviceContext(String namespace, String name) {
        super(namespace, name);
    }

    public void addProperty(String key, String value) {
        mProperties.put(key, value);
    }

    @Override
    public Payload getPayload() {
        final Map<String, String> properties = new LinkedHashMap<String, String>(mProperties);
        return new Payload() {
            @Override
            protected void writeContents(JsonWriter writer) throws IOException {
                writer.beginObject();
                for (Map.Entry<String, String> property : properties.entrySet()) {
                    writer.name(property.getKey()).value(property.getValue());
                }
                writer.endObject();
            }
        };
    }
}
