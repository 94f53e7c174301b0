package com.amazon.effects.interfaces.sepia.event;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Makes the Gson that writes event payloads and reads directive payloads, here and in the device
 * calling service. Field names are written as declared and null fields are left out.
 */
public class GsonFactory {

    public Gson newGson() {
        return new GsonBuilder().create();
    }
}
