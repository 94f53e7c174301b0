/*
 * Bridges calling-service callbacks to cloud events. It receives registration state changes, call
 * additions and removals, signaling errors and auth-token expiry, turns each into a
 * SipClientState, and hands it to the HalloEventSender. A SipClientState is built for each call in
 * onCallAdded and kept in clientStateMap until the end of onCallRemoved. That map is shared by
 * reference with the CallEventListener created in the constructor, so both paths update the same
 * object. The listeners in callListeners are registered on each call when it is added and
 * unregistered when it is removed. After call and error events the CommsFocusManager is asked to
 * re-evaluate audio focus, and the last signaling error, service state, call list, Alexa
 * connectivity and token lifetime together decide when connectivity is reported as down.
 */
package com.amazon.comms.devicecalling.events;

import com.amazon.comms.calling.instrumentation.EventTracerConfig;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.CallFilters;
import com.amazon.comms.calling.service.CallListener;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.DeviceCallingService.State;
import com.amazon.comms.calling.service.DeviceCallingServiceListener;
import com.amazon.comms.calling.service.ErrorCode;
import com.amazon.comms.calling.service.Participant;
import com.amazon.comms.calling.sipclient.CallQualityMetrics;
import com.amazon.comms.calling.sipclient.RealTimeTextMetrics;
import com.amazon.comms.calling.sipclient.SipStatusCode;
import com.amazon.comms.config.DeviceConfig;
import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.devicecalling.commands.AcceptCallCommandProcessor;
import com.amazon.comms.devicecalling.hallo.HalloEvent;
import com.amazon.comms.devicecalling.hallo.SipClientState;
import com.amazon.comms.devicecalling.service.DeviceCallingAndroidService;
import com.amazon.comms.devicecalling.util.CommsFocusManager;
import com.amazon.comms.devicecalling.util.DeferredBeginCallManager;
import com.amazon.comms.devicecalling.util.MetricsManagerUtil;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.models.sip.SIPContact;
import com.amazon.comms.policy.CallingServiceRuntimePolicy;
import com.amazon.comms.ringservice.dagger.RingService;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens for events from the DeviceCallingService that we are interested in and passes them on
 * to Alexa by way of the event sender.
 */
public class DeviceCallingServiceEventListener implements DeviceCallingServiceListener, HalloEventSender.Listener {

    private static final CommsLogger sLog = CommsLogger
            .getLogger(DeviceCallingServiceEventListener.class);

    /**
     * Compared against call.getProvider() in createSIPClientState; calls from this provider also
     * get the remote contact set as the active call.
     */
    private static final String BELL_PROVIDER = "Bell";

    /*
     * Upper bound in seconds for the remaining auth token time at which connectivity is reported as down
     */
    private static final int PJSIP_CONNECTION_FAILURE_RETRY_TIMEOUT_IN_SECS = 5 * 60;

    private final DeviceCallingAndroidService service;

    private final AvsDeviceFacade deviceFacade;

    private final AcceptCallCommandProcessor acceptCallCommandProcessor;

    private final HalloEventSender eventSender;

    private final CommsFocusManager commsFocusManager;

    /**
     * Held weakly so this listener does not keep the calling service alive; each use calls get()
     * and skips its work when the referent has been collected.
     */
    private final WeakReference<DeviceCallingService> deviceCallingServiceRef;

    /**
     * Keyed by the listener's concrete class, so at most one listener per class is kept, and
     * attaching a second instance of the same class replaces the first.
     */
    private final Map<Class<? extends CallListener>, CallListener> callListeners =
            new HashMap<Class<? extends CallListener>, CallListener>();

    /**
     * Shared by reference with CallEventListener; entries are added in onCallAdded and removed
     * near the end of onCallRemoved.
     */
    private final Map<Call, SipClientState> clientStateMap = new HashMap<>();

    private final CallInfoBroadcastSender callInfoBroadcastSender;

