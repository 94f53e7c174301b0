package com.amazon.comms.calling.hints;

import android.text.TextUtils;

/**
 * Enum representing the list of supported events that require hints
 */
public enum EventType {

    /**
     * Fired when a call is initiated
     */
    CALL_INITIATED("CALL_INITIATED"),

    /**
     * Fired when a call is coming in
     */
    CALL_INCOMING("CALL_INCOMING"),

    /**
     * Fired while a call is in-progress and local video is enabled
     */
    CALL_IN_PROGRESS_VIDEO_ON("CALL_IN_PROGRESS_VIDEO_ON"),

    /**
     * Fired while a call is in-progress and local video is disabled
     */
    CALL_IN_PROGRESS_VIDEO_OFF("CALL_IN_PROGRESS_VIDEO_OFF"),

    /**
     * Fired while a call is on hold
     */
    CALL_ON_HOLD("CALL_ON_HOLD"),

    /**
     * Fired when a call has ended
     */
    CALL_ENDED("CALL_ENDED"),

    /**
     * Fired when a drop-in call is received
     */
    CALL_DROP_IN_INCOMING("CALL_DROP_IN_INCOMING"),

    /**
     * Fired when an in-progress drop-in call has ended
     */
    CALL_DROP_IN_END_CALL("CALL_DROP_IN_END_CALL"),

    /**
     * Fired for the in-call bar
     */
    CALL_IN_CALL_BAR("CALL_IN_CALL_BAR"),

    /**
     * Fired for the call keypad
     */
    CALL_KEYPAD("CALL_KEYPAD");

    /**
     * Each string equals the constant's name, so toString matches name(). Keep them equal when
     * adding values, because this string is sent to the hint service.
     */
    private final String event;

    EventType(String event) {
        this.event = event;
    }

    /**
     * TextUtils.equals handles null, so a null or any other string returns false.
     */
    public final boolean equalsName(String otherEvent) {
        return TextUtils.equals(event, otherEvent);
    }

    @Override
    public final String toString() {
        return event;
    }
}
