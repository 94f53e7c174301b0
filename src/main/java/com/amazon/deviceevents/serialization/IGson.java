package com.amazon.deviceevents.serialization;

import com.google.gson.JsonElement;

/**
 * The JSON operations the device events library uses, so the JSON library can be supplied from
 * the outside.
 */
public interface IGson {

    /**
     * Converts an object into a JSON tree.
     */
    JsonElement toJsonTree(Object object);

    /**
     * Converts a JSON tree into an object of the given class.
     */
    <T> T fromJson(JsonElement jsonTree, Class<T> classOfT);

    /**
     * Converts JSON text into an object of the given class.
     */
    <T> T fromJson(String text, Class<T> classOfT);

    /**
     * Converts an object into JSON text.
     */
    String toJson(Object object);
}
