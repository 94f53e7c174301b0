package com.amazon.deviceevents.utils;

import com.google.gson.JsonElement;
import com.amazon.deviceevents.serialization.GsonFacade;
import com.amazon.deviceevents.serialization.IGson;

/**
 * Singleton (holder) for gson.
 * There is a GsonFacade inside it with default gson settings (apply to all gson)
 * available to be used anywhere anytime.
 *
 */
public class GsonSingleton {

    /**
     * Created once when the class loads and shared by every caller, so all code using getInstance
     * sees the same Gson settings.
     */
    private static IGson mGson = new GsonFacade();

    /**
     * Gets the GsonFacade instance
     *
     * @return The GsonFacade instance
     */
    public static IGson getInstance() {
        return mGson;
    }

    /**
     * Transform an Object into JsonElement then into a more specific instance of an Object
     *
     * @param object any object
     * @param classOfT The class we want to deserialize the <code>JsonElement</code> to
     * @param <T> the type of the desired object
     * @return an object of type T from the JsonElement
     */
    public static <T> T castObjectTo(Object object, Class<T> classOfT) {
        // The object is first turned into a JSON tree so Gson can rebuild it as classOfT, whatever
        // its current runtime type.
        JsonElement jsonDeviceEvent = getInstance().toJsonTree(object);
        return getInstance().fromJson(jsonDeviceEvent, classOfT);
    }
}
