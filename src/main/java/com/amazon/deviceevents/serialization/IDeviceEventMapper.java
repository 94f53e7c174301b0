package com.amazon.deviceevents.serialization;

import com.amazon.deviceevents.exceptions.DeviceEventSerializationException;
import com.amazon.deviceevents.model.DeviceEvent;

/**
 * Converts {@link DeviceEvent}s to and from their JSON text.
 */
public interface IDeviceEventMapper {

    /**
     * Takes a JSON string and converts it into a DeviceEvent.
     */
    DeviceEvent deserialize(String text) throws DeviceEventSerializationException;

    /**
     * Takes a DeviceEvent and converts it into a JSON string.
     */
    String serialize(DeviceEvent deviceEvent) throws DeviceEventSerializationException;
}
