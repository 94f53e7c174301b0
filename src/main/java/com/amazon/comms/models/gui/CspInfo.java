package com.amazon.comms.models.gui;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.ToString;

/**
 * The communication service provider a call goes through, and its logo.
 */
@Getter
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class CspInfo {
    private String cspId;
    private CspImage cspImage;

    /**
     * Where the provider's logo is fetched from.
     */
    @Getter
    @ToString
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CspImage {
        private String url;
    }
}
