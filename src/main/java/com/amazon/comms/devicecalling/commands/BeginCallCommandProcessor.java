/*
 * Starts an outgoing call from a begin-call SIP payload by building the call parameters and
 * handing them to DeviceCallingService. Two public entry points feed one private method. The
 * Intent entry point reads the clock at arrival, and the Directive entry point deserializes the
 * directive and passes in receipt times it was given. The private method first returns early if a
 * call already exists or no audio output is present, then checks the required fields. It then
 * creates a per-call event tracer and records timing marks, caches outgoing audio, copies display
 * data into SharedViewData, launches the UI, and finally calls beginCall with the same tracer.
 */
package com.amazon.comms.devicecalling.commands;

import amazon.speech.simclient.directive.Directive;

import android.content.Intent;

import com.amazon.comms.calling.instrumentation.EventTracerConfig;
import com.amazon.comms.calling.service.CallFilters;
import com.amazon.comms.calling.service.DataChannelConfiguration;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.sipclient.AuthenticationInfo;
import com.amazon.comms.calling.sipclient.MediaRelayInfo;
import com.amazon.comms.calling.sipclient.TurnEndPointInfo;
import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.devicecalling.audio.AudioController;
import com.amazon.comms.devicecalling.device.UiLauncher;
import com.amazon.comms.devicecalling.instrumentation.AlexaUplEventTracerConfig;
import com.amazon.comms.devicecalling.instrumentation.AlexaUplEventTracerFactory;
import com.amazon.comms.devicecalling.instrumentation.UtteranceMarker;
import com.amazon.comms.devicecalling.payload.DeserializedPayload;
import com.amazon.comms.devicecalling.payload.PayloadParser;
import com.amazon.comms.devicecalling.service.DeviceCallingAndroidService;
import com.amazon.comms.devicecalling.util.BeginCallVideoSupportEvaluator;
import com.amazon.comms.devicecalling.util.BundlePolicyUtil;
import com.amazon.comms.devicecalling.util.DataChannelLabel;
import com.amazon.comms.devicecalling.util.MediaConfigurationUtil;
import com.amazon.comms.devicecalling.util.RealTimeTextParser;
import com.amazon.comms.devicecalling.util.StateTransitionTimeoutRulesUtil;
import com.amazon.comms.devicecalling.viewdata.SharedViewData;
import com.amazon.comms.instrumentation.Clocks;
import com.amazon.comms.instrumentation.ClocksImpl;
import com.amazon.comms.instrumentation.EventTracer;
import com.amazon.comms.instrumentation.EventTracerFactory;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.models.gui.CspInfo;
import com.amazon.comms.models.gui.DisplayInfo;
import com.amazon.comms.models.gui.TimestampPair;
import com.amazon.comms.models.gui.TimingInfo;
import com.amazon.comms.models.sip.SIPContact;
import com.amazon.comms.models.sip.payloads.BeginCallSIPPayload;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  Processes/Handles a SipClient BeginCall directive that has been received by the Hallo app.  The
 *  class will use the contents of this directive (conveyed in an Intent) to begin an outgoing call
 *  through {@code DeviceCallingService}.
 */
public class BeginCallCommandProcessor extends BaseCommandProcessor<BeginCallSIPPayload> {
    private static final CommsLogger sLog = CommsLogger.getLogger(BeginCallCommandProcessor.class);
    /**
     * Read only by the Intent entry point, which stamps the elapsed-realtime and wall-clock
     * receipt times at the moment it is called.
     */
    private final Clocks clocks = new ClocksImpl();

    private final WarmupCommandProcessor warmupCommandProcessor;
    /**
     * Pivot name under which the payload's call provider is attached to the event tracer; the
     * provider value passed there is the raw payload value and may be null.
     */
    private static final String CALL_PROVIDER_PIVOT = "CallProvider";
    private final AudioController audioController;
    /**
     * Injected service used only for device configuration and the call-event client identifier;
     * the call itself is started on the DeviceCallingService passed into each
     * processCommandPayload call, not on this one.
     */
    private final DeviceCallingAndroidService service;
    private final SharedViewData sharedViewData;
    private final UiLauncher launcher;
    private final EventTracerFactory eventTracerFactory;
    private final AlexaUplEventTracerFactory alexaUplEventTracerFactory;
    private final UtteranceMarker utteranceMarker;
    private final AvsDeviceFacade deviceFacade;
    /**
     * Provider name given to beginCall when the payload's call provider is null; the tracer pivot
     * does not get this fallback.
     */
    private static final String DEFAULT_PROVIDER = "A2A";

