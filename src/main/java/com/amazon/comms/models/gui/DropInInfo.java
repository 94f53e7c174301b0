package com.amazon.comms.models.gui;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.ToString;

/**
 * How an answered drop-in call's video clears: the transition the callee chose (a
 * {@code DropInController.UserPreference} name), how long the video stays frosted and how long
 * the frost takes to fade, in milliseconds.
 */
@Getter
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class DropInInfo {
    private String dropInTransition;
    private long totalFrostTime;
    private long frostedTransitionTime;
}
