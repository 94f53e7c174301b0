/*
 * Holds a mutable snapshot of a SIP call. It records the provider and ids, which side this device
 * is on, the current and previous call state, device timestamps, the drop-in flag, three contacts,
 * status and reason, registration, and the quality and real-time-text metrics. Setters assign
 * fields one at a time with no validation or coupling between them. copyTo pushes this state into
 * another instance, rebuilding the contacts and reusing the receiver's real-time-text metrics
 * object. It leaves sipCallId and metrics out, while toString reads every field through its
 * getter.
 */
package com.amazon.comms.devicecalling.hallo;

import com.amazon.comms.calling.sipclient.CallQualityMetrics;
import com.amazon.comms.calling.sipclient.RealTimeTextMetrics;
import com.amazon.comms.models.sip.SIPContact;

public class SipClientState
{
    /**
     * A call's state has no enforced order of transitions, because setCallState accepts any value.
     */
    public enum CallState
    {
        INACTIVE,  // no call in progress
        CALLING,
        INBOUND_RINGING,   // inbound ringing
        OUTBOUND_RINGING,  // outbound ringing
        ACTIVE,    // there is an active call
        LOCAL_HOLD,  // there is an active call that has been put on local hold
        REMOTE_HOLD,  // there is an active call that has been put on remote hold
        INBOUND_RECEIVED
    }

    private String callProvider;

    private String callId;

    /**
     * copyTo does not copy this field, so a receiver keeps whatever sipCallId it already held.
     */
    @Deprecated
    private String sipCallId;

    private String side;

    private CallState callState;

    /**
     * This field is never updated by setCallState, so callers must store the old state here
     * themselves before changing callState.
     */
    private CallState previousCallState;

    private String deviceSentAbsoluteTimestamp;

    private String deviceSentRelativeTimestamp;

    private boolean isDropIn;

    private SIPContact callee;

    private SIPContact caller;

    private SIPContact callActive;

    private String statusCode;

    private String reason;

    /**
     * This field is public, yet setSipRegistered and isSipRegistered also read and write it, and
     * copyTo copies it.
     */
    public boolean sipRegistered;

    /**
     * copyTo skips this field, so a copy keeps its own earlier metrics, or null if it never had
     * any.
     */
    private CallQualityMetrics metrics;

    private RealTimeTextMetrics realTimeTextMetrics;

    public void setCallActive(SIPContact callActive)
    {
        this.callActive = callActive;
    }

    public void setCallId(String callId)
    {
        this.callId = callId;
    }

    public void setCallProvider(String callProvider)
    {
        this.callProvider = callProvider;
    }

    public void setCallState(CallState callState)
    {
        this.callState = callState;
    }

    public void setCallee(SIPContact callee)
    {
        this.callee = callee;
    }

    public void setCaller(SIPContact caller)
    {
        this.caller = caller;
    }

    public void setDeviceSentAbsoluteTimestamp(String deviceSentAbsoluteTimestamp)
    {
        this.deviceSentAbsoluteTimestamp = deviceSentAbsoluteTimestamp;
    }

    public void setDeviceSentRelativeTimestamp(String deviceSentRelativeTimestamp)
    {
        this.deviceSentRelativeTimestamp = deviceSentRelativeTimestamp;
    }

    public void setDropIn(boolean isDropIn)
    {
        this.isDropIn = isDropIn;
    }

    public void setMetrics(CallQualityMetrics metrics)
    {
        this.metrics = metrics;
    }

    public void setPreviousCallState(CallState previousCallState)
    {
        this.previousCallState = previousCallState;
    }

    public void setRealTimeTextMetrics(RealTimeTextMetrics realTimeTextMetrics)
    {
        this.realTimeTextMetrics = realTimeTextMetrics;
    }

    public void setReason(String reason)
    {
        this.reason = reason;
    }

    public void setSide(String side)
    {
        this.side = side;
    }

    @ Deprecated
    public void setSipCallId(String sipCallId)
    {
        this.sipCallId = sipCallId;
    }

    public void setSipRegistered(boolean sipRegistered)
    {
        this.sipRegistered = sipRegistered;
    }

    public void setStatusCode(String statusCode)
    {
        this.statusCode = statusCode;
    }