    private final DeferredBeginCallManager deferredBeginCallManager;

    private final MetricsManagerUtil metricsManagerUtil;

    /**
     * Set by onError, cleared on the Registered, Uninitialized and Initialized states, and read by
     * checkInternetConnectivityDown.
     */
    private ErrorCode lastSignalingErrorCode = null;

    /**
     * Changed only through setAlexaConnectivity, and false until that is first called.
     */
    private boolean connectedToAlexa;
    
    /**
     * For external speaker metrics.
     */
    private final DeviceConfig deviceConfig;

    /**
     * @param service               Android services
     * @param eventSender           the event sender
     * @param commsFocusManager     the comms focus manager for updating Comms audio focus from call events
     * @param deviceCallingService  the device calling service
     * @param deviceFacade          the device facade
     * @param callInfoBroadcastSender   the broadcast sender to send call info to appropriate service
     */
    public DeviceCallingServiceEventListener(DeviceCallingAndroidService service,
                                              HalloEventSender eventSender,
                                              CommsFocusManager commsFocusManager,
                                              DeviceCallingService deviceCallingService,
                                              AvsDeviceFacade deviceFacade,
                                              AcceptCallCommandProcessor acceptCallCommandProcessor,
                                              CallInfoBroadcastSender callInfoBroadcastSender,
                                              DeferredBeginCallManager deferredBeginCallManager,
                                              MetricsManagerUtil metricsManagerUtil,
                                              DeviceConfig deviceConfig
    ) {
        this.service = service;
        this.deviceFacade = deviceFacade;
        this.acceptCallCommandProcessor = acceptCallCommandProcessor;
        this.eventSender = eventSender;
        this.commsFocusManager = commsFocusManager;
        this.deviceCallingServiceRef = new WeakReference<DeviceCallingService>(deviceCallingService);
        this.callInfoBroadcastSender = callInfoBroadcastSender;
        this.deferredBeginCallManager = deferredBeginCallManager;
        this.metricsManagerUtil = metricsManagerUtil;
        this.deviceConfig = deviceConfig;
        // Registering here routes send failures back to onError(HalloEvent, SipClientState,
        // String).
        eventSender.registerListener(this);

        // The default listener gets the shared clientStateMap so it can update the same
        // SipClientState objects created in onCallAdded.
        CallListener callEventListener = new CallEventListener(deviceCallingService, this.eventSender, clientStateMap, this.metricsManagerUtil, this.deviceConfig);
        this.attachCallListener(callEventListener);
    }

    /**
     * add a call listener (see DeviceCallingService)
     *
     * @param callEventListener The listener to attach
     */
    public void attachCallListener(CallListener callEventListener) {
        // Listeners are registered on calls only in onCallAdded, so one attached now is registered
        // only on calls added afterwards.
        callListeners.put(callEventListener.getClass(), callEventListener);
    }

    public CallListener removeCallListener(CallListener callEventListener) {
        // Removes by the argument's class, so whichever listener of that class is stored is
        // removed, not only this instance; returns the removed listener or null.
        return callListeners.remove(callEventListener.getClass());
    }

    public CallListener removeCallListener(Class<? extends CallListener> callEventListener) {
        return callListeners.remove(callEventListener);
    }

    @Override
    public void onStateChanged(DeviceCallingService deviceCallingService, State state) {
        if (state == State.Registered) {
            sLog.i("Registered.");
            lastSignalingErrorCode = null;

            // Mark the service as configured once registered with the call service.
            this.service.setConfigured(true);
            // Reuses the sender's shared SipClientState; when no calls exist, its call ID is
            // replaced by the registrar's call ID before the completion is sent.
            SipClientState sipClientState = eventSender.getSipClientState();
            updateClientStateWithRegistrationCallId(sipClientState);
            // Success is reported with the OK SIP status code converted to a string.
            eventSender.sendConfigureCommsComplete(Integer.toString(SipStatusCode.OK.getCode()),
                    sipClientState);
            // The manager is null-checked, so this listener also works without deferred begin-call
            // handling.
            if (deferredBeginCallManager != null) {
                deferredBeginCallManager.onRegistered();
            }
        } else if (state == State.Uninitialized || state == State.Initialized) {
            // this may be coming from an unregister/ re-initialize
            lastSignalingErrorCode = null;
        }
    }

