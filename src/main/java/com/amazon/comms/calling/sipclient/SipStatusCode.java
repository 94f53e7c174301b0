package com.amazon.comms.calling.sipclient;

/**
 * SIP response codes reported in call events.
 */
public enum SipStatusCode {
    OK(200),
    NOT_FOUND(404),
    REQUEST_TIMEOUT(408),
    TEMPORARILY_UNAVAILABLE(480),
    BUSY_HERE(486),
    REQUEST_TERMINATED(487),
    /** Not a SIP code: the registration token could not be refreshed. */
    CSMS_TOKEN_REFRESH_ERROR(498),
    DECLINE(603);

    private final int code;

    SipStatusCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
