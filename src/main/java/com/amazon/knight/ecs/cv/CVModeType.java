package com.amazon.knight.ecs.cv;

/**
 * Computer vision modes the Environment Context Service can be switched to.
 */
public enum CVModeType {
    TRACKING,
    SELF_MAPPING_ENABLED,
    SELF_MAPPING_DISABLED
}
