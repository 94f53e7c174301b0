/*
 * Forwards a directive's ring tone URL to the audio controller and marks the event, but only when
 * the call id matches a known call; otherwise it logs an error.
 */
package com.amazon.comms.devicecalling.commands;

import android.content.Intent;

import com.amazon.comms.calling.instrumentation.EventTracerConfig;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.devicecalling.audio.AudioController;
import com.amazon.comms.devicecalling.payload.DeserializedPayload;
import com.amazon.comms.devicecalling.payload.PayloadParser;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.models.sip.payloads.SetRingToneSIPPayload;

public class SetRingToneCommandProcessor extends BaseCommandProcessor<SetRingToneSIPPayload> {

    private static final CommsLogger sLog = CommsLogger.getLogger(SetRingToneCommandProcessor.class);

    /**
     * Receives the new ring tone URL for a call.
     */
    private final AudioController audioController;

    public SetRingToneCommandProcessor(final AudioController audioController) {
        super(new PayloadParser<>(SetRingToneSIPPayload.class));
        this.audioController = audioController;
    }

    @Override
    public void processCommandPayload(Intent intent, DeserializedPayload<SetRingToneSIPPayload> deserializedPayload, DeviceCallingService deviceCallingService) {
        SetRingToneSIPPayload setRingToneSIPPayload = deserializedPayload.getSipCallPayload();
        String callId = setRingToneSIPPayload.getCallId();
        String ringToneUrl = setRingToneSIPPayload.getRingToneUrl();

        sLog.i(String.format("SetRingTone for callId: %s, ringToneUrl: %s", sLog.sensitiveCallId(callId), ringToneUrl));

        Call call = deviceCallingService.getCallByCallId(callId);
        if (call != null) {
            // The controller gets the call id and URL rather than the Call, so the lookup above
            // only decides whether the tone is set at all.
            audioController.onSetRingTone(callId, ringToneUrl);
            call.getEventTracer().mark(EventTracerConfig.Event.Caller_SetRingTone_Directive);
        } else {
            sLog.e(String.format("No call found for call id %s", sLog.sensitiveCallId(callId)));
        }
    }
}
