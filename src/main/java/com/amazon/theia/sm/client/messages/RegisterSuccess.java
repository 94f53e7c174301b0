/*
 * Represents a successful registration for an extension, using the BaseMessage envelope with
 * method RegisterSuccess. serialize writes only the envelope keys and extension. deserialize reads
 * extension back through the private constructor, which sets the method name.
 */
package com.amazon.theia.sm.client.messages;

import com.amazon.theia.sm.client.DeserializationException;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterSuccess extends BaseMessage {
    private String mExtension;
    private String mSchema;

    private RegisterSuccess() {
        super("RegisterSuccess");
    }

    public RegisterSuccess(String extension) {
        this();
        mExtension = extension;
    }

    public String getExtension() {
        return mExtension;
    }

    public String getSchema() {
        return mSchema;
    }

    public JSONObject serialize() throws JSONException {
        JSONObject ret = super.serialize();
        ret.put("extension", mExtension);
        return ret;
    }

    /**
     * Requires the extension key as a string. A missing key becomes a DeserializationException,
     * and the original exception is not attached as its cause.
     */
    public static RegisterSuccess deserialize(JSONObject json) throws DeserializationException {
        try {
            RegisterSuccess ret = new RegisterSuccess();
            ret.mExtension = json.getString("extension");
            // TODO: Parse the schema in future.
            return ret;
        } catch (Exception ex) {
            throw new DeserializationException("Failed to deserialize");
        }
    }
}
