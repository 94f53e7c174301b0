/*
 * Three ways a call is presented: screen only, voice only, or both.
 */
package com.amazon.comms.sim.event.model;

public enum CallExperienceType {
    GUI_ONLY,
    VUI_ONLY,
    GUI_AND_VUI,
}
