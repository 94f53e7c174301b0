package com.amazon.comms.models.sip;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.Getter;
import lombok.ToString;

/**
 * The session a BeginCall directive offers: its media streams and how they are bundled.
 */
@Getter
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class SIPOffer {
    private BundlePolicy bundlePolicy;
    private List<MediaStream> mediaStreams;

    public enum BundlePolicy {
        BALANCED,
        MAXBUNDLE,
        MAXCOMPAT
    }
}
