/*
 * Applies an outbound media state directive to a known call. For a drop-in call whose video is
 * being turned ON while frosted, it first clears the frosted effect. It then changes local video
 * only if the wanted state differs from the current one and the Fire TV camera checks allow it. A
 * call id no longer in the service is logged and ignored.
 */
package com.amazon.comms.devicecalling.commands;

import android.content.Intent;

import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.MediaStatus;
import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.devicecalling.payload.DeserializedPayload;
import com.amazon.comms.devicecalling.payload.PayloadParser;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.models.sip.payloads.SetCallMediaStateSIPPayload;

public class SetCallMediaStateCommandProcessor extends BaseCommandProcessor<SetCallMediaStateSIPPayload> {

    private static final CommsLogger sLog = CommsLogger.getLogger(SetCallMediaStateCommandProcessor.class);

    /**
     * May be null, in which case the Fire TV camera checks are skipped and video updates are
     * allowed.
     */
    private final AvsDeviceFacade deviceFacade;

    /**
     * Use dependency injection for all dependencies for this class
     */
    public SetCallMediaStateCommandProcessor(AvsDeviceFacade deviceFacade) {
        super(new PayloadParser<>(SetCallMediaStateSIPPayload.class));
        this.deviceFacade = deviceFacade;
    }

    @Override
    public void processCommandPayload(Intent intent, final DeserializedPayload<SetCallMediaStateSIPPayload> deserializedPayload,
                                      final DeviceCallingService deviceCallingService) {
        SetCallMediaStateSIPPayload setCallMediaStateSIPPayload = deserializedPayload.getSipCallPayload();
        sLog.i(String.format("SetCallMediaState Audio: %s Video: %s for callId: %s",
                setCallMediaStateSIPPayload.getCallMediaState().getOutboundAudio(),
                setCallMediaStateSIPPayload.getCallMediaState().getOutboundVideo(),
                setCallMediaStateSIPPayload.getCallId()));

        Call call = deviceCallingService.getCallByCallId(setCallMediaStateSIPPayload.getCallId());

        if(call == null) {
            // The call may already have been removed from the DeviceCallingService; skip setting the media state.
            sLog.i("Skipping setting call media state because the call ID has been removed from DeviceCallingService.");
            return;
        }

        // getCallMediaState() and getOutboundVideo() are dereferenced without checks, so both must
        // be non-null for every directive.
        if (call.isDropInCall()
                && setCallMediaStateSIPPayload.getCallMediaState().getOutboundVideo().equals("ON")
                && call.getVideoEffect() == Call.VideoEffect.Frosted) {
            call.setVideoEffect(Call.VideoEffect.None, 0.0);
        }

        MediaStatus mediaStatus = call.getMediaStatus();
        // Only the exact string "OFF" disables video; "ON" and any other value enable it.
        boolean enableLocalVideo = !setCallMediaStateSIPPayload.getCallMediaState().getOutboundVideo().equals("OFF");

        // Comparing with the current state makes a repeated directive a no-op. The camera gate is
        // checked first for every directive, even when no change is needed.
        if (shouldUpdateVideoState() && mediaStatus.isLocalVideoEnabled() != enableLocalVideo) {
            call.setLocalVideoState(enableLocalVideo);
        }
    }

    /**
     * Returns false only on a Fire TV device that has no external camera, or that has one while
     * isCameraPresent() is false. In every other case, including a null facade or a non-Fire TV
     * device, it returns true.
     */
    private boolean shouldUpdateVideoState() {
        if (deviceFacade != null && deviceFacade.isFireTvDevice()) {
            if (!deviceFacade.isExternalCameraPresent()) {
                sLog.i("External camera not present on FireTV. Do not update video state.");
                return false;
            } else if (!deviceFacade.isCameraPresent()) {
                sLog.i("One-way video call on FireTV and cameras are plugged in. Do not update video state.");
                return false;
            }
        }
        return true;
    }
}
