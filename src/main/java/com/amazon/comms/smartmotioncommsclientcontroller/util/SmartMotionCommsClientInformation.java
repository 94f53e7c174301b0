/*
 * Snapshot of the controller's follow state handed to TrackEntityListener: follow mode, followed
 * entity id, selector and policy strings, the entity list and a display flag. Fields are set once
 * by the constructor and only read through getters.
 */
package com.amazon.comms.smartmotioncommsclientcontroller.util;

import com.amazon.comms.smartmotioncommsclientcontroller.entities.FollowMode;

import java.util.List;

public class SmartMotionCommsClientInformation {
    private FollowMode currentFollowMode;
    private int followedEntityId;
    private String frameSelectorString;
    private String followSelectorString;
    /**
     * The list is stored and returned as the same reference, so changes made by the caller or a
     * reader are visible to both.
     */
    private List<EntityInformation> currentEntities;
    private boolean showSmartMotionCommsClientInformation;
    private String followPolicyName;
    private String zoneProtocolTypeString;

    public FollowMode getCurrentFollowMode() {
        return currentFollowMode;
    }

    public int getFollowedEntityId() {
        return followedEntityId;
    }

    public String getFrameSelectorString() {
        return frameSelectorString;
    }

    public String getFollowSelectorString() {
        return followSelectorString;
    }

    public List<EntityInformation> getCurrentEntities() {
        return currentEntities;
    }

    public boolean isShowSmartMotionCommsClientInformation() {
        return showSmartMotionCommsClientInformation;
    }

    public String getFollowPolicyName() {
        return followPolicyName;
    }

    public String getZoneProtocolTypeString() {
        return zoneProtocolTypeString;
    }

    /**
     * Several parameters are adjacent Strings, so swapping arguments still compiles. Callers must
     * keep this exact order.
     */
    public SmartMotionCommsClientInformation(FollowMode currentFollowMode,
                                             int followedEntityId,
                                             String frameSelectorString,
                                             String followSelectorString,
                                             List<EntityInformation> currentEntities,
                                             boolean showSmartMotionCommsClientInformation,
                                             String followPolicyName,
                                             String zoneProtocolTypeString) {
        this.currentFollowMode = currentFollowMode;
        this.followedEntityId = followedEntityId;
        this.frameSelectorString = frameSelectorString;
        this.followSelectorString = followSelectorString;
        this.currentEntities = currentEntities;
        this.showSmartMotionCommsClientInformation = showSmartMotionCommsClientInformation;
        this.followPolicyName = followPolicyName;
        this.zoneProtocolTypeString = zoneProtocolTypeString;
    }
}