    @Override
    public void configureCall(Call call) {
        // Adds the device type to the call's outgoing headers.
        call.getOutgoingHeaders().put("X-DeviceType", service.getDeviceType());
    }

    @Override
    public void onCallAdded(Call call) {
        // Enabled for every added call; onCallRemoved disables it again once no calls remain.
        service.getRuntimePolicy().getCallComponent().setState(CallingServiceRuntimePolicy.RuntimeState.Enable);

        SipClientState clientState = createSIPClientState(call);
        // Stored before listeners are registered, so the state is already in the shared map when
        // any listener is attached to the call.
        this.clientStateMap.put(call, clientState);

        registerCallListeners(call);

        // Local origin means the device placed the call, and the outbound request event is always
        // sent.
        if (call.getOrigin() == Call.Side.Local) {
            clientState.setCallState(SipClientState.CallState.CALLING);
            this.eventSender.sendEvent(HalloEvent.OUTBOUND_CALL_REQUESTED, clientState);
        } else if (call.getOrigin() == Call.Side.Remote) {
            // If the accept processor connects the call itself, no inbound-received event is sent
            // and the state keeps the call state it was created with.
            boolean autoConnected = acceptCallCommandProcessor.handleInvite(call);
            if (!autoConnected) {
                clientState.setCallState(SipClientState.CallState.INBOUND_RECEIVED);
                call.getEventTracer().mark(EventTracerConfig.Event.Callee_NotifySpeechletOfInvite);
                // Inbound call events reuse the client identifier of the configure-comms event.
                eventSender.setCallEventClientIdentifier(eventSender.getConfigureCommsEventClientIdentifier());
                this.eventSender.sendEvent(HalloEvent.INBOUND_CALL_RECEIVED, clientState);
            }
        }

        // External speaker metrics are recorded only when a metrics utility was supplied and the
        // device has no built-in speaker.
        if(metricsManagerUtil != null && !deviceConfig.hasBuiltInSpeaker()) {
            metricsManagerUtil.recordExternalSpeakerMetrics(call);
        }

        // Inform the Comms Focus manager to attempt to acquire focus for comms audio since there is a new party on the call
        acquireOrReleaseCommsFocus();
        // Call info is broadcast after each addition and each removal.
        callInfoBroadcastSender.sendBroadcast();
    }

    /**
     * Starts from NOT_REQUESTED and DISABLED and sets each field on its own from the media status;
     * for example, requested but not locally enabled yields REQUESTED with DISABLED.
     */
    private RealTimeTextMetrics createRealTimeTextMetrics(Call call) {
        RealTimeTextMetrics realTimeTextMetrics = new RealTimeTextMetrics(RealTimeTextMetrics.RealTimeTextRequestState.NOT_REQUESTED.toString(),
                RealTimeTextMetrics.RealTimeTextEnablementState.DISABLED.toString());

        if (call.getMediaStatus().isRealTimeTextRequested()) {
            realTimeTextMetrics.setRequestState(RealTimeTextMetrics.RealTimeTextRequestState.REQUESTED.toString());
        }

        if (call.getMediaStatus().isLocalRealTimeTextEnabled()) {
            realTimeTextMetrics.setEnablementState(RealTimeTextMetrics.RealTimeTextEnablementState.ENABLED.toString());
        }

        return realTimeTextMetrics;
    }

