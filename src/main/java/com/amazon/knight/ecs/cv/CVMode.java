package com.amazon.knight.ecs.cv;

/**
 * A computer vision mode handed to the Environment Context Service, which reads it back through
 * {@link ICVMode}: the mode name and, for tracking, the UUID to track (null when none).
 */
public class CVMode extends ICVMode.Stub {
    private final CVModeType mType;
    private final String mTrackingUUID;

    public CVMode(CVModeType type) {
        this(type, null);
    }

    public CVMode(CVModeType type, String trackingUUID) {
        mType = type;
        mTrackingUUID = trackingUUID;
    }

    @Override
    public String getCVMode() {
        return mType.name();
    }

    @Override
    public String getTrackingUUID() {
        return mTrackingUUID;
    }
}
