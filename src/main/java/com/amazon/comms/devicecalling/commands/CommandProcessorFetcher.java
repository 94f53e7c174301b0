/*
 * Selects the command processor for an incoming intent by looking up its action string in an
 * immutable map built once in the constructor. Most processors are injected, while the EndCall,
 * SendDTMF and IgnoreCall processors are created here from the event tracer factory and, for
 * IgnoreCall, the audio controller and event sender.
 */
package com.amazon.comms.devicecalling.commands;

import android.content.Intent;

import com.amazon.comms.devicecalling.audio.AudioController;
import com.amazon.comms.devicecalling.events.HalloEventSender;
import com.amazon.comms.devicecalling.instrumentation.AlexaUplEventTracerFactory;
import com.amazon.comms.instrumentation.EventTracerFactory;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * This class returns an appropriate {@link HalloCommandProcessor} implementation
 * based on the provided hallo intent.
 */
public class CommandProcessorFetcher {

    /**
     * Keyed by exact intent action strings; built once and never changed after construction.
     */
    private final Map<String, HalloCommandProcessor> commandProcessorMap;
    private final WarmupCommandProcessor warmupCommandProcessor;
    private final AudioController audioController;
    private final HalloEventSender eventSender;
    private final EventTracerFactory eventTracerFactory;
    private final AlexaUplEventTracerFactory alexaUplEventTracerFactory;

    public CommandProcessorFetcher(final AudioController audioController,
                                   final ConfigureCommsCommandProcessor configureCommsCommandProcessor,
                                   final RingCallCommandProcessor ringCallCommandProcessor,
                                   final WarmupCommandProcessor warmupCommandProcessor,
                                   final BeginCallCommandProcessor beginCallCommandProcessor,
                                   final SetRingToneCommandProcessor setRingToneCommandProcessor,
                                   final EarlyAcceptCallCommandProcessor earlyAcceptCallCommandProcessor,
                                   final AcceptCallCommandProcessor acceptCallCommandProcessor,
                                   final ReconnectCallCommandProcessor reconnectCallCommandProcessor,
                                   final SetCallMediaStateCommandProcessor setCallMediaState,
                                   final HalloEventSender eventSender,
                                   final EventTracerFactory eventTracerFactory,
                                   final AlexaUplEventTracerFactory alexaUplEventTracerFactory) {

        this.warmupCommandProcessor = warmupCommandProcessor;
        this.audioController = audioController;
        this.eventSender = eventSender;
        this.eventTracerFactory = eventTracerFactory;
        this.alexaUplEventTracerFactory = alexaUplEventTracerFactory;

        // Guava's ImmutableMap builder throws on a duplicate key or a null value, so repeating an
        // action string or passing a null processor fails here in the constructor. IgnoreCall
        // reads this.audioController and this.eventSender, which is why those fields are assigned
        // first.
        this.commandProcessorMap = ImmutableMap.<String, HalloCommandProcessor>builder().
                put("com.amazon.speech.SipClient_BeginCall", beginCallCommandProcessor).
                put("com.amazon.speech.SipClient_SetRingTone", setRingToneCommandProcessor).
                put("com.amazon.speech.SipClient_EndCall", new EndCallCommandProcessor(alexaUplEventTracerFactory)).
                put("com.amazon.speech.SipClient_SendDTMF", new SendDtmfCommandProcessor(alexaUplEventTracerFactory)).
                put("com.amazon.speech.SipClient_EarlyAcceptCall", earlyAcceptCallCommandProcessor).
                put("com.amazon.speech.SipClient_AcceptCall", acceptCallCommandProcessor).
                put("com.amazon.speech.SipClient_ReconnectCall", reconnectCallCommandProcessor).
                put("com.amazon.speech.SipClient_ConfigureComms", configureCommsCommandProcessor).
                put("com.amazon.speech.SipClient_SetCallMediaState", setCallMediaState).
                put("com.amazon.speech.SipClient_RingCall", ringCallCommandProcessor).
                put("com.amazon.speech.SipClient_IgnoreCall", new IgnoreCallCommandProcessor(alexaUplEventTracerFactory, this.audioController, this.eventSender)).
                put("com.amazon.speech.SipClient_Warmup", warmupCommandProcessor).
                build();
    }

    /**
     * This method returns an appropriate {@link HalloCommandProcessor} implementation
     * based on the provided hallo intent.
     *
     * @param intent the intent whose action selects the processor
     * @return the matching processor, or null if the action has none
     */
    public HalloCommandProcessor getProcessor(final Intent intent) {
        // Exact, case-sensitive match on the action; an action with no entry yields null, so
        // callers must handle a missing processor.
        return commandProcessorMap.get(intent.getAction());
    }
}
