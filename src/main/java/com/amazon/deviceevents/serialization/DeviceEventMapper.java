package com.amazon.deviceevents.serialization;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.amazon.deviceevents.exceptions.DeviceEventSerializationException;
import com.amazon.deviceevents.model.DeviceEvent;
import com.amazon.deviceevents.utils.GsonSingleton;
import com.amazon.deviceevents.utils.Preconditions;

/**
 * Implementation for the IDeviceEventMapper that handles deserialization and serialization
 * of DeviceEvent objects.
 *
 */
final class DeviceEventMapper implements IDeviceEventMapper {

    private final IGson mGson;

    /**
     * Constructor for DeviceEventMapper containing the default implementation for the JSON library.
     */
    public DeviceEventMapper() {
        // get the singleton
        this(GsonSingleton.getInstance());
    }

    /**
     * Preferred constructor for supplying JSON library from the outside for the Class.
     *
     * @param gson The gson library.
     */
    DeviceEventMapper(final IGson gson) {
        // Fails at construction rather than at the first serialize or deserialize call.
        Preconditions.checkNotNull(gson, "gson");

        mGson = gson;
    }

    /**
     * Takes a JSON string and converts it into a DeviceEvent.
     *
     * @param text the text payload to be deserialized.
     * @return the deserialized DeviceEvent object.
     * @throws DeviceEventSerializationException if it encounters an error deserializing the text to a DeviceEvent.
     */
    @Override
    public DeviceEvent deserialize(final String text) throws DeviceEventSerializationException {
        // Rejected before parsing, so a null text never reaches Gson.
        Preconditions.checkNotNull(text, "text");

        try {
            return mGson.fromJson(text, DeviceEvent.class);
        } catch (final JsonSyntaxException se) {
            // Gson's unchecked syntax error becomes the checked exception declared here; only its
            // message is carried over.
            throw new DeviceEventSerializationException(se.getMessage());
        }
    }

    /**
     * Takes a DeviceEvent and converts it into a JSON String payload.
     *
     * @param deviceEvent the DeviceEvent payload to serialize.
     * @return the serialized String payload.
     * @throws DeviceEventSerializationException if it encounters an error serializing the DeviceEvent to text.
     */
    @Override
    public String serialize(final DeviceEvent deviceEvent) throws DeviceEventSerializationException {
        Preconditions.checkNotNull(deviceEvent, "deviceEvent");

        try {
            // Output uses the keys "eventType" and "event" from the @SerializedName annotations on
            // DeviceEvent.
            return mGson.toJson(deviceEvent);
        } catch (final JsonIOException jioe) {
            // Only JsonIOException is translated; any other runtime exception from Gson reaches
            // the caller unchanged.
            throw new DeviceEventSerializationException(jioe.getMessage());
        }
    }
}
