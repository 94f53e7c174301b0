package com.amazon.comms.models.sip;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.ToString;

/**
 * How a call's media is protected.
 */
@Getter
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class SIPMediaInfo {
    private Srtp srtp;

    /**
     * SRTP settings; keying names how the keys are exchanged (e.g. "DTLS" or "SDES").
     */
    @Getter
    @ToString
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Srtp {
        private String keying;
    }
}
