package com.amazon.comms.models.gui;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.ToString;

/**
 * What the call screens show for a call, sent beside the call's directive: names and endpoint
 * descriptions of both sides, drop-in permissions, the provider, the system tray text and whether
 * enhanced processing ("ON"/"OFF") is used.
 */
@Getter
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class DisplayInfo {
    private String callerName;
    private String callerEndpointDescription;
    private String callerCredit;
    private Boolean callerDropInPermission;
    private String calleeName;
    private String calleeEndpointDescription;
    private Boolean calleeDropInPermission;
    private String systemTrayInfoDescription;
    private String enhancedProcessing;
    private CspInfo cspInfo;
    private DropInInfo dropInInfo;
    private MediaSettingsInfo mediaSettingsInfo;
}