    @Override
    public void onCallRemoved(Call call) {

        // Reuses the state built in onCallAdded, so the disconnect event carries the caller and
        // callee contacts set then.
        SipClientState clientState = this.clientStateMap.get(call);
        clientState.setCallState(SipClientState.CallState.INACTIVE);
        // Quality metrics are looked up by call ID and cleared once copied, so they are attached
        // to this call's state a single time.
        CallQualityMetrics callQualityMetrics =
                RingService.INSTANCE.getCallQualityMetrics(call.getCallId());
        if (callQualityMetrics != null) {
            clientState.setMetrics(callQualityMetrics);
            RingService.INSTANCE.clearCallQualityMetrics(call.getCallId());
        }

        // Read after INACTIVE was set, so the previous state is the one held at removal; text
        // metrics are added only for calls that were ACTIVE.
        if (clientState.getPreviousCallState() == SipClientState.CallState.ACTIVE) {
            RealTimeTextMetrics realTimeTextMetrics = createRealTimeTextMetrics(call);
            sLog.i("Setting RealTimeText metrics in client state:" + realTimeTextMetrics.toString());
            clientState.setRealTimeTextMetrics(realTimeTextMetrics);
        }

        this.eventSender.sendEvent(HalloEvent.CALL_DISCONNECTED, clientState);

        // Inform the Comms Focus manager to attempt to update the Comms focus since a call has been removed
        acquireOrReleaseCommsFocus();
        // Listeners are detached and the map entry dropped only after the disconnect event has
        // been sent from that state.
        unregisterCallListeners(call);
        this.clientStateMap.remove(call);
        callInfoBroadcastSender.sendBroadcast();
        // Runs after the call's cleanup and acts only when the last signaling error was
        // RegistrarUnreachable.
        checkInternetConnectivityDown();

        // Disable the call component only once no calls remain (or the calling service is gone).
        List<Call> callList;
        DeviceCallingService deviceCallingService = deviceCallingServiceRef.get();
        // A collected calling service counts as having no calls, so the component is disabled in
        // that case too.
        boolean callsEmpty = deviceCallingService == null;
        if (deviceCallingService != null) {
            callList = deviceCallingService.getCalls(CallFilters.DEFAULT);
            // A null call list is treated the same as an empty one.
            callsEmpty = callList == null ? true: callList.isEmpty();
        }
        if (callsEmpty) {
            this.service.getRuntimePolicy().getCallComponent().setState(CallingServiceRuntimePolicy.RuntimeState.Disable);
        }
    }

    @Override
    public void onError(String callId, ErrorCode errorCode, int statusCode, String statusDescription) {
        // Errors use the sender's shared SipClientState, not a per-call one; its call ID and
        // reason are overwritten on every error.
        SipClientState sipClientState = eventSender.getSipClientState();
        sipClientState.setCallId(callId);
        sipClientState.setReason(statusDescription);

        // Stored before branching so that checkInternetConnectivityDown, called below for an
        // unreachable registrar, sees this error.
        this.lastSignalingErrorCode = errorCode;

        // Registration failures are reported as a configure-comms completion whose status is the
        // ErrorCode value, not the SIP statusCode argument.
        if (errorCode == ErrorCode.RegistrarUnreachable || errorCode == ErrorCode.RegistrationFailed) {
            updateClientStateWithRegistrationCallId(sipClientState);
            eventSender.sendConfigureCommsComplete(Integer.toString(errorCode.getValue()), sipClientState);
            // Only an unreachable registrar leads on to the connectivity-down check.
            if (errorCode == ErrorCode.RegistrarUnreachable)
                checkInternetConnectivityDown();
        } else if (errorCode == ErrorCode.RegistrationNotFound) {
            // A lost registration is marked unregistered in the state and reported as a call
            // error, and then a configure-comms request is sent at once.
            sipClientState.setStatusCode(Integer.toString(errorCode.getValue()));
            sipClientState.setSipRegistered(false);
            eventSender.sendEvent(HalloEvent.CALL_ERROR, sipClientState);
            eventSender.sendConfigureCommsRequestNow("Call Error, not registered");
        } else {
            // Every other error carries the raw SIP status code passed in.
            sipClientState.setStatusCode(Integer.toString(statusCode));
            eventSender.sendEvent(HalloEvent.CALL_ERROR, sipClientState);
        }

        // Inform the Comms Focus manager to attempt to update the Comms focus since an error event has occurred

        acquireOrReleaseCommsFocus();
    }