    /**
     * Because this reads every field through its getter, it also prints sipCallId and metrics,
     * which copyTo does not transfer.
     */
    @Override
    public String toString()
    {
        return "SipClientState(callProvider=" + this.getCallProvider() + ", callId=" + this.getCallId() +
                ", sipCallId=" + this.getSipCallId()+ ", side=" + this.getSide() + ", callState=" +
                this.getCallState() + ", previousCallState=" + this.getPreviousCallState() +
                ", deviceSentAbsoluteTimestamp=" + this.getDeviceSentAbsoluteTimestamp() +
                ", deviceSentRelativeTimestamp=" + this.getDeviceSentRelativeTimestamp() + ", isDropIn=" + this
                .isDropIn() + ", callee=" + this.getCallee() + ", caller=" + this.getCaller() + ", callActive=" + this
                .getCallActive() + ", statusCode=" + this.getStatusCode() + ", reason=" + this.getReason() +
                ", sipRegistered=" + this.isSipRegistered() + ", metrics=" + this.getMetrics()
                + ", realTimeTextMetrics=" + this.getRealTimeTextMetrics() + ")";
    }

    public String getCallProvider()
    {
        return callProvider;
    }

    public String getCallId()
    {
        return callId;
    }

    @ Deprecated
    public String getSipCallId()
    {
        return sipCallId;
    }

    public String getSide()
    {
        return side;
    }

    public CallState getCallState()
    {
        return callState;
    }

    public CallState getPreviousCallState()
    {
        return previousCallState;
    }

    public String getDeviceSentAbsoluteTimestamp()
    {
        return deviceSentAbsoluteTimestamp;
    }

    public String getDeviceSentRelativeTimestamp()
    {
        return deviceSentRelativeTimestamp;
    }

    public boolean isDropIn()
    {
        return isDropIn;
    }

    public SIPContact getCallee()
    {
        return callee;
    }

    public SIPContact getCaller()
    {
        return caller;
    }

    public SIPContact getCallActive()
    {
        return callActive;
    }

    public String getStatusCode()
    {
        return statusCode;
    }

    public String getReason()
    {
        return reason;
    }

    public boolean isSipRegistered()
    {
        return sipRegistered;
    }

    public CallQualityMetrics getMetrics()
    {
        return metrics;
    }

    public RealTimeTextMetrics getRealTimeTextMetrics()
    {
        return realTimeTextMetrics;
    }

    /**
     * Overwrites the receiver with this state and returns the same receiver so calls can chain.
     * The receiver must not be null, or the first assignment throws. Strings, enums and booleans
     * are assigned directly. Contacts and real-time-text metrics get their own handling below, and
     * sipCallId and metrics are left untouched.
     */
    public SipClientState copyTo(SipClientState receiver)
    {
        receiver.callId = callId;
        receiver.side = side;
        receiver.callState = callState;
        receiver.previousCallState = previousCallState;

        receiver.deviceSentAbsoluteTimestamp = deviceSentAbsoluteTimestamp;
        receiver.deviceSentRelativeTimestamp = deviceSentRelativeTimestamp;

        receiver.isDropIn = isDropIn;
        receiver.sipRegistered = sipRegistered;
        receiver.callProvider = callProvider;

        // Each contact is rebuilt through the builder from only id, name, sipInstance and uri, so
        // later changes to the source's contacts do not reach the receiver. A null source contact
        // leaves the receiver's contact as it was instead of clearing it; for example, if this
        // callee is null and the receiver's callee is X, the receiver keeps X.
        if (callee != null)
        {
            receiver.callee = SIPContact.builder()
                    .id(callee.getId())
                    .name(callee.getName())
                    .sipInstance(callee.getSipInstance())
                    .uri(callee.getUri())
                    .build();
        }

        if (caller != null)
        {
            receiver.caller = SIPContact.builder()
                    .id(caller.getId())
                    .name(caller.getName())
                    .sipInstance(caller.getSipInstance())
                    .uri(caller.getUri())
                    .build();
        }

        if (callActive != null)
        {
            receiver.callActive = SIPContact.builder()
                    .id(callActive.getId())
                    .name(callActive.getName())
                    .sipInstance(callActive.getSipInstance())
                    .uri(callActive.getUri())
                    .build();
        }

        receiver.statusCode = statusCode;
        receiver.reason = reason;

        // Unlike the contacts, a null source here does clear the receiver's value.
        if (realTimeTextMetrics != null)
        {
            // The receiver has no metrics object yet, so a new one is built from the source's two
            // states.
            if (receiver.realTimeTextMetrics == null)
            {
                receiver.realTimeTextMetrics = new RealTimeTextMetrics(
                        realTimeTextMetrics.getRequestState(), realTimeTextMetrics.getEnablementState());
            }
            else
            {
                // The receiver's existing object is updated in place, so anything else holding
                // that same object sees the new states too.
                receiver.realTimeTextMetrics.setRequestState(
                        realTimeTextMetrics.getRequestState());
                receiver.realTimeTextMetrics.setEnablementState(
                        realTimeTextMetrics.getEnablementState());
            }
        }
        else
        {
            receiver.realTimeTextMetrics = null;
        }

        return receiver;
    }
}
