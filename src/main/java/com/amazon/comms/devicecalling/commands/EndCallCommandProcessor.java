/*
 * Handles an EndCall directive by looking up the call by id and hanging it up both locally and
 * remotely. A call in Active state first gets an end-of-utterance mark, and each call that is hung
 * up gets a shadow tracer for the EndCallIntent directive. Calls that are missing or already
 * Complete are only logged; no exception or event results.
 */
package com.amazon.comms.devicecalling.commands;

import android.content.Intent;

import com.amazon.comms.calling.instrumentation.EventTracerConfig;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.devicecalling.instrumentation.AlexaUplEventTracerConfig;
import com.amazon.comms.devicecalling.instrumentation.AlexaUplEventTracerFactory;
import com.amazon.comms.devicecalling.instrumentation.UtteranceMarker;
import com.amazon.comms.devicecalling.payload.DeserializedPayload;
import com.amazon.comms.devicecalling.payload.PayloadParser;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.models.sip.payloads.EndCallSIPPayload;
import com.google.common.annotations.VisibleForTesting;

public class EndCallCommandProcessor extends BaseCommandProcessor<EndCallSIPPayload> {

    private static final CommsLogger sLog = CommsLogger.getLogger(EndCallCommandProcessor.class);

    private final AlexaUplEventTracerFactory alexaUplEventTracerFactory;
    private final UtteranceMarker utteranceMarker;

    /**
     * Public entry point that supplies a new UtteranceMarker; the package-private constructor
     * accepts one directly.
     */
    public EndCallCommandProcessor(AlexaUplEventTracerFactory alexaUplEventTracerFactory) {
        this(alexaUplEventTracerFactory, new UtteranceMarker());
    }

    @VisibleForTesting
    EndCallCommandProcessor(AlexaUplEventTracerFactory alexaUplEventTracerFactory,
                            UtteranceMarker utteranceMarker) {
        super(new PayloadParser<>(EndCallSIPPayload.class));
        this.alexaUplEventTracerFactory = alexaUplEventTracerFactory;
        this.utteranceMarker = utteranceMarker;
    }

    @Override
    public void processCommandPayload(
        Intent intent,
        DeserializedPayload<EndCallSIPPayload> deserializedPayload,
        DeviceCallingService deviceCallingService
    ) {
        String callId = deserializedPayload.getSipCallPayload().getCallId();
        sLog.i(String.format("EndCall for callId: %s", sLog.sensitiveCallId(callId)));

        // Null when the service has no call with this id, which is handled by the final else
        // branch.
        Call call = deviceCallingService.getCallByCallId(callId);

        if (call != null) {
            Call.State callState = call.getState();

            // Check to see if call is already in the complete state, log an error message if so.
            if (callState != Call.State.Complete) {
                // Only Active calls get the end-of-utterance mark; other non-Complete states, such
                // as Ringing, go straight to the tracer and hangup.
                if (callState == Call.State.Active) {
                    utteranceMarker.markEndOfUtterance(intent, call.getEventTracer(), EventTracerConfig.Event.EndOfUtteranceEndCall);
                }

                // The shadow tracer is attached before the hangup is requested.
                call.getEventTracer().setShadow(
                        alexaUplEventTracerFactory.create(AlexaUplEventTracerConfig.Directive.EndCallIntent, intent));

                // Hang up the call locally and remote
                call.hangup(Call.HangupRequest.Everywhere);
            } else {
                sLog.e(String.format("Ignoring EndCall directive for callId=%s since call is already Complete", sLog.sensitiveCallId(callId)));
            }
        } else {
            sLog.e(String.format("No call found for call id %s", sLog.sensitiveCallId(callId)));
        }
    }
}