    /**
     * Test constructor that accepts the UtteranceMarker so end-of-utterance marking can be
     * replaced.
     */
    @VisibleForTesting
    BeginCallCommandProcessor(WarmupCommandProcessor warmupCommandProcessor,
                              AudioController audioController,
                              UiLauncher launcher,
                              EventTracerFactory eventTracerFactory,
                              AlexaUplEventTracerFactory alexaUplEventTracerFactory,
                              UtteranceMarker utteranceMarker,
                              AvsDeviceFacade deviceFacade,
                              DeviceCallingAndroidService service,
                              SharedViewData sharedViewData) {
        // The parser given to the base class is the payloadParser the Directive entry point later
        // uses to deserialize directives into BeginCallSIPPayload.
        super(new PayloadParser<>(
                BeginCallSIPPayload.class));
        this.warmupCommandProcessor = warmupCommandProcessor;
        this.audioController = audioController;
        this.launcher = launcher;
        this.eventTracerFactory = eventTracerFactory;
        this.alexaUplEventTracerFactory = alexaUplEventTracerFactory;
        this.utteranceMarker = utteranceMarker;
        this.deviceFacade = deviceFacade;
        this.service = service;
        this.sharedViewData = sharedViewData;
    }

    public BeginCallCommandProcessor(WarmupCommandProcessor warmupCommandProcessor,
                                     AudioController audioController,
                                     UiLauncher launcher,
                                     EventTracerFactory eventTracerFactory,
                                     AlexaUplEventTracerFactory alexaUplEventTracerFactory,
                                     AvsDeviceFacade deviceFacade,
                                     DeviceCallingAndroidService service,
                                     SharedViewData sharedViewData) {
        // Production path: same wiring as the test constructor, with a new UtteranceMarker created
        // here.
        this(warmupCommandProcessor,
             audioController,
             launcher,
             eventTracerFactory,
             alexaUplEventTracerFactory,
             new UtteranceMarker(),
             deviceFacade,
             service,
             sharedViewData);
    }

    /**
     *  Invoked when a BeginCall directive is received via an Intent
     *
     *  @param intent the Intent containing the relevant BeginCall payload
     *  @param deserializedPayload the BeginCall directive
     *  @param service the {@code DeviceCallingService} instance
     */
    @Override
    public void processCommandPayload(Intent intent,
                                      DeserializedPayload<BeginCallSIPPayload> deserializedPayload,
                                      DeviceCallingService service) {
        // Not deferred, so the deferred received/processed marks are skipped and the directive
        // mark uses the clock readings taken right here.
        processCommandPayload(intent, deserializedPayload, service, false,
                clocks.getElapsedRealtime(), clocks.getCurrentTimeMillis());
    }

    /**
     *  Invoked when a BeginCall directive is received via a Directive
     *
     *  @param intent the Intent the directive arrived with
     *  @param directive the BeginCall directive
     *  @param service the {@code DeviceCallingService} instance
     *  @param startTimeMsRealtime elapsed realtime at which the directive was received
     *  @param startTimeMsAbsolute wall clock time at which the directive was received
     */
    public void processCommandPayload(Intent intent,
                                      Directive directive,
                                      DeviceCallingService service,
                                      final long startTimeMsRealtime,
                                      final long startTimeMsAbsolute) {

        // The full directive content goes through the logger's sensitive wrapper before it is
        // logged.
        sLog.i("AB Debugging :" + sLog.sensitive(directive.getContentString()));

        // Marked deferred, so the caller's receipt times become a historic Received mark, followed
        // by a Processed mark taken at processing time.
        processCommandPayload(intent, payloadParser.deserialize(directive), service, true, startTimeMsRealtime, startTimeMsAbsolute);
    }

