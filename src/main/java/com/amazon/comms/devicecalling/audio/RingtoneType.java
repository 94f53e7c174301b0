/*
 * Lists the sounds a calling device can play, each paired with whether it repeats and an optional
 * trace event. The factory copies both into the player config, so the looping flag decides whether
 * the player rewinds or releases on completion, and the event is marked once playback is prepared.
 */
package com.amazon.comms.devicecalling.audio;

import static com.amazon.comms.calling.instrumentation.EventTracerConfig.Event.Caller_OutgoingCallTtsSpeechStarted;
import static com.amazon.comms.calling.instrumentation.EventTracerConfig.Event.Playing_Disconnect_Tone;
import static com.amazon.comms.calling.instrumentation.EventTracerConfig.Event.Playing_First_Incoming_tts;
import static com.amazon.comms.calling.instrumentation.EventTracerConfig.Event.Playing_Outgoing_Ringback_Tone;
import static com.amazon.comms.calling.instrumentation.EventTracerConfig.Event.Playing_Second_Incoming_tts;

import com.amazon.comms.calling.instrumentation.EventTracerConfig;

public enum RingtoneType {
    BEGIN_CALL_TTS(Caller_OutgoingCallTtsSpeechStarted),
    OUTGOING_RINGBACK_TONE(LOOPS(), Playing_Outgoing_Ringback_Tone),
    INCOMING_RING_TONE(LOOPS(), Playing_Second_Incoming_tts),
    INCOMING_TTS(LOOPS(), Playing_First_Incoming_tts),
    /**
     * Constants without arguments take the no-argument constructor: not looping and a null event,
     * so the player marks no trace event when prepared.
     */
    CALL_CONNECTED_TONE,
    DISCONNECT_TONE(Playing_Disconnect_Tone),
    INBOUND_DROP_IN_TONE;

    private final boolean looping;

    private final EventTracerConfig.Event event;

    RingtoneType() {
        this(false, null);
    }

    RingtoneType(boolean isLooping) {
        this(isLooping, null);
    }

    RingtoneType(EventTracerConfig.Event event) {
        this(false, event);
    }

    /**
     * Every other constructor delegates here, defaulting looping to false and the event to null.
     */
    RingtoneType(boolean isLooping, EventTracerConfig.Event event) {
        this.looping = isLooping;
        this.event = event;
    }

    public EventTracerConfig.Event getEvent() {
        return event;
    }

    public boolean isLooping() {
        return looping;
    }

    // A method rather than a field, since the enum constants can't refer to a static field declared after them.
    private static boolean LOOPS() {
        return true;
    }
}
