/*
 * Builds the envelope that every message shares: a JSON object holding a fixed version of 1.0 and
 * the method name. Subclasses call super.serialize() and add their own keys to the returned
 * object.
 */
package com.amazon.theia.sm.client.messages;

import android.support.annotation.VisibleForTesting;

import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseMessage implements Serializable<JSONObject> {
    private String mMethod;

    @VisibleForTesting
    public BaseMessage(String method) {
        mMethod = method;
    }

    @Override
    public JSONObject serialize() throws JSONException {
        JSONObject ret = new JSONObject();
        ret.put("version", "1.0");
        ret.put("method", mMethod);
        return ret;
    }
}
