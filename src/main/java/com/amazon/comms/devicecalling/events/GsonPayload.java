/*
 * Pairs an object with a Gson instance and serializes it to JSON on each getPayload call.
 */
package com.amazon.comms.devicecalling.events;

import com.google.gson.Gson;

public class GsonPayload {
    private final Gson gson;
    private final Object payloadObj;


    public GsonPayload(Gson gson, Object payloadObj) {
        this.gson = gson;
        this.payloadObj = payloadObj;
    }

    public String getPayload() {
        return gson.toJson(payloadObj);
    }

}