    /**
     * Without a calling service this does nothing and keeps the state's existing call ID.
     */
    private void updateClientStateWithRegistrationCallId(SipClientState clientState) {
        DeviceCallingService deviceCallingService = deviceCallingServiceRef.get();
        if (deviceCallingService == null) {
            sLog.d("updateClientStateWithRegistrationCallId: No reference to deviceCallingService");
            return;
        }
        List<Call> callList = deviceCallingService.getCalls(CallFilters.DEFAULT);
        // The registrar's call ID is applied only when no calls exist and it is non-null, so the
        // state's call ID stays unchanged while any call is active.
        if ((callList == null ? true : callList.isEmpty())) {
            if (deviceCallingService.getRegistrarConfiguration().getCallId() != null) {
                clientState.setCallId(deviceCallingService.getRegistrarConfiguration().getCallId());
            }
        }
    }

    @Override
    public void onError(HalloEvent event, SipClientState clientState, String errorDescription) {
        // Send failures are only logged here and are not retried.
        sLog.e(String.format("Failed to send message to cloud. event:%s, clientState:%s, errorDescription:%s", event, clientState, errorDescription));
    }

    @Override
    public void onAuthTokenExpiring(DeviceCallingService deviceCallingService, long expiresIn) {
        // Both branches send the same request and differ only in the reason text; zero or a
        // negative value means the token has already expired.
        if (expiresIn <= 0) {
            eventSender.sendConfigureCommsRequest("Renewing expired auth token");
        } else {
            eventSender.sendConfigureCommsRequest("Renewing auth token");
        }
    }

    private SIPContact createContact(Participant participant) {
        // The participant's URI must be non-null because toString is called on it; the name and
        // provider-specified ID are copied as given.
        return SIPContact.builder()
                .uri(participant.getUri().toString())
                .name(participant.getName())
                .id(participant.getProviderSpecifiedId())
                .build();
    }

    /**
     * Create a SIP client state from a call.
     *
     * @param call the call
     * @return newly created SIP client state
     */
    private SipClientState createSIPClientState(Call call) {
        String callId = call.getCallId();
        // Remote origin makes the device the callee; any other origin, including Local, yields
        // caller.
        String side = call.getOrigin() == Call.Side.Remote ? "callee" : "caller";

        // local = device
        // remote = contact
        Participant local = call.getLocalParticipant();
        Participant remote = call.getRemoteParticipant();

        SipClientState clientState = new SipClientState();

        clientState.setSide(side);
        clientState.setCallId(callId);
        clientState.setDropIn(call.isDropInCall());
        clientState.setCallProvider(call.getProvider());
        // The SIP Call ID is set to a fixed value.
        clientState.setSipCallId(Integer.toString(0));

        // local and remote could also just be omitted if missing
        if (remote != null) {
            // device is callee
            if (side.equals("callee")) {
                // The remote contact fills whichever role the device does not hold, and the local
                // contact below fills the device's own role.
                clientState.setCaller(createContact(remote));
                // Bell calls also mark the remote contact as the active call
                if (call.getProvider().equals(BELL_PROVIDER)) {
                    clientState.setCallActive(createContact(remote));
                }
            } else { // device is caller
                clientState.setCallee(createContact(remote));
                // Bell calls also mark the remote contact as the active call
                if (call.getProvider().equals(BELL_PROVIDER)) {
                    clientState.setCallActive(createContact(remote));
                }
            }
        }

        // A null participant leaves its role unset in the state.
        if (local != null) {
            if (side.equals("callee")) {
                clientState.setCallee(createContact(local));
            } else {
                clientState.setCaller(createContact(local));
            }
        }

        return clientState;
    }

