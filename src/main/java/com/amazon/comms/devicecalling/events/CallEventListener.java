/*
 * Turns per-call events into HalloEvent notifications sent through a HalloEventSender, keeping one
 * SipClientState per call in a map shared with the caller. Each handler first refreshes that state
 * through updateSipClientState. This copies the current call state into the previous state and, if
 * the service can still be reached, records whether it is registered. The handler then sets the
 * new call state, status code or reason, and sends the event. Ringing, early media and acceptance
 * also acquire audio focus.
 */
package com.amazon.comms.devicecalling.events;

import com.amazon.comms.calling.instrumentation.EventTracerConfig;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.CallListener;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.ErrorCode;
import com.amazon.comms.calling.service.HangupReason;
import com.amazon.comms.calling.service.Participant;
import com.amazon.comms.calling.sipclient.SipStatusCode;
import com.amazon.comms.config.DeviceConfig;
import com.amazon.comms.devicecalling.hallo.HalloEvent;
import com.amazon.comms.devicecalling.hallo.SipClientState;
import com.amazon.comms.devicecalling.util.MetricsManagerUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

public class CallEventListener implements CallListener {

    /**
     * Held weakly so this listener does not keep the calling service reachable; once it is
     * collected, the registration flag keeps its last value.
     */
    private final WeakReference<DeviceCallingService> deviceCallingServiceRef;
    private final HalloEventSender eventSender;
    /**
     * Expects the caller to have put a state for a call before any of that call's events arrive;
     * this class reads and changes entries but never adds or removes any.
     */
    private final Map<Call, SipClientState> clientStateMap;
    private final MetricsManagerUtil metricsManagerUtil;
    private final DeviceConfig deviceConfig;

    public CallEventListener(DeviceCallingService service, HalloEventSender eventSender,
                             Map<Call, SipClientState> clientStateMap, MetricsManagerUtil metricsManagerUtil, DeviceConfig deviceConfig) {

        deviceCallingServiceRef = new WeakReference<>(service);
        this.eventSender = eventSender;
        this.clientStateMap = clientStateMap;
        this.metricsManagerUtil = metricsManagerUtil;
        this.deviceConfig = deviceConfig;
    }

    @Override
    public void onError(Call call, ErrorCode errorCode, int statusCode, String reason) {

        SipClientState clientState = updateSipClientState(call);

        // The numeric status is stored as text, for example 486 becomes "486".
        clientState.setStatusCode(Integer.toString(statusCode));
        clientState.setReason(reason);
        clientState.setCallState(SipClientState.CallState.INACTIVE);
        eventSender.sendEvent(HalloEvent.CALL_ERROR, clientState);
    }

    @Override
    public void onRinging(Call call) {

        // Inbound calls always send inbound ringing. Outbound calls send outbound ringing only
        // when the stored state is still CALLING, so a repeated ringing event, or one after early
        // media, sends nothing but still acquires focus.
        if (call.getOrigin() == Call.Side.Remote) {
            final SipClientState clientState = updateSipClientState(call);
            clientState.setCallState(SipClientState.CallState.INBOUND_RINGING);
            eventSender.sendEvent(HalloEvent.INBOUND_CALL_RINGING, clientState);
        }
        else if (call.getOrigin() == Call.Side.Local && clientStateMap.get(call).getCallState() == SipClientState.CallState.CALLING) {
            final SipClientState clientState = updateSipClientState(call);
            clientState.setCallState(SipClientState.CallState.OUTBOUND_RINGING);
            eventSender.sendEvent(HalloEvent.OUTBOUND_CALL_RINGING, clientState);
        }

        //Acquire audio focus for Comms
        eventSender.acquireCommsFocus();
    }

    @Override
    public void onReconnect(Call call, boolean autoAnswered, boolean dropIn, String callerName) {
    }

    @Override
    public void onEarlyMedia(Call call) {

        final SipClientState clientState = updateSipClientState(call);
        // Early media counts as outbound ringing without checking origin or earlier state, and
        // this is why a later onRinging sends no second ringing event.
        clientState.setCallState(SipClientState.CallState.OUTBOUND_RINGING);
        eventSender.sendEvent(HalloEvent.OUTBOUND_CALL_RINGING, clientState);

        //Acquire audio focus for Comms
        eventSender.acquireCommsFocus();
    }

