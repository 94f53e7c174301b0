/*
 * Turns call-state changes and call requests into SipClient events and device-context updates,
 * sends them through the shared SimClientManager, and starts the ConfigureComms handshake when a
 * connection comes up. The main sendEvent path stamps a SipClientState, stores it as
 * lastReportedEvent, sends it wrapped in a HalloEventPayload, and then mirrors it into device
 * context. getSipClientState hands out copies of that stored state, which the ConfigureComms,
 * reconnect, outbound-call and terminate requests reuse. Each ReportedEvent is also the delivery
 * callback: a success can set connectedToAlexaBefore, and a failure is reposted to the main looper
 * and passed to every registered Listener. After destroy the manager reference is null, so every
 * event send is logged and dropped.
 */
package com.amazon.comms.devicecalling.events;

import amazon.speech.simclient.event.EventResult;
import amazon.speech.simclient.event.EventStatusCallback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.VisibleForTesting;

import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.sipclient.SipStatusCode;
import com.amazon.comms.debug.DebugAssert;
import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.devicecalling.hallo.HalloEvent;
import com.amazon.comms.devicecalling.hallo.HalloEventPayload;
import com.amazon.comms.devicecalling.hallo.SipClientState;
import com.amazon.comms.devicecalling.service.ConfigureCommsRequestManager;
import com.amazon.comms.devicecalling.service.DeviceCallingAndroidService;
import com.amazon.comms.instrumentation.Clocks;
import com.amazon.comms.instrumentation.ClocksImpl;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.models.device.CommsDeviceContext;
import com.amazon.comms.models.device.SipDeviceState;
import com.amazon.comms.models.events.SimEvent;
import com.amazon.comms.sim.event.model.RequestCallPayload;
import com.amazon.comms.sim.event.model.TerminateCallForAllPayload;
import com.amazon.comms.util.SystemProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Set;

/**
 * HalloEventSender is used to send the events to AVS Alexa Cloud through the {@link SimClientManager},
 * and to keep the SipClient device context up to date. Failed events are reported to registered
 * listeners on the main thread.
 */
public class HalloEventSender implements SimEventSender, ConfigureCommsRequestManager.ConfigureCommsRequestSender {

    /**
     * Default for both client identifiers, so ConfigureComms and call events carry the same
     * identifier until one of the setters is called.
     */
    private static final String DEFAULT_CLIENT_IDENTIFIER = "Domain:Application:Communications:Calling";
    private static final CommsLogger sLog = CommsLogger.getLogger(HalloEventSender.class);
    private static final String OUTBOUND_CALL_REQUEST = "OutboundCallRequest";
    private static final String DEVICE_CONTEXT_VERSION = "1.0";

    /**
     * Receives failed HalloEvent deliveries on the main thread; errorString is the EventResult's
     * toString.
     */
    public interface Listener {
        void onError(HalloEvent event, SipClientState state, String errorString);
    }

    /**
     * Read by getClientIdentifier for CONFIGURE_COMMS_REQUEST and CONFIGURE_COMMS_RESULT, both in
     * the event payload and in the device context.
     */
    public String getConfigureCommsEventClientIdentifier() {
        return configureCommsEventClientIdentifier;
    }

    public void setConfigureCommsEventClientIdentifier(String configureCommsEventClientIdentifier) {
        this.configureCommsEventClientIdentifier = configureCommsEventClientIdentifier;
    }

    /**
     * Used by getClientIdentifier for every HalloEvent other than the two ConfigureComms events.
     */
    public String getCallEventClientIdentifier() {
        return callEventClientIdentifier;
    }

    public void setCallEventClientIdentifier(String callEventClientIdentifier) {
        this.callEventClientIdentifier = callEventClientIdentifier;
    }

    /**
     * Pairs a sent event with the state it reported, and acts as the callback for that send, so a
     * delivery result can be tied back to both. The full sendEvent path also keeps the latest one
     * as lastReportedEvent, which makes it the source of getSipClientState.
     */
    public class ReportedEvent implements EventStatusCallback {
        private final HalloEvent event;
        private final SipClientState state;

        public ReportedEvent(HalloEvent event, SipClientState state) {
            this.event = event;
            this.state = state;
        }

        public HalloEvent getEvent() {
            return event;
        }

        public SipClientState getState() {
            return state;
        }

