/*
 * Each constant carries a fixed wire string. Lombok's @RequiredArgsConstructor generates the
 * constructor that takes it, and @NonNull makes that constructor throw NullPointerException on
 * null.
 */
package com.amazon.comms.devicecalling.hallo;

import lombok.Getter;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;

/**
 * Events of the SipClient namespace that the device sends to the cloud. The event name is the
 * name sent on the wire.
 */
@RequiredArgsConstructor
public enum HalloEvent
{
    CALL_CANCEL("CallCancel"),
    CALL_DISCONNECTED("CallDisconnected"),
    CALL_ERROR("CallError"),
    CONFIGURE_COMMS_REQUEST("ConfigureCommsRequest"),
    CONFIGURE_COMMS_RESULT("ConfigureCommsResult"),
    IGNORE_CALL_FAILED("IgnoreCallFailed"),
    IGNORE_CALL_SUCCEEDED("IgnoreCallSucceeded"),
    INBOUND_CALLERID_RECEIVED("InboundCallerIdReceived"),
    INBOUND_CALL_ACCEPTED("InboundCallAccepted"),
    INBOUND_CALL_RECEIVED("InboundCallReceived"),
    INBOUND_CALL_RINGING("InboundCallRinging"),
    LOCAL_HANG_UP("LocalHangUp"),
    OUTBOUND_CALL_ACCEPTED("OutboundCallAccepted"),
    OUTBOUND_CALL_REQUESTED("OutboundCallRequested"),
    OUTBOUND_CALL_RINGING("OutboundCallRinging"),
    RECONNECT_CALL_REQUEST("ReconnectCallRequest"),
    REMOTE_HANG_UP("RemoteHangUp"),
    REMOTE_HANG_UP_ON_RING("RemoteHangUpOnRing"),
    SEND_DTMF_FAILED("SendDTMFFailed"),
    SEND_DTMF_SUCCEEDED("SendDTMFSucceeded"),
    SIP_INFO_RESPONSE("SipInfoResponse"),
    TERMINATE_CALL_FOR_ALL("TerminateCallForAll");

    /**
     * getEventName() gives the camel-case wire form, unlike name(): LOCAL_HANG_UP yields
     * "LocalHangUp".
     */
    @ Getter
    @ NonNull
    private final String eventName;
}
