/*
 * Handles an IgnoreCall directive by silencing ringing for an inbound call that is still ringing,
 * and reports the outcome as a Hallo event. The call is looked up by id; a missing call, or a call
 * in any other state, produces IGNORE_CALL_FAILED. On success AudioController.ignoreCall is called
 * and IGNORE_CALL_SUCCEEDED is sent. Every event carries the current SIP client state taken from
 * the event sender.
 */
package com.amazon.comms.devicecalling.commands;

import android.content.Intent;

import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.devicecalling.audio.AudioController;
import com.amazon.comms.devicecalling.events.HalloEventSender;
import com.amazon.comms.devicecalling.hallo.HalloEvent;
import com.amazon.comms.devicecalling.instrumentation.AlexaUplEventTracerConfig;
import com.amazon.comms.devicecalling.instrumentation.AlexaUplEventTracerFactory;
import com.amazon.comms.devicecalling.payload.DeserializedPayload;
import com.amazon.comms.devicecalling.payload.PayloadParser;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.models.sip.payloads.IgnoreCallSIPPayload;

import java.util.Locale;

public class IgnoreCallCommandProcessor extends BaseCommandProcessor<IgnoreCallSIPPayload> {

    private static final CommsLogger sLog = CommsLogger.getLogger(IgnoreCallCommandProcessor.class);

    private final AlexaUplEventTracerFactory alexaUplEventTracerFactory;
    private final AudioController audioController;
    private final HalloEventSender eventSender;

    public IgnoreCallCommandProcessor(AlexaUplEventTracerFactory alexaUplEventTracerFactory,
                                      AudioController audioController,
                                      HalloEventSender eventSender) {
        super(new PayloadParser<>(IgnoreCallSIPPayload.class));
        this.alexaUplEventTracerFactory = alexaUplEventTracerFactory;
        this.audioController = audioController;
        this.eventSender = eventSender;
    }

    @Override
    public void processCommandPayload(
            Intent intent,
            DeserializedPayload<IgnoreCallSIPPayload> deserializedPayload,
            DeviceCallingService deviceCallingService
    ) {
        String callId = deserializedPayload.getSipCallPayload().getCallId();
        sLog.i(String.format(Locale.US, "IgnoreCall for callId: %s", sLog.sensitiveCallId(callId)));

        Call call = deviceCallingService.getCallByCallId(callId);

        if (call != null) {
            // The IgnoreCallIntent shadow tracer is attached to any call that is found, whether or
            // not the ignore then succeeds.
            call.getEventTracer().setShadow(
                    alexaUplEventTracerFactory.create(AlexaUplEventTracerConfig.Directive.IgnoreCallIntent, intent));

            // Only ignore the call if it is an inbound call in the ringing state.
            if (isInboundRinging(call)) {
                sLog.i(String.format(Locale.US, "Disabling audio notifications for callId %s", sLog.sensitiveCallId(callId)));

                // Do not ring for this call
                audioController.ignoreCall();
                eventSender.sendEvent(HalloEvent.IGNORE_CALL_SUCCEEDED, eventSender.getSipClientState());
            } else {
                sLog.i("Device is not in INBOUND_RINGING state. Ignore call failed.");
                // A found call that is not inbound ringing, e.g. one already answered, still gets
                // a failure event, so every path reports a result.
                eventSender.sendEvent(HalloEvent.IGNORE_CALL_FAILED, eventSender.getSipClientState());
            }
        } else {
            sLog.e(String.format(Locale.US, "No call found for call id %s", sLog.sensitiveCallId(callId)));
            // Unlike EndCall, a missing call is reported back as a failure event, not only logged.
            eventSender.sendEvent(HalloEvent.IGNORE_CALL_FAILED, eventSender.getSipClientState());
        }
    }

    /**
     * Indicates whether an inbound call is in the ringing state.
     *
     * @param call the call
     * @return  true if the call was an inbound call and is in the ringing state, false otherwise.
     */
    private boolean isInboundRinging(Call call) {
        // Both conditions must hold: a call in Ringing state whose origin is not Remote returns
        // false.
        return call.getState() == Call.State.Ringing && call.getOrigin() == Call.Side.Remote;
    }
}
