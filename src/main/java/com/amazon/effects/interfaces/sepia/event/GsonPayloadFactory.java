/*
 * Wraps each payload object with the single Gson instance given at construction.
 */
package com.amazon.effects.interfaces.sepia.event;

import com.google.gson.Gson;

public class GsonPayloadFactory {
    private final Gson gson;

    public GsonPayloadFactory(Gson gson) {
        this.gson = gson;
    }

    public GsonPayload create(final Object o) {
        return new GsonPayload(gson, o);
    }
}