    @Override
    public void onAccepted(Call call) {

        final SipClientState clientState = updateSipClientState(call);

        clientState.setCallState(SipClientState.CallState.ACTIVE);

        if (call.getOrigin() == Call.Side.Remote) {
            eventSender.sendEvent(HalloEvent.INBOUND_CALL_ACCEPTED, clientState);
        }
        else if (call.getOrigin() == Call.Side.Local) {
            // For outbound drop-in calls, the event tracer mark is made before the accepted event
            // is sent.
            if (call.isDropInCall()) {
                call.getEventTracer().mark(EventTracerConfig.Event.Caller_200OK_Received_DropIn);
            }
            eventSender.sendEvent(HalloEvent.OUTBOUND_CALL_ACCEPTED, clientState);
        }


        // The null check lets a listener built without metrics skip recording; deviceConfig is
        // read only when metrics are present.
        if (metricsManagerUtil != null && !deviceConfig.hasBuiltInSpeaker()) {
            metricsManagerUtil.recordExternalSpeakerMetrics(call);
        }

        //Acquire audio focus for Comms
        eventSender.acquireCommsFocus();
    }

    @Override
    public void onHangup(Call call, HangupReason reason) {

        final SipClientState clientState = updateSipClientState(call);
        clientState.setCallState(SipClientState.CallState.INACTIVE);

        // Each hangup reason maps to an event and, for most cancel and error events, a SIP status
        // code stored as text. For example, Busy stores BUSY_HERE and sends CALL_CANCEL. Any
        // reason not listed falls through to CALL_DISCONNECTED.
        if (reason.equals(HangupReason.Cancelled) || reason.equals(HangupReason.AnsweredElsewhere)
            || reason.equals(HangupReason.RejectedElsewhere)) {
            // For these three reasons, locally started calls send LOCAL_HANG_UP and remotely
            // started ones send REMOTE_HANG_UP_ON_RING.
            if (call.getOrigin() == Call.Side.Local) {
                eventSender.sendEvent(HalloEvent.LOCAL_HANG_UP, clientState);
            }
            else  {
                eventSender.sendEvent(HalloEvent.REMOTE_HANG_UP_ON_RING, clientState);
            }
        }
        else if (reason.equals(HangupReason.Rejected)) {
            // Rejection is a decline-coded cancel for an outbound call, but a plain local hang-up,
            // with no status code set, for an inbound one.
            if (call.getOrigin() == Call.Side.Local) {
                clientState.setStatusCode(Integer.toString(SipStatusCode.DECLINE.getCode()));
                eventSender.sendEvent(HalloEvent.CALL_CANCEL, clientState);
            }
            else {
                eventSender.sendEvent(HalloEvent.LOCAL_HANG_UP, clientState);
            }
        }
        else if (reason.equals(HangupReason.LocalHangup)) {
            eventSender.sendEvent(HalloEvent.LOCAL_HANG_UP, clientState);
        }
        else if (reason.equals(HangupReason.RemoteHangup)) {
            eventSender.sendEvent(HalloEvent.REMOTE_HANG_UP, clientState);
        }
        else if (reason.equals(HangupReason.Busy)) {
            clientState.setStatusCode(Integer.toString(SipStatusCode.BUSY_HERE.getCode()));
            eventSender.sendEvent(HalloEvent.CALL_CANCEL, clientState);
        }
        else if (reason.equals(HangupReason.Offline)) {
            clientState.setStatusCode(Integer.toString(SipStatusCode.TEMPORARILY_UNAVAILABLE.getCode()));
            eventSender.sendEvent(HalloEvent.CALL_CANCEL, clientState);
        }
        else if (reason.equals(HangupReason.TimedOut)) {
            // Split by origin like Rejected: outbound calls get a cancel with the
            // temporarily-unavailable code, inbound ones a local hang-up.
            if (call.getOrigin() == Call.Side.Local) {
                clientState.setStatusCode(Integer.toString(SipStatusCode.TEMPORARILY_UNAVAILABLE.getCode()));
                eventSender.sendEvent(HalloEvent.CALL_CANCEL, clientState);
            }
            else {
                eventSender.sendEvent(HalloEvent.LOCAL_HANG_UP, clientState);
            }
        }
        else if (reason.equals(HangupReason.NotProvisioned)) {
            clientState.setStatusCode(Integer.toString(SipStatusCode.NOT_FOUND.getCode()));
            eventSender.sendEvent(HalloEvent.CALL_CANCEL, clientState);
        }
        else if (reason.equals(HangupReason.CallingTimedOut)) {
            // Calling timeout and an invalid CSMS token are the coded reasons sent as CALL_ERROR
            // instead of CALL_CANCEL.
            clientState.setStatusCode(Integer.toString(SipStatusCode.REQUEST_TIMEOUT.getCode()));
            eventSender.sendEvent(HalloEvent.CALL_ERROR, clientState);
        }
        else if (reason.equals(HangupReason.OutboundRingingTimedOut)) {
            clientState.setStatusCode(Integer.toString(SipStatusCode.REQUEST_TERMINATED.getCode()));
            eventSender.sendEvent(HalloEvent.CALL_CANCEL, clientState);
        }
        else if (reason.equals(HangupReason.InvalidCSMSToken)) {
            clientState.setStatusCode(Integer.toString(SipStatusCode.CSMS_TOKEN_REFRESH_ERROR.getCode()));
            eventSender.sendEvent(HalloEvent.CALL_ERROR, clientState);
        }
        else {
            eventSender.sendEvent(HalloEvent.CALL_DISCONNECTED, clientState);
        }
    }

