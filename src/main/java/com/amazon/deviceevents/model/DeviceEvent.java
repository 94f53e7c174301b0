package com.amazon.deviceevents.model;

import com.google.gson.annotations.SerializedName;
import com.amazon.deviceevents.utils.GsonSingleton;
import com.amazon.deviceevents.utils.Preconditions;

/**
 * The DeviceEvent is used for routing events describing an action occurring on a device.
 */
@SuppressWarnings("unused")
public final class DeviceEvent {

    @SerializedName("eventType")
    private DeviceEventType mEventType = null;

    @SerializedName("event")
    private Object mEvent = null;

    /**
     * Instantiates a DeviceEvent
     * @param deviceEventType denotes the type of event
     * @param event the event data
     */
    public DeviceEvent(DeviceEventType deviceEventType, Object event) {
        Preconditions.checkNotNull(deviceEventType, "deviceEventType");
        Preconditions.checkNotNull(event, "event");

        this.mEventType = deviceEventType;
        this.mEvent = event;
    }

    /**
     * Gson builds deserialized instances through this no-argument constructor, so they skip the
     * null checks and either field can be null.
     */
    private DeviceEvent() {
    }

    /**
     * Returns a DeviceEventType associated with the event.
     * @return the enum for the DeviceEventType.
     */
    public DeviceEventType getEventType() {
        return mEventType;
    }

    /**
     * Returns the event data contained by the DeviceEvent.
     * @return the object containing the data for an event.
     */
    public Object getEvent() {
        return mEvent;
    }

    /**
     * Converts the event data into an instance of the given class.
     */
    public <T> T getEvent(Class<T> classOfT) {
        // A deserialized mEvent holds Gson's generic maps, lists and doubles; this round-trips it
        // through a JSON tree into classOfT, e.g. {"count":2.0} gives count 2.
        return GsonSingleton.castObjectTo(getEvent(), classOfT);
    }
}
