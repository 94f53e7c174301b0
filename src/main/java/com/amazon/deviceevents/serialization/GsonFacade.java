package com.amazon.deviceevents.serialization;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

/**
 * The implementation of the GSON library.
 *
 */
public class GsonFacade implements IGson {

    private final Gson mGson;

    /**
     * Constructor sets up the library with default functionality and builds it through GsonBuilder.
     */
    public GsonFacade() {
        // Default settings apply to every caller of this instance: null fields are left out of the
        // output, HTML characters are escaped, and output is not pretty-printed.
        mGson = new GsonBuilder().create();
    }

    /**
     * Converts the object of a given class into the corresponding JSON element.
     *
     * @param object the object to serialize.
     * @return the object as a JSON element.
     */
    @Override
    public JsonElement toJsonTree(final Object object) {
        // Produces Gson's tree form, which pairs with fromJson(JsonElement, Class) to convert one
        // object into another without going through text.
        return mGson.toJsonTree(object);
    }

    /**
     * Converts the data from a JSON element into an object.
     *
     * @param jsonTree A JSON element from which the transformation takes place.
     * @param classOfT The class for the object transformation.
     * @param <T> type of the desired object
     * @return An object of type T from the JSON element.
     */
    @Override
    public <T> T fromJson(final JsonElement jsonTree, final Class<T> classOfT) {
        return mGson.fromJson(jsonTree, classOfT);
    }

    /**
     * Converts the data from a json String representation into an object of the given class.
     *
     * @param text A json String representation from which the transformation takes place.
     * @param classOfT The class for the object transformation.
     * @param <T> type of the desired object
     * @return An object of type T from the String representation.
     */
    @Override
    public <T> T fromJson(final String text, final Class<T> classOfT) {
        // Malformed text throws JsonSyntaxException; fields absent from the JSON are not set on
        // the result.
        return mGson.fromJson(text, classOfT);
    }

    /**
     * Converts the supplied Object into a JSON String using the default GsonBuilder.
     *
     * @param object the object to serialize.
     * @return the String representation in JSON format of the object.
     */
    @Override
    public String toJson(final Object object) {
        return mGson.toJson(object);
    }
}