        /**
         * Success only logs, and sets connectedToAlexaBefore when setup (OOBE) is complete, which
         * later sends onFullyConnected down the guarded ConfigureComms path. A failure is never
         * handled on the callback thread; it is handed to the main looper.
         */
        @Override
        synchronized public void onResult(final EventResult eventResult) {
            if (eventResult == EventResult.SUCCESS) {
                if (deviceFacade.isOOBEComplete()) {
                    // Set this flag for connectivity updates based on the OOBEComplete flag
                    connectedToAlexaBefore = true;
                }
                sLog.d(String.format("SipClient Message posted successfully: event: %s, state: %s", event, state));
            } else {
                // A new Handler on the main looper is created for each failure, so listeners
                // always run on the main thread whatever thread delivered the result.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // listeners is a concurrent set, so register and unregister calls from
                        // other threads during this loop do not break the iteration; a listener
                        // added mid-loop may or may not be called.
                        Iterator<Listener> iterator = listeners.iterator();
                        while (iterator.hasNext()) {
                            Listener listener = iterator.next();
                            listener.onError(event, state, eventResult.toString());
                        }
                    }
                });
            }
        }
    }

    /**
     * Keeps only brackets, braces, quotes, colons, commas and whitespace so logs show the JSON
     * shape without values; for example {"a": 1} becomes {"_": _}.
     */
    @VisibleForTesting
    static String stripJsonContents(String json) {
        // Replace everything with an underscore _ except for delimiters like [ ] { } " : , and whitespace. This
        // allows us to see the structure of the json but not all of the contents.
        return json.replaceAll("[^\\[\\]{}\":,\\s]", "_");
    }

    /**
     * Queried in onFullyConnected to skip ConfigureComms once the service is configured.
     */
    private final DeviceCallingAndroidService service;
    /**
     * Held weakly so this sender does not keep the calling service alive; once it is collected,
     * addDeviceContext reports sipRegistered as false.
     */
    private final WeakReference<DeviceCallingService> deviceCallingServiceRef;
    private final GsonPayloadFactory payloadFactory;
    private final Clocks clocks;
    private final ObjectMapper objectMapper;
    /**
     * Concurrent so listeners can be added or removed from any thread while failure callbacks
     * iterate on the main thread.
     */
    private final Set<Listener> listeners = Sets.newConcurrentHashSet();
    /**
     * Null when built with the package-private constructor or after destroy; each sending method
     * checks it before use.
     */
    private SimClientManager simClientManager;
    /**
     * Runtime feature flag to enable call reconnect.
     */
    private final boolean ENABLE_CALL_RECONNECT =
            SystemProperty.getSystemProperty("com.amazon.comms.reconnect", "false")
                    .equalsIgnoreCase("true");
    /**
     * Updated only by sendEvent(HalloEvent, SipClientState); the outbound-call and terminate paths
     * build ReportedEvents without storing them.
     */
    private ReportedEvent lastReportedEvent;

    private ConfigureCommsRequestManager configureCommsRequestManager;
    private AvsDeviceFacade deviceFacade;

    private boolean alexaConnectivity;
    /**
     * Volatile because it is written from delivery callbacks and read in onFullyConnected on other
     * threads.
     */
    private volatile boolean connectedToAlexaBefore = false;
    private boolean shouldPersistSimDeviceContext;
    private String configureCommsEventClientIdentifier = DEFAULT_CLIENT_IDENTIFIER;
    private String callEventClientIdentifier = DEFAULT_CLIENT_IDENTIFIER;

    /**
     * Leaves simClientManager and configureCommsRequestManager unset, so any send through an
     * instance built this way is logged and dropped.
     */
    HalloEventSender(DeviceCallingAndroidService service,
                     DeviceCallingService deviceCallingService,
                     GsonPayloadFactory payloadFactory,
                     Clocks clocks,
                     AvsDeviceFacade deviceFacade) {
        this.service = service;
        this.deviceCallingServiceRef = new WeakReference<>(deviceCallingService);
        this.payloadFactory = payloadFactory;
        this.clocks = clocks;
        this.objectMapper = new ObjectMapper();
        this.deviceFacade = deviceFacade;
    }

    /**
     * deviceFacade is already assigned by the delegated constructor; the second assignment stores
     * the same value.
     */
    public HalloEventSender(DeviceCallingAndroidService service,
                            Context context,
                            DeviceCallingService deviceCallingService,
                            GsonPayloadFactory payloadFactory,
                            ConfigureCommsRequestManager configureCommsRequestManager,
                            AvsDeviceFacade deviceFacade,
                            boolean shouldPersistSimDeviceContext,
                            boolean connectNow) {
        this(service, deviceCallingService, payloadFactory, new ClocksImpl(), deviceFacade);
        this.configureCommsRequestManager = configureCommsRequestManager;
        this.deviceFacade = deviceFacade;
        this.shouldPersistSimDeviceContext = shouldPersistSimDeviceContext;

        // The singleton must be obtained before setupDeviceContextVersion, which dereferences
        // simClientManager.
        this.simClientManager = SimClientManager.getInstance(context);
        setupDeviceContextVersion();
        // Hands this instance to the manager as its sender before connectNow can start the
        // ConfigureComms flow below.
        this.configureCommsRequestManager.setConfigureCommsRequestSender(this);
        if (connectNow) {
            // Treat the SimClient as connected right away and start the ConfigureComms flow.
            onFullyConnected("SimClient");
        }
    }

    /**
     * teardown releases the clients of the shared instance; reset then clears the singleton so a
     * later getInstance builds new clients instead of returning the torn-down one. Calling destroy
     * twice is harmless because the field is null the second time.
     */
    public synchronized void destroy() {
        if (simClientManager != null) {
            simClientManager.teardown();
            simClientManager = null;
            SimClientManager.reset();
        }
    }

    public void registerListener(Listener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Relative time comes from the elapsed-realtime clock and absolute time from wall-clock
     * milliseconds, both stored as decimal strings.
     */
    private void setTimestamps(SipClientState state) {
        state.setDeviceSentRelativeTimestamp(Long.toString(clocks.getElapsedRealtime()));
        state.setDeviceSentAbsoluteTimestamp(Long.toString(clocks.getCurrentTimeMillis()));
    }

    /**
     * Publishes the state as the SipClientState device-context entry, with sipRegistered taken
     * from the calling service rather than from the state itself. Returns whatever the manager
     * reports, which is false when there is no context client.
     */
    private synchronized boolean addDeviceContext(HalloEvent event, SipClientState sipClientState) {
        // A state with no call state is published as INACTIVE rather than null.
        String callState = sipClientState.getCallState() == null ? SipClientState.CallState.INACTIVE.toString()
                : sipClientState.getCallState().toString();
        boolean registered = false;
        DeviceCallingService deviceCallingService = deviceCallingServiceRef.get();
        if (deviceCallingService != null) {
            registered = deviceCallingService.getState() == DeviceCallingService.State.Registered;
        }
        SipDeviceState.SipCallState sipCallState = SipDeviceState.SipCallState.builder()
                .callProvider(sipClientState.getCallProvider())
                .callId(sipClientState.getCallId())
                .side(sipClientState.getSide())
                .callState(callState)
                .caller(sipClientState.getCaller())
                .callee(sipClientState.getCallee())
                .isDropIn(sipClientState.isDropIn())
                .sipRegistered(registered)
                .build();
        // Copies the timestamps already set on the state, so the device context and the event sent
        // just before it carry the same times.
        SipDeviceState sipDeviceState = SipDeviceState.builder()
                .sipCallState(sipCallState)
                .CLIENT_IDENTIFIER(getClientIdentifier(event)) // For device context, use the same client ID that goes in the event payload
                .deviceSentAbsoluteTimestamp(sipClientState.getDeviceSentAbsoluteTimestamp())
                .deviceSentRelativeTimestamp(sipClientState.getDeviceSentRelativeTimestamp())
                .build();
        sLog.ds(String.format("Outgoing Context: %s", sipDeviceState.toString()));

        String payloadString = payloadFactory.create(sipDeviceState).getPayload();
        return simClientManager.addDeviceContext(
                "SipClient", "SipClientState", payloadString, shouldPersistSimDeviceContext);
    }

    /**
     * Serializes twice: the state becomes a JSON string, that string is wrapped with the client
     * identifier in a HalloEventPayload, and the wrapper is serialized again as the event payload.
     */
    private synchronized void sendEvent(HalloEvent incomingEvent, SipClientState sipClientState , EventStatusCallback callback) {

        // Outside debug builds the event and masked call ID are logged at info level; the ds call
        // below also carries the whole state.
        if (!CommsLogger.isDebugBuild()) {
            sLog.i(String.format("Outgoing Event: %s; Call ID: %s",
                    incomingEvent.toString(), sLog.sensitiveCallId(sipClientState.getCallId())));
        }
        sLog.ds(String.format("Outgoing Event: %s; Call ID: %s; SipClientState: %s",
                incomingEvent.toString(), sLog.sensitiveCallId(sipClientState.getCallId()),
                sipClientState.toString()));

        String stateString = payloadFactory.create(sipClientState).getPayload();
        HalloEventPayload halloEventPayload = new HalloEventPayload(stateString, getClientIdentifier(incomingEvent));
        String payloadString = payloadFactory.create(halloEventPayload).getPayload();
        simClientManager.sendEvent("SipClient", incomingEvent.getEventName(), payloadString, callback);
    }

    /**
     * Order matters: timestamps are set first so event and device context agree, and
     * lastReportedEvent is replaced before sending so getSipClientState already reflects this
     * state while the send is pending. A null state throws IllegalArgumentException before
     * anything is stored.
     */
    public synchronized void sendEvent(HalloEvent incomingEvent, SipClientState sipClientState) {
        Preconditions.checkArgument(sipClientState != null, "Invalid null client state specified");
        if (simClientManager != null) {
            setTimestamps(sipClientState);
            lastReportedEvent = new ReportedEvent(incomingEvent, sipClientState);
            sendEvent(incomingEvent, sipClientState, lastReportedEvent);
            // Device context is updated after the event is handed off, so it reflects this state
            // even if delivery later fails.
            addDeviceContext(incomingEvent, sipClientState);
        } else {
            sLog.e(String.format("Dropping event as there is no SimClientManager. Event: %s, ClientState: %s", incomingEvent, sipClientState));
        }
    }

    /**
     * Generic path for SimEvents: serialized with Jackson, sent under the event's own namespace,
     * and sent through the manager overload that only logs the result, so listeners never hear of
     * these failures. A serialization error just logs and returns.
     */
    @Override
    public synchronized void sendEvent(SimEvent simEvent) {
        String payload;
        DebugAssert.expect(simEvent != null, "Payload cannot be null.");
        try {
            payload = objectMapper.writeValueAsString(simEvent);
        } catch (JsonProcessingException e) {
            sLog.e("Error parsing the payload");
            return;
        }

        // A bare {} means the event serialized with no fields.
        DebugAssert.expect(!("{}".equals(payload)), "ObjectMapper returned a blank payload.");

        if (simClientManager != null) {
            sLog.i("Sending event with payload: " + stripJsonContents(payload));
            simClientManager.sendEvent(simEvent.getNamespace(), simEvent.getEventName(), payload);
        } else {
            sLog.e("Dropping event as there is no SimClientManager. Payload dropped: " + stripJsonContents(payload));
        }
    }

    /**
     * The outbound-call request is sent under the fixed OutboundCallRequest name; a failure
     * reaches listeners as OUTBOUND_CALL_REQUESTED with a copy of the last reported state. Unlike
     * the main sendEvent, it sets no timestamps, does not replace lastReportedEvent and does not
     * update device context.
     */
    public synchronized void sendEvent(RequestCallPayload payload) {
        String payloadJson;
        DebugAssert.expect(payload != null, "RequestCallPaylaod cannot be null.");

        // The callback is built before serialization, so a serialization failure still discards it
        // unused.
        ReportedEvent reportedEvent = new ReportedEvent(HalloEvent.OUTBOUND_CALL_REQUESTED, getSipClientState());

        try {
            payloadJson = objectMapper.writeValueAsString(payload);
            DebugAssert.expect(!("{}".equals(payloadJson)), "ObjectMapper returned a blank payload.");
            sLog.i("Sending OutboundCallRequest event with payload: " + stripJsonContents(payloadJson));
            if (simClientManager != null) {
                simClientManager.sendEvent("SipClient", OUTBOUND_CALL_REQUEST, payloadJson, reportedEvent);
            } else {
                sLog.e("Dropping OutboundCallRequest event as there is no SimClientManager.");
            }
        } catch (JsonProcessingException e) {
            sLog.e("Error parsing RequestCallPayload");
        }
    }

    /**
     * Same flow as the outbound-call request, under TERMINATE_CALL_FOR_ALL; the logged call ID
     * comes from a fresh copy of the last reported state, not from the payload.
     */
    public synchronized void sendTerminateCallForAllEvent(TerminateCallForAllPayload payload) {
        String payloadJson;
        DebugAssert.expect(payload != null, "TerminateCallForAllPaylaod cannot be null.");

        ReportedEvent reportedEvent = new ReportedEvent(
                HalloEvent.TERMINATE_CALL_FOR_ALL, getSipClientState());

        try {
            payloadJson = objectMapper.writeValueAsString(payload);
            DebugAssert.expect(!("{}".equals(payloadJson)), "ObjectMapper returned a blank payload.");
            sLog.i("Sending TerminateCallForAll event for callID: " + getSipClientState().getCallId());
            if (simClientManager != null) {
                simClientManager.sendEvent(
                        "SipClient",
                        HalloEvent.TERMINATE_CALL_FOR_ALL.getEventName(),
                        payloadJson,
                        reportedEvent);
            } else {
                sLog.e("Dropping TerminateCallForAll event as there is no SimClientManager.");
            }
        } catch (JsonProcessingException e) {
            sLog.e("Error parsing TerminateCallForAllPayload");
        }
    }

    /**
     * Does nothing at all, not even logging, when there is no manager.
     */
    public synchronized void acquireCommsFocus() {
        if (simClientManager != null) {
            sLog.i("doAcquireCommsFocus()");
            // Acquire and release both pass channel 4, so a release matches the channel of the
            // earlier acquire. A false result is only logged.
            boolean result = simClientManager.acquireFocus("SipClient", 4);
            if (result) {
                sLog.i("comms focus acquired");
            } else {
                sLog.e("failed to acquire comms focus");
            }
            // Only Fire TV devices acquire the visual focus.
            if (deviceFacade.isFireTvDevice()) {
                sLog.i("Acquiring comms visual focus");
                simClientManager.acquireVisualFocus("SipClient");
            }
        }
    }

    /**
     * Mirror of acquireCommsFocus; with no manager the call is silently ignored.
     */
    public synchronized void releaseCommsFocus() {
        if (simClientManager != null) {
            sLog.i("doReleaseCommsFocus");
            boolean result = simClientManager.releaseFocus("SipClient", 4);
            if (result) {
                sLog.i("comms focus released");
            } else {
                sLog.e("failed to release comms focus");
            }
            // Only Fire TV devices release the visual focus.
            if (deviceFacade.isFireTvDevice()) {
                sLog.i("Releasing comms visual focus");
                simClientManager.releaseVisualFocus("SipClient");
            }
        }
    }

    /**
     * Updates the Alexa connectivity status. When connected, the ConfigureComms flow is started if the
     * service is not configured yet.
     *
     * @param connected True if AVS is connected, False otherwise.
     */
    public synchronized void setAlexaConnectivity(boolean connected) {
        // The flag is stored even when there is no manager; a disconnect only records it and
        // starts nothing.
        alexaConnectivity = connected;
        if (alexaConnectivity && simClientManager != null) {
            onFullyConnected("Alexa");
        }
    }

    /**
     * Called from the constructor when connectNow is set and from setAlexaConnectivity on connect.
     * If the service is not configured it requests ConfigureComms, guarded when
     * connectedToAlexaBefore is set and forced otherwise. It then may request a call reconnect.
     */
    private void onFullyConnected(String connectionSide) {
        sLog.i("onFullyConnected: " + connectionSide);
        if (!service.isConfigured()) {
            sLog.i(connectionSide + " Connected.  Send ConfigureComms.");
            if (connectedToAlexaBefore) {
                // We have already completed OOBE. Skip the request if one is already in progress.
                sendConfigureCommsRequest("Connected to " + connectionSide);
            } else {
                // If we haven't completed OOBE, send configure comms.
                sendConfigureCommsRequestNow("Connected to " + connectionSide);
            }
        }

        // Reconnect is requested only when the feature flag is on and the last reported call state
        // is ACTIVE; with nothing reported yet the state reads INACTIVE and nothing is sent.
        if (ENABLE_CALL_RECONNECT) {
            if (getSipClientState().getCallState() == SipClientState.CallState.ACTIVE) {
                // A call is in progress.  Tell the cloud and let it try reconnecting the call.
                sendReconnectCallRequest();
            }
        }
    }

    /**
     * Sends a ConfigureCommsRequest through the {@link ConfigureCommsRequestManager}, unless one is
     * already in progress.
     *
     * @param reason Reason for the request to be sent.
     */
    public synchronized void sendConfigureCommsRequest(String reason) {
        // Asks the manager whether a request is in flight, so repeated connect notifications do
        // not queue duplicate requests.
        if (!configureCommsRequestManager.configureCommsRequestInProgress()) {
            configureCommsRequestManager.sendConfigureCommsRequest(reason);
        } else {
            sLog.i("Ignoring sendConfigureCommsRequest since configureCommsRequestInProgress, reason:" + reason);
        }
    }

    /**
     * Force a ConfigureCommsRequest to be sent, even if one is already in progress.
     *
     * @param reason Reason for the request to be sent.
     */
    public synchronized void sendConfigureCommsRequestNow(String reason) {
        sLog.i("Forcing a ConfigureCommsRequest, reason:" + reason);
        configureCommsRequestManager.sendConfigureCommsRequest(reason);
    }

    /**
     * Forces a ConfigureCommsRequest if there is a SimClientManager.
     *
     * @param reason Reason for the request to be sent.
     */
    public synchronized void sendConfigureCommsRequestIfConnected(String reason) {
        if (simClientManager != null) {
            sendConfigureCommsRequestNow(reason);
        }
    }

    /**
     * Builds the request from a copy of the last reported state, so the ConfigureComms request
     * repeats the latest call details with fresh timestamps.
     */
    @Override
    public synchronized void deliverConfigureCommsRequest(String reason) {
        sLog.i("deliverConfigureCommsRequest, reason: "+ reason);
        if (simClientManager != null) {
            sLog.i("sending ConfigureCommsRequest");
            SipClientState sipClientState = getSipClientState();
            sendEvent(HalloEvent.CONFIGURE_COMMS_REQUEST, sipClientState);
        } else {
            sLog.i("Droppping deliverConfigureCommsRequest as there is no SimClientManager");
        }
    }

    /**
     * Reports the result of a ConfigureComms to the cloud.
     *
     * @param responseCode The last SIP response code Code
     * @param sipClientState The state to report, or null to use the last reported state.
     */
    public void sendConfigureCommsComplete(String responseCode, SipClientState sipClientState) {
        // A null state is replaced by a fresh copy of the last reported one, so the stored state
        // is not changed in place.
        if (sipClientState == null) {
            sipClientState = getSipClientState();
        }

        // SIP is registered only when the response code is OK
        if ((Integer.toString(SipStatusCode.OK.getCode()).equals(responseCode))) {
            sipClientState.setSipRegistered(true);
        } else {
            sipClientState.setSipRegistered(false);
        }

        // The code is compared as a string: "200" marks SIP registered if OK's code is 200, while
        // "200 " or null do not. The raw string, null included, is then stored as the status code.
        sipClientState.setStatusCode(responseCode);
        sendEvent(HalloEvent.CONFIGURE_COMMS_RESULT, sipClientState);
    }

    /**
     * Sends a copy of the last reported state, so the request names the call that was active at
     * that point.
     */
    public synchronized void sendReconnectCallRequest() {
        sLog.i("Sending reconnect call request.");
        SipClientState sipClientState = getSipClientState();
        sendEvent(HalloEvent.RECONNECT_CALL_REQUEST, sipClientState);
    }

    /**
     * Return a copy of the last reported state, or an inactive state if nothing has been reported yet.
     *
     * @return SipClientState that describes the current call state.
     */
    public SipClientState getSipClientState() {
        // The returned object is always new; callers can change it without affecting
        // lastReportedEvent.
        SipClientState sipClientState = new SipClientState();
        // Read once into a local, so the null check and the copy use the same event even if
        // another thread replaces it in between.
        ReportedEvent localLastReportedEvent = lastReportedEvent;
        if (localLastReportedEvent != null) {
            localLastReportedEvent.getState().copyTo(sipClientState);
        } else {
            sipClientState.setCallState(SipClientState.CallState.INACTIVE);
        }
        return sipClientState;
    }

    /**
     * Both ConfigureComms events map to the ConfigureComms identifier and every other event maps
     * to the call identifier.
     */
    private String getClientIdentifier(HalloEvent incomingEvent) {
        switch (incomingEvent) {
            case CONFIGURE_COMMS_REQUEST:
            case CONFIGURE_COMMS_RESULT:
                return configureCommsEventClientIdentifier;
            default:
                return callEventClientIdentifier;
        }
    }

    /**
     * Sends a CommsDeviceContext carrying only the version "1.0", under the context name
     * SipClient, which is separate from the SipClientState entry written on each event. A
     * serialization error is only logged.
     */
    private synchronized void setupDeviceContextVersion() {
        try {
            sLog.i("Sending device context in order to receive a side payload for GUI Components.");
            String payload = objectMapper.writeValueAsString(CommsDeviceContext.builder()
                    .version(DEVICE_CONTEXT_VERSION)
                    .build());
            simClientManager.addDeviceContext(
                    "SipClient", "SipClient", payload, shouldPersistSimDeviceContext);
        } catch (JsonProcessingException e) {
            sLog.e(String.format("Error updating device context: %s", e));
        }
    }

}
