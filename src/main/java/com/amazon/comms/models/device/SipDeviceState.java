package com.amazon.comms.models.device;

import com.amazon.comms.models.sip.SIPContact;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

/**
 * The SipClientState device context: the state of the current call and of the registration, when
 * the device sent it and for which directive. Serialized by its field names.
 */
@Getter
@ToString
@Builder
public class SipDeviceState {
    private final String CLIENT_IDENTIFIER;
    private final String deviceSentAbsoluteTimestamp;
    private final String deviceSentRelativeTimestamp;
    private final SipCallState sipCallState;

    /**
     * The current call: its id, provider, state, side and parties, and whether the device is
     * registered.
     */
    @Getter
    @ToString
    @Builder
    public static class SipCallState {
        private final String callId;
        private final String callProvider;
        private final String callState;
        private final String side;
        private final SIPContact caller;
        private final SIPContact callee;
        private final boolean isDropIn;
        private final boolean sipRegistered;
    }
}
