/*
 * Builds the Register request: the BaseMessage envelope with method Register, plus the extension
 * name. It is only ever serialized and has no deserialize.
 */
package com.amazon.theia.sm.client.messages;

import org.json.JSONException;
import org.json.JSONObject;

public class Register extends BaseMessage {
    private String mExtension;

    public Register(String extension) {
        super("Register");
        mExtension = extension;
    }

    public JSONObject serialize() throws JSONException {
        JSONObject ret = super.serialize();
        ret.put("extension", mExtension);
        return ret;
    }
}
