/*
 * Creates GsonPayload objects that all share the one Gson instance passed in.
 */
package com.amazon.comms.devicecalling.events;

import com.google.gson.Gson;

public class GsonPayloadFactory {
    private final Gson gson;


    public GsonPayloadFactory(Gson gson) {
        this.gson = gson;
    }

    public GsonPayload create(Object payload) {
        return new GsonPayload(gson, payload);
    }
}
