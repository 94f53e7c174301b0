/*
 * Handles a ring directive for a call the calling service already knows. It starts incoming-call
 * audio, copies caller, callee and CSP details into the shared view data, and launches the calling
 * UI except on Fire TV. When the payload turns lights off, it disables the launcher and LEDs. It
 * then attaches display info and parsed timeout rules to the call and tells the call it is
 * ringing. Shared view data is filled before the UI is launched, and notifyRinging runs last. An
 * unknown call id leads only to an error log.
 */
package com.amazon.comms.devicecalling.commands;

import android.content.Context;
import android.content.Intent;

import com.amazon.comms.calling.instrumentation.EventTracerConfig;
import com.amazon.comms.calling.leds.LedController;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.TimeoutRule;
import com.amazon.comms.devicecalling.audio.AudioController;
import com.amazon.comms.devicecalling.device.UiLauncher;
import com.amazon.comms.devicecalling.firetv.FireTvDeviceChecker;
import com.amazon.comms.devicecalling.payload.DeserializedPayload;
import com.amazon.comms.devicecalling.payload.PayloadParser;
import com.amazon.comms.devicecalling.util.StateTransitionTimeoutRulesUtil;
import com.amazon.comms.devicecalling.viewdata.SharedViewData;
import com.amazon.comms.instrumentation.EventTracer;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.models.gui.CspInfo;
import com.amazon.comms.models.gui.DisplayInfo;
import com.amazon.comms.models.sip.payloads.RingCallSIPPayload;
import com.google.common.base.Optional;
import com.google.common.base.Strings;

import java.util.Map;

public class RingCallCommandProcessor extends BaseCommandProcessor<RingCallSIPPayload> {
    private static final CommsLogger log = CommsLogger.getLogger(RingCallCommandProcessor.class);
    private final AudioController audioController;
    private final UiLauncher launcher;
    private final SharedViewData sharedViewData;
    /**
     * May be null; it is checked before use, and only used to turn the LEDs off when lightsOn is
     * false.
     */
    private final LedController ledController;
    /**
     * Used only to ask whether the device is a Fire TV.
     */
    private final Context context;

    /**
     * Use dependency injection for all dependencies for this class
     * @param audioController the {@link AudioController} used to notify the component of an incoming call
     * @param launcher the {@link UiLauncher} used to launch the calling UI
     * @param sharedViewData the {@link SharedViewData} used to coordinate shared data across App UI components
     */
    public RingCallCommandProcessor(final AudioController audioController,
                                    final UiLauncher launcher,
                                    final SharedViewData sharedViewData,
                                    final Context context,
                                    final LedController ledController) {
        // Hands the base class a parser for RingCallSIPPayload, matching this processor's type
        // parameter.
        super(new PayloadParser<>(RingCallSIPPayload.class));
        this.audioController = audioController;
        this.context = context;
        this.launcher = launcher;
        this.sharedViewData = sharedViewData;
        this.ledController = ledController;
    }

