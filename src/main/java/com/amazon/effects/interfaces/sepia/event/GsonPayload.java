/*
 * Pairs an object with a Gson instance and serializes it only when getPayload is called, producing
 * new JSON each time so later changes to the object appear.
 */
package com.amazon.effects.interfaces.sepia.event;

import com.google.gson.Gson;

public class GsonPayload {
    private final Gson gson;
    private final Object payloadObj;

    public GsonPayload(final Gson gson, final Object o) {
        this.gson = gson;
        this.payloadObj = o;
    }

    public String getPayload() {
        return gson.toJson(payloadObj);
    }
}