    @Override
    public void onRemoteParticipantUpdated(Call call) {

        final SipClientState clientState = updateSipClientState(call);

        final Participant remoteParticipant = call.getRemoteParticipant();
        // The name and id come from the remote participant's provider-specified fields and are
        // written into the state's active-call record.
        clientState.getCallActive().setName(remoteParticipant.getProviderSpecifiedName());
        clientState.getCallActive().setId(remoteParticipant.getProviderSpecifiedId());
        call.getEventTracer().mark(EventTracerConfig.Event.Callee_NotifySpeechletOfCallerId);
        eventSender.sendEvent(HalloEvent.INBOUND_CALLERID_RECEIVED, clientState);
    }

    @Override
    public void onSignalingDTMFResponse(Call call, int statusCode, String reason) {

        final SipClientState clientState = updateSipClientState(call);
        // The response's status and reason overwrite whatever status and reason the state held
        // before.
        clientState.setStatusCode(Integer.toString(statusCode));
        clientState.setReason(reason);
        eventSender.sendEvent(HalloEvent.SIP_INFO_RESPONSE, clientState);
    }

    @Override
    public void onMediaDTMFResponse(Call call, boolean success, String errorMessage) {

        final SipClientState clientState = updateSipClientState(call);
        if (success) {
            eventSender.sendEvent(HalloEvent.SEND_DTMF_SUCCEEDED, clientState);
        }
        else {
            // On failure, the error message itself, not a numeric code, becomes the status code.
            clientState.setStatusCode(errorMessage);
            eventSender.sendEvent(HalloEvent.SEND_DTMF_FAILED, clientState);
        }
    }

    private SipClientState updateSipClientState(Call call) {

        final SipClientState clientState = clientStateMap.get(call);

        // Copied before any handler sets a new state, so it holds the state from the event before.
        // Handlers that set no call state, such as the DTMF ones, leave previous and current
        // equal.
        clientState.setPreviousCallState(clientState.getCallState());

        final DeviceCallingService deviceCallingService = deviceCallingServiceRef.get();
        if (deviceCallingService != null) {
            // True only in the Registered state; every other state records false.
            clientState.setSipRegistered(deviceCallingService.getState() == DeviceCallingService.State.Registered);
        }

        return clientState;
    }
}