    /**
     * When the call exists, displayInfo and its getMediaSettingsInfo() are dereferenced without
     * null checks, so both must be present in the payload.
     */
    @Override
    public void processCommandPayload(Intent intent, final DeserializedPayload<RingCallSIPPayload> deserializedPayload,
                                      final DeviceCallingService deviceCallingService) {
        RingCallSIPPayload ringCallSIPPayload = deserializedPayload.getSipCallPayload();
        DisplayInfo displayInfo = deserializedPayload.getDisplayInfo();
        log.i(String.format("RingCall for callId: %s", log.sensitiveCallId(ringCallSIPPayload.getCallId())));
        // A null lookup skips every step below: no audio, no shared data, no UI, no ringing state.
        Call call = deviceCallingService.getCallByCallId(ringCallSIPPayload.getCallId());
        if (call != null) {
            log.i("IncomingRinger.INSTANCE.play() " + ringCallSIPPayload.getIncomingTTSURL());
            EventTracer eventTracer = call.getEventTracer();
            eventTracer.mark(EventTracerConfig.Event.Callee_Received_Ring_tts);
            boolean soundOn = ringCallSIPPayload.getSoundOn();
            boolean lightsOn = ringCallSIPPayload.getLightsOn();
            log.i("Incoming Call: SoundOn:" + soundOn + " LightsOn:" + lightsOn);
            // The soundOn flag is passed through unchanged, so whether the ring is audible is
            // decided inside the audio controller.
            this.audioController.onIncomingCall(call, ringCallSIPPayload.getCallId(),
                                                      soundOn, ringCallSIPPayload.getIncomingTTSURL());

            sharedViewData.setSystemTrayDescription(displayInfo.getSystemTrayInfoDescription());
            sharedViewData.setLocalUserDisplayName(displayInfo.getCalleeName());
            sharedViewData.setEnhancedProcessing(displayInfo.getEnhancedProcessing());
            sharedViewData.setIsEnhancedProcessingOptInRequired(displayInfo.getMediaSettingsInfo().getIsEnhancedProcessingOptInRequired());
            CspInfo cspInfo = displayInfo.getCspInfo();
            if(cspInfo != null) {
                // A null id becomes the empty string, which the next check rejects, so an absent
                // or empty CSP id leaves any value already in the shared view data untouched; the
                // logo URL below follows the same rule.
                String cspId = Optional.fromNullable(cspInfo.getCspId()).or("");
                if (!Strings.isNullOrEmpty(cspId)) {
                    sharedViewData.setCSPID(cspId);
                }
                if (cspInfo.getCspImage() != null) {
                    String cspLogoUrl = Optional.fromNullable(cspInfo.getCspImage().getUrl()).or("");
                    if (!Strings.isNullOrEmpty(cspLogoUrl)) {
                        sharedViewData.setCSPLogoURL(cspLogoUrl);
                    }
                }
            }

            // On Fire TV the UI is not launched here and Ui_Launched is not marked.
            if (!FireTvDeviceChecker.isFireTvDevice(this.context)) {
                launcher.launch();
                eventTracer.mark(EventTracerConfig.Event.Ui_Launched);
            }

            // This runs on every device type, so on Fire TV the launcher is disabled even though
            // it was not launched above.
            if(!lightsOn) {
                this.launcher.disable();
                if(ledController != null) {
                    ledController.disable();
                }
            }

            // Stays null when the payload carries no timeouts, and null is passed to the builder
            // as is.
            Map<Call.State, TimeoutRule> stateTransitionTimeouts = null;
            if (ringCallSIPPayload.getTimeouts() != null) {
                stateTransitionTimeouts = StateTransitionTimeoutRulesUtil.parseStateTransitionTimeoutRules(ringCallSIPPayload.getTimeouts());
            }

            // Call info, including the parsed timeouts, is updated only when a caller name is
            // present. With an empty caller name, any parsed timeouts are discarded.
            if (!Strings.isNullOrEmpty(displayInfo.getCallerName())) {
                call.updateCallInfo(Call.CallInfoParams.builder()
                        .callerName(displayInfo.getCallerName())
                        .callerEndpointDescription(displayInfo.getCallerEndpointDescription())
                        .calleeName(displayInfo.getCalleeName())
                        .calleeEndpointDescription(displayInfo.getCalleeEndpointDescription())
                        .stateTransitionTimeouts(stateTransitionTimeouts)
                        .build());
            }

            // Skipped once the call is Active or Complete, e.g. a ring directive that arrives
            // after the call was answered or ended does not move it back to ringing.
            if (call.getState() != Call.State.Active && call.getState() != Call.State.Complete) {
                call.notifyRinging();
            }
        } else {
            log.e(String.format("No call found with id %s", log.sensitiveCallId(ringCallSIPPayload.getCallId())));
        }
    }
}
