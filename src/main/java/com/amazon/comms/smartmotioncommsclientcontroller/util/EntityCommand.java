package com.amazon.comms.smartmotioncommsclientcontroller.util;

/**
 * class for a single message to SMCC, which indicates a specific entity that is followed/unfollowed.
 */
public class EntityCommand {
    /**
     * Entity id.
     */
    public int id;
    /**
     * Status of whether or not to follow the entity with id.
     */
    public Boolean followed;

    /**
     * The constructor always sets followed, so it starts non-null despite the Boolean type.
     */
    public EntityCommand(int id, boolean followed) {
        this.id = id;
        this.followed = followed;
    }

}