    private void registerCallListeners(Call call) {
        // Every stored listener is registered, including ones attached after earlier calls began.
        for (CallListener callListener : this.callListeners.values()) {
            call.registerCallListener(callListener);
        }
    }

    private void unregisterCallListeners(Call call) {
        for (CallListener callListener : this.callListeners.values()) {
            call.unregisterCallListener(callListener);
        }
    }

    /**
     * Inform the Comms Focus manager to attempt to acquire or release focus for comms audio
     */
    private void acquireOrReleaseCommsFocus() {
        // Skipped once the calling service has been collected; otherwise the live service is
        // handed to the focus manager to decide on focus.
        DeviceCallingService deviceCallingService = deviceCallingServiceRef.get();
        if (deviceCallingService == null) {
            sLog.d("No reference to deviceCallingService, we are likely in the process of garbage collection");
            return;
        }
        commsFocusManager.acquireOrReleaseCommsFocus(deviceCallingService);
    }

    /**
     * The flag is stored and forwarded to the sender even when the calling service is gone, and a
     * false value is never pushed to the service from here.
     */
    public void setAlexaConnectivity(boolean connectivityState) {
        this.connectedToAlexa = connectivityState;
        eventSender.setAlexaConnectivity(connectivityState);
        DeviceCallingService deviceCallingService = deviceCallingServiceRef.get();
        if (deviceCallingService == null) {
            sLog.d("updateAlexaConnectivity: No reference to deviceCallingService, we are likely in the process of garbage collection");
            return;
        }
        // Only a connected state is pushed to the calling service here
        if (connectedToAlexa) {
            deviceCallingService.updateConnectivityState(connectedToAlexa);
        }
    }

    /**
     * Reports connectivity as down to the calling service if
     * the registrar was unreachable on the last signaling error
     * the service is registered or unregistered
     * No call in progress
     * Not connected to Alexa
     * The auth token has at most 5 mins left
     */
    private void checkInternetConnectivityDown() {
        // Reporting connectivity down is left to this method; setAlexaConnectivity only ever
        // pushes a connected state.
        DeviceCallingService deviceCallingService = deviceCallingServiceRef.get();
        if (deviceCallingService == null) {
            sLog.d("handleSignalingConnectionError: No reference to deviceCallingService, we are likely in the process of garbage collection");
            return;
        }
        List<Call> callList = deviceCallingService.getCalls(CallFilters.DEFAULT);
        // A null call list counts as no call in progress.
        boolean noCallInProgress = callList == null ? true : callList.isEmpty();
        State deviceCallingServiceState = deviceCallingService.getState();
        sLog.i("checkInternetConnectivityDown: errorCode=" + lastSignalingErrorCode + " state:" + deviceCallingServiceState + " noCallInProgress=" + noCallInProgress + " connectedToAlexa=" + connectedToAlexa + " timeLeftInAuthToken=" + deviceCallingService.timeLeftInAuthToken());
        // For example, after RegistrarUnreachable while Unregistered, with no calls, Alexa
        // disconnected and 120 seconds left on the token, 120 <= 300 so connectivity is reported
        // down; with 301 seconds left nothing is sent.
        if (lastSignalingErrorCode != null && lastSignalingErrorCode == ErrorCode.RegistrarUnreachable && (deviceCallingServiceState == State.Registered || deviceCallingServiceState == State.Unregistered)) {
            if (noCallInProgress && !connectedToAlexa && deviceCallingService.timeLeftInAuthToken() <= PJSIP_CONNECTION_FAILURE_RETRY_TIMEOUT_IN_SECS) {
                deviceCallingService.updateConnectivityState(false);
            }
        }
    }
}
