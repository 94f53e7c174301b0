package com.amazon.comms.smartmotioncommsclientcontroller.entities;

/**
 * Defines the follow modes available when following a person
 */
public enum FollowMode {
    /**
     * Declaration order sets the ordinal values, so reordering changes ordinal() and compareTo
     * results.
     */
    NO_FOLLOW,
    GENERAL_FOLLOW,
    SINGLE_TARGET
}
