package com.amazon.comms.calling.app.datachannel;

import android.support.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * Note: From GSON's User Guide:
 * GSON does not call synthetic class-level
 * constructors since they require an associated enclosing class
 * to associate with (``this&#36;0" in fact). This associated enclosing
 * class is passed to the constructor as the first element. Hence
 * javap Foo shows a class called Foo&#36;Bar with an initial constructor
 * argument that is of type Foo, even though no parameters of type
 * Foo are explicitly declared in anonymous Bar. In doing this, Gson
 * assumes that the first constructor argument is the enclosing class
 */
public class AMCDataChannelEvent {

    /**
     * Filled by Gson from the received JSON. A field missing from the JSON stays null.
     */
    public AMCDataChannelHeader header;
    /**
     * Kept as a raw JsonElement because its shape depends on the event; the receiving presenter
     * reads it.
     */
    public JsonElement payload;

    /**
     * AMCDataChannelEvent constructor
     *
     * @param header  the AMCDataChannelHeader
     * @param payload the AMCDataChannelEvent payload
     */
    private AMCDataChannelEvent(AMCDataChannelHeader header, JsonElement payload) {
        this.header = header;
        this.payload = payload;
    }

    /**
     * Builder for creating a AMCDataChannelEvent
     *
     * @return {Builder}
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Fields are set directly before build(). Any field left unset is passed on as null.
     */
    public static final class Builder {

        public AMCDataChannelHeader header;
        public JsonElement payload;

        /**
         * Builds the {@link AMCDataChannelEvent}
         *
         * @return constructed {@link AMCDataChannelEvent}
         */
        public final AMCDataChannelEvent build() {
            return new AMCDataChannelEvent(header, payload);
        }
    }

    public enum SepiaEventName {

        /**
         * Each serialized name equals the constant's value, so JSON and toString() give the same
         * string.
         */
        @SerializedName("apply_effect") APPLY_EFFECT("apply_effect"),
        @SerializedName("remove_effect") REMOVE_EFFECT("remove_effect"),
        @SerializedName("ack_event") ACK_EVENT("ack_event"),
        @SerializedName("current_status") CURRENT_STATUS("current_status"),
        @SerializedName("screen_touch") SCREEN_TOUCH("screen_touch");

        private String value;

        SepiaEventName(String value) {
            this.value = value;
        }

        /**
         * Returns the wire string, so it can be compared with the String field header.eventName.
         */
        @NonNull
        @Override
        public final String toString() {
            return value;
        }
    }

    public enum StoryTimeEventName {
        @SerializedName("reserve_in_call_controls") RESERVE_IN_CALL_CONTROLS("reserve_in_call_controls"),
        @SerializedName("screen_event") SCREEN_EVENT("screen_event"),
        @SerializedName("begin_application") BEGIN_APPLICATION("begin_application"),
        @SerializedName("exit_application") EXIT_APPLICATION("exit_application");

        private String value;

        StoryTimeEventName(String value) {
            this.value = value;
        }

        @NonNull
        @Override
        public final String toString() {
            return value;
        }
    }
}