    private void processCommandPayload(Intent intent,
                                       DeserializedPayload<BeginCallSIPPayload> deserializedPayload,
                                       DeviceCallingService service,
                                       boolean isDeferred,
                                       final long startTimeMsRealtime,
                                       final long startTimeMsAbsolute) {

        // Only one call at a time: any call in the default filter makes this return silently,
        // before any tracer, audio or UI side effects.
        if (!service.getCalls(CallFilters.DEFAULT).isEmpty()) {
            sLog.i("DeviceCallingService's callMap is not empty, abort BeginCall.");
            return;
        }

        //check for speakerless devices
        if (!this.service.getDeviceConfig().hasBuiltInSpeaker() &&
                !this.deviceFacade.isAuxPluggedIn() &&
                !this.deviceFacade.isBluetoothA2dpOn()) {
            // Reached only when all three outputs are absent; for example, a device with no
            // built-in speaker but with Bluetooth A2DP on goes ahead with the call.
            sLog.i("No speaker is connected to the speakerless device, abort BeginCall.");
            return;
        }

        final BeginCallSIPPayload payload = deserializedPayload.getSipCallPayload();
        final DisplayInfo displayInfo = deserializedPayload.getDisplayInfo();
        final Optional<TimingInfo> timingInfo = deserializedPayload.getTimingInfo();

        final String clientIdentifier = deserializedPayload.getClientIdentifier();

        final String callId = payload.getCallId();
        // These checks throw IllegalArgumentException before the client identifier is set or any
        // other state changes, so a malformed payload leaves nothing half-started.
        Preconditions.checkArgument(callId != null, "CallId must be non-null.");

        Preconditions.checkArgument(payload.getCallee() != null, "Callee must be non-null.");

        Preconditions.checkArgument(payload.getCaller() != null, "Caller must be non-null.");

        Preconditions.checkArgument(payload.getAuthenticationInfo() != null, "Authentication info must be non-null.");
        this.service.setCallEventClientIdentifier(clientIdentifier);

        // One tracer per call, keyed by call ID with the CALLER role; every later mark, the warmup
        // processor and beginCall all share this instance.
        final EventTracer eventTracer = eventTracerFactory.create(payload.getCallId(), EventTracerFactory.Role.CALLER,
                                                                  new EventTracerFactory.Pivot(CALL_PROVIDER_PIVOT, payload.getCallProvider()));

        // The warmup processor is told about the call before any timing mark is recorded on the
        // tracer.
        warmupCommandProcessor.onBeginCallDirective(payload, eventTracer);

        // Timing info is optional; when present, the two GUI timestamps are replayed as historic
        // marks, and the start event depends on whether this is a drop-in.
        if (timingInfo.isPresent()) {
            EventTracerConfig.Event startEvent = payload.getIsDropIn() ? EventTracerConfig.Event.Caller_GuiDropinRequestTapped :
                EventTracerConfig.Event.Caller_GuiCallRequestTapped;

            TimestampPair callRequestTime = timingInfo.get().getGuiCallRequestTime();
            eventTracer.markHistoric(startEvent,
                                     callRequestTime.getRelativeTimeInMillis(),
                                     callRequestTime.getAbsoluteTimeInMillis());

            TimestampPair requestSentTime = timingInfo.get().getOutboundCallRequestTime();
            eventTracer.markHistoric(EventTracerConfig.Event.Caller_GuiOutboundCallRequestSent,
                                     requestSentTime.getRelativeTimeInMillis(),
                                     requestSentTime.getAbsoluteTimeInMillis());
        }

        // For deferred directives, the Received mark uses the earlier receipt times while the
        // Processed mark is taken now, so the tracer shows how long the directive waited.
        if (isDeferred) {
            eventTracer.markHistoric(EventTracerConfig.Event.Caller_Deferred_BeginCall_Received, startTimeMsRealtime, startTimeMsAbsolute);
            eventTracer.mark(EventTracerConfig.Event.Caller_Deferred_BeginCall_Processed);
        }

        // This mark is recorded for every directive; drop-ins get an additional drop-in mark with
        // the same timestamps.
        eventTracer.markHistoric(EventTracerConfig.Event.Caller_BeginCall_Directive, startTimeMsRealtime, startTimeMsAbsolute);
        // Drop-in and standard calls differ in their end-of-utterance event and in the directive
        // type of the shadow tracer attached to the main tracer.
        if (payload.getIsDropIn()) {
            eventTracer.markHistoric(EventTracerConfig.Event.Caller_DropIn_BeginCall_Directive, startTimeMsRealtime, startTimeMsAbsolute);
            utteranceMarker.markEndOfUtterance(intent, eventTracer, EventTracerConfig.Event.EndOfUtteranceBeginCallDropIn);
            eventTracer.setShadow(alexaUplEventTracerFactory.create(AlexaUplEventTracerConfig.Directive.InstantConnectIntent, intent));
        } else {
            utteranceMarker.markEndOfUtterance(intent, eventTracer, EventTracerConfig.Event.EndOfUtteranceBeginCallStandard);
            eventTracer.setShadow(alexaUplEventTracerFactory.create(AlexaUplEventTracerConfig.Directive.CallIntent, intent));
        }


        sLog.d("Cache OutgoingTTS for callId" + sLog.sensitiveCallId(payload.getCallId()));
        // Outgoing TTS and ringtone URLs are cached under the call ID before the UI is launched.
        audioController.onOutgoingCall(payload.getCallId(), payload.getOutgoingTTSURL(), payload.getOutgoingRingtoneURL());

        // Stays null when the payload carries no relay info, and that null is passed straight to
        // the call builder.
        MediaRelayInfo mediaRelayInfo = null;

        if (payload.getMediaRelayInfo() != null) {

            sLog.d(String.format("BeginCall for caller url: %s. caller username: %s, caller credential: %s, " +
                                         "Callee url: %s, Callee username: %s, Callee credential: %s",
                                 sLog.sensitive(payload.getMediaRelayInfo().getCallerEndpoint().getUrl()),
                                 sLog.sensitive(payload.getMediaRelayInfo().getCallerEndpoint().getUsername()),
                                 sLog.sensitive(payload.getMediaRelayInfo().getCallerEndpoint().getCredential()),
                                 sLog.sensitive(payload.getMediaRelayInfo().getCalleeEndpoint().getUrl()),
                                 sLog.sensitive(payload.getMediaRelayInfo().getCalleeEndpoint().getUsername()),
                                 sLog.sensitive(payload.getMediaRelayInfo().getCalleeEndpoint().getCredential())));

            // Copies the caller and callee TURN endpoints (url, username, credential) from the
            // payload model into the sipclient types that beginCall expects.
            mediaRelayInfo =
                    MediaRelayInfo.builder()
                            .caller(TurnEndPointInfo.builder()
                                            .url(payload.getMediaRelayInfo().getCallerEndpoint().getUrl())
                                            .username(payload.getMediaRelayInfo().getCallerEndpoint().getUsername())
                                            .credential(payload.getMediaRelayInfo().getCallerEndpoint().getCredential())
                                            .build())
                            .callee(TurnEndPointInfo.builder()
                                            .url(payload.getMediaRelayInfo().getCalleeEndpoint().getUrl())
                                            .username(payload.getMediaRelayInfo().getCalleeEndpoint().getUsername())
                                            .credential(payload.getMediaRelayInfo().getCalleeEndpoint().getCredential())
                                            .build())
                            .build();


        } else {
            sLog.d("BeginCall processCommandPayload mediaRelayInfo null");
        }

        // Map display info fields to shared view data
        sharedViewData.setCallerCredit(displayInfo.getCallerCredit());
        sharedViewData.setSystemTrayDescription(displayInfo.getSystemTrayInfoDescription());
        sharedViewData.setLocalUserDisplayName(displayInfo.getCallerName());
        sharedViewData.setEnhancedProcessing(displayInfo.getEnhancedProcessing());

        // CSP id and logo URL are set only when non-empty; a null value becomes "" and is skipped,
        // so whatever SharedViewData already held for them is left in place.
        CspInfo cspInfo = displayInfo.getCspInfo();
        if (cspInfo != null) {
            String cspId = Optional.fromNullable(cspInfo.getCspId()).or("");
            if (!Strings.isNullOrEmpty(cspId)) {
                sharedViewData.setCSPID(cspId);
            }

            if (cspInfo.getCspImage() != null) {
                String cspImageUrl = Optional.fromNullable(cspInfo.getCspImage().getUrl()).or("");
                if (!Strings.isNullOrEmpty(cspImageUrl)) {
                    sharedViewData.setCSPLogoURL(cspImageUrl);
                }
            }
        }

        // Launch the call UI
        launcher.launch();

        // Recorded after launch() returns, so the mark follows the launch request.
        eventTracer.mark(EventTracerConfig.Event.Ui_Launched);

        // Only the logging below uses this returned contact; beginCall reads the callee ID and URI
        // straight from the payload, so an override of getCallee does not change the dialed party.
        SIPContact callee = getCallee(payload.getCallee());

        // Process custom headers
        Map<String, String> headers = new HashMap<>();
        // Flattens the list of header maps into one map, and later entries win on duplicate keys:
        // [{a:1},{a:2}] gives {a:2}. Null headers give an empty map.
        if (payload.getHeaders() != null) {
            for (Map<String, String> header : payload.getHeaders()) {
                for (Map.Entry<String, String> entry : header.entrySet()) {
                    headers.put(entry.getKey(), entry.getValue());
                }
            }
        }

        sLog.d(String.format("BeginCall for callId: %s. CallerId: %s, CalleeId: %s, CallerURI: %s, CalleeURI: %s, Callee Name: %s, token - %s",
                             sLog.sensitiveCallId(payload.getCallId()),
                             sLog.sensitive(payload.getCaller().getId()),
                             sLog.sensitive(payload.getCallee().getId()),
                             sLog.sensitive(payload.getCaller().getUri()),
                             sLog.sensitive(callee.getUri()),
                             sLog.sensitive(callee.getName()),
                             sLog.sensitive(payload.getAuthenticationInfo().getAuthToken())));

        // Left null when the payload has no timeout rules, and passed to the builder as null.
        Map timeouts = null;
        if (payload.getTimeouts() != null) {
            timeouts = StateTransitionTimeoutRulesUtil.parseStateTransitionTimeoutRules(payload.getTimeouts());
        }

        // May be null; see getDataChannelConfigurations for when.
        List<DataChannelConfiguration> dataChannelConfigurations = getDataChannelConfigurations(displayInfo);

        // Video is enabled only if the payload supports it and the camera is permitted. The
        // provider falls back to DEFAULT_PROVIDER, and all display-facing names come from
        // DisplayInfo rather than from the SIP payload.
        service.beginCall(DeviceCallingService.OutgoingCallParams.builder()
                                  .provider(
                                          payload.getCallProvider() != null ? payload.getCallProvider()
                                                  : DEFAULT_PROVIDER)
                                  .callId(payload.getCallId())
                                  .calleeName(displayInfo.getCalleeName())
                                  .calleeEndpointDescription(displayInfo.getCalleeEndpointDescription())
                                  .calleeCommsId(payload.getCallee().getId())
                                  .calleeUri(payload.getCallee().getUri())
                                  .callerName(displayInfo.getCallerName())
                                  .callerEndpointDescription(displayInfo.getCallerEndpointDescription())
                                  .callerCommsId(payload.getCaller().getId())
                                  .callerUri(payload.getCaller().getUri())
                                  .dropInPermissionGrantedForCaller(displayInfo.getCallerDropInPermission())
                                  .authInfo(AuthenticationInfo.builder()
                                                    .realm(payload.getAuthenticationInfo().getRealm())
                                                    .user(payload.getAuthenticationInfo().getUser())
                                                    .password(payload.getAuthenticationInfo().getPassword())
                                                    .authToken(payload.getAuthenticationInfo().getAuthToken())
                                                    .build())
                                  .mediaRelayInfo(mediaRelayInfo)
                                  .dropIn(payload.getIsDropIn())
                                  .videoEnabled(BeginCallVideoSupportEvaluator.supportsVideo(payload) &&
                                                        deviceFacade.isCameraPermitted())
                                  .join(payload.getJoin())
                                  .headers(headers)
                                  .srtpKeying(payload.getMediaInfo().getSrtp().getKeying())
                                  .stateTransitionTimeouts(timeouts)
                                  .bundlePolicy(BundlePolicyUtil.parseBundlePolicy(payload))
                                  .dynamicAcousticParams(MediaConfigurationUtil.parseMediaConfiguration(payload))
                                  .realTimeText(RealTimeTextParser.parseRealTimeText(payload))
                                  .dataChannelParams(dataChannelConfigurations)
                                  .build(),
                          eventTracer);
    }

    /**
     * Overridable hook that returns the payload callee unchanged.
     */
    protected SIPContact getCallee(SIPContact SIPCallee) {
        return SIPCallee;
    }

    /**
     * Returns null, not an empty list, unless the service and its device config exist, enhanced
     * processing is exactly "ON" (case-sensitive), and the device supports data channels with
     * enhanced processing.
     */
    private List<DataChannelConfiguration> getDataChannelConfigurations(DisplayInfo displayInfo) {

        if (null == service ||
                null == service.getDeviceConfig() ||
                !"ON".equals(displayInfo.getEnhancedProcessing()) ||
                !service.getDeviceConfig().isDataChannelSupportedWithEnhancedProcessing()) {
            return null;
        }

        // When enabled, the list holds exactly one ordered channel labelled for the in-call
        // application.
        List<DataChannelConfiguration> list = new ArrayList();
        list.add(DataChannelConfiguration.builder()
                .label(DataChannelLabel.IN_CALL_APPLICATION.getName())
                .ordered(true)
                .build());

        return list;
    }
}
