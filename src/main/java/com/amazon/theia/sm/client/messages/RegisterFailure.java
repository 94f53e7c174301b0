/*
 * Represents a failed registration, pairing an extension name with a message on top of the
 * BaseMessage envelope with method RegisterFailure. serialize writes extension and message.
 * deserialize reads the same two keys back through the private constructor, which sets the method
 * name.
 */
package com.amazon.theia.sm.client.messages;

import com.amazon.theia.sm.client.DeserializationException;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFailure extends BaseMessage {
    private String mExtension;
    private String mMessage;

    private RegisterFailure() {
        super("RegisterFailure");
    }

    public RegisterFailure(String extension, String message) {
        this();
        mExtension = extension;
        mMessage = message;
    }

    public String getExtension() {
        return mExtension;
    }

    public String getMessage() {
        return mMessage;
    }

    public JSONObject serialize() throws JSONException {
        JSONObject ret = super.serialize();
        ret.put("extension", mExtension);
        ret.put("message", mMessage);
        return ret;
    }

    /**
     * Both keys are required. getString throws when either one is absent, and any such failure
     * becomes a DeserializationException without the cause attached.
     */
    public static RegisterFailure deserialize(JSONObject json) throws DeserializationException {
        try {
            RegisterFailure ret = new RegisterFailure();
            ret.mExtension = json.getString("extension");
            ret.mMessage = json.getString("message");
            return ret;
        } catch (Exception ex) {
            throw new DeserializationException("Failed to deserialize");
        }
    }
}
