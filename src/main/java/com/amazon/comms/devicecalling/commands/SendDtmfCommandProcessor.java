/*
 * Handles a send-DTMF directive for a known call. It marks the end of the DTMF utterance and the
 * directive's receipt on the call's event tracer, with a shadow tracer built from the intent. It
 * then clamps the requested tone duration into a fixed range and asks the call to send the signal.
 * An unknown call id produces only an error log.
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
import com.amazon.comms.instrumentation.EventTracer;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.models.sip.payloads.SendDtmfSIPPayload;
import com.google.common.annotations.VisibleForTesting;

public class SendDtmfCommandProcessor extends BaseCommandProcessor<SendDtmfSIPPayload> {

    private static final CommsLogger sLog = CommsLogger.getLogger(SendDtmfCommandProcessor.class);

    private final AlexaUplEventTracerFactory alexaUplEventTracerFactory;
    private final UtteranceMarker utteranceMarker;

    /**
     * Passed alongside the SendDTMF_Directive_Received mark.
     */
    private static final String DTMFUPLMETRIC_SENDDTMF = "SendDTMF";
    @VisibleForTesting
    static final int DEFAULT_SIGNAL_DURATION_MILLIS = 250;
    @VisibleForTesting
    static final int MAX_SIGNAL_DURATION_MILLIS = 5000;
    @VisibleForTesting
    static final int MIN_SIGNAL_DURATION_MILLIS = 100;

    /**
     * Use dependency injection for all dependencies for this class
     * @param alexaUplEventTracerFactory the {@link AlexaUplEventTracerFactory}
     */
    public SendDtmfCommandProcessor(final AlexaUplEventTracerFactory alexaUplEventTracerFactory) {
        // Production path; the injectable constructor below lets a caller supply its own
        // UtteranceMarker.
        this(alexaUplEventTracerFactory, new UtteranceMarker());
    }

    @VisibleForTesting
    SendDtmfCommandProcessor(final AlexaUplEventTracerFactory alexaUplEventTracerFactory, final UtteranceMarker utteranceMarker) {
        super(new PayloadParser<>(SendDtmfSIPPayload.class));
        this.alexaUplEventTracerFactory = alexaUplEventTracerFactory;
        this.utteranceMarker = utteranceMarker;
    }

    @Override
    public void processCommandPayload(Intent intent, final DeserializedPayload<SendDtmfSIPPayload> deserializedPayload,
                                      final DeviceCallingService deviceCallingService) {
        SendDtmfSIPPayload sendDtmfSIPPayload = deserializedPayload.getSipCallPayload();
        sLog.d(String.format("SendDTMF for callId: %s", sLog.sensitiveCallId(sendDtmfSIPPayload.getCallId())));
        Call call = deviceCallingService.getCallByCallId(sendDtmfSIPPayload.getCallId());

        if (call != null) {
            EventTracer eventTracer = call.getEventTracer();
            utteranceMarker.markEndOfUtterance(intent, eventTracer, EventTracerConfig.Event.EndOfUtteranceDTMF);
            // Replaces the tracer's shadow with a new one built for the DTMF intent from the same
            // intent.
            eventTracer.setShadow(
                    alexaUplEventTracerFactory.create(AlexaUplEventTracerConfig.Directive.DTMFIntent, intent)
            );
            eventTracer.mark(EventTracerConfig.Event.SendDTMF_Directive_Received, DTMFUPLMETRIC_SENDDTMF);

            int durationMillis = DEFAULT_SIGNAL_DURATION_MILLIS;
            // The duration is boxed, so a missing value is null and keeps the 250 ms default;
            // unboxing happens only after this check.
            if (sendDtmfSIPPayload.getDurationInMillis() != null) {
                final int requestedDuration = sendDtmfSIPPayload.getDurationInMillis();
                // Clamped into 100..5000, e.g. 50 gives max(min(50, 5000), 100) = 100, 8000 gives
                // 5000, and 300 stays 300.
                durationMillis = Math.max(Math.min(requestedDuration, MAX_SIGNAL_DURATION_MILLIS), MIN_SIGNAL_DURATION_MILLIS);
            }
            //No post-duration is taken from the payload; DEFAULT_SIGNAL_DURATION_MILLIS is used instead.
            call.sendDtmfTones(sendDtmfSIPPayload.getSignal(), durationMillis, DEFAULT_SIGNAL_DURATION_MILLIS);
        } else {
            sLog.e(String.format("No call found for call id %s", sLog.sensitiveCallId(sendDtmfSIPPayload.getCallId())));
        }
    }
}
