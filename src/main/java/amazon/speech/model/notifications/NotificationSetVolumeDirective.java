package amazon.speech.model.notifications;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationSetVolumeDirective extends NotificationDirective {

    public static final String ADJUSTMENT_TYPE_ABSOLUTE = "absolute";
    public static final String ADJUSTMENT_TYPE_RELATIVE = "relative";
    public static final String NAME = "SetVolume";
    // Payload parameters
    private final static String PAYLOAD_FIELD_ADJUSTMENT_TYPE = "adjustmentType";
    private final static String PAYLOAD_FIELD_VOLUME = "volume";
    // Directive
    private final String mAdjustmentType;
    private final long mVolume;

    /**
     * Constructor method for a notification SetVolumeDirective object.
     *
     * @param payload        The JSON representation of the SetVolume directive.
     * @param adjustmentType the valid range is as follows: "absolute" to set the volume level to volume,
     *                       "relative" to adjust the volume level up or down by volume variance percentage points.
     * @param volume         varies depending by adjustment type:
     *                       absolute: use for the absolute volume level to be set for this device: valid values range
     *                       from 0 to 100
     *                       relative: use for the value in percentage points the volume level is to
     *                       be adjusted: valid values range from -100 (decrease by 100 percentage points) to 100
     *                       (increase by 100 percentage points) relative to the current volume level of this alerts object.
     * @throws IllegalArgumentException If passed in a null payload or adjustment type.
     */
    public NotificationSetVolumeDirective(String payload, String adjustmentType, long volume) {
        super(NAME, payload);
        // Java requires super(...) to run first, so the superclass has already received the
        // payload by the time a null one is rejected here.
        if (payload == null || adjustmentType == null) {
            throw new IllegalArgumentException();
        }

        // Neither value is validated. Any adjustmentType besides ADJUSTMENT_TYPE_ABSOLUTE or
        // ADJUSTMENT_TYPE_RELATIVE is stored as is, and so is a volume outside the documented
        // ranges.
        mAdjustmentType = adjustmentType;
        mVolume = volume;
    }

    /**
     * Constructs a NotificationSetVolumeDirective object
     *
     * @param payload The JSON representation of the SetVolume directive.
     * @return An instance of a {@link NotificationSetVolumeDirective}
     * @throws IllegalArgumentException if payload is null.
     * @throws JSONException            If payload is malformed JSON.
     */
    public static NotificationSetVolumeDirective fromJson(String payload) throws JSONException {
        if (payload == null) {
            throw new IllegalArgumentException();
        }

        JSONObject root = new JSONObject(payload);
        // If this yields null, the constructor throws IllegalArgumentException rather than
        // JSONException, so callers of fromJson must handle both.
        final String adjustmentType = JSONUtils.getString(root,  PAYLOAD_FIELD_ADJUSTMENT_TYPE);
        // 0 is passed as the default volume. Under the documented meanings it is no change for a
        // relative adjustment, but sets the level to 0 for an absolute one.
        final long volume = JSONUtils.getLong(root, PAYLOAD_FIELD_VOLUME, 0L);
        return new NotificationSetVolumeDirective(payload, adjustmentType, volume);
    }

    /**
     * Gets the adjustment type of this directive.
     *
     * @return the adjustment type of this directive. Possible values are:
     *         - For an absolute adjustment, use 'absolute'.
     *         - For a relative adjustment, use 'relative'.
     */
    public String getAdjustmentType() {
        return mAdjustmentType;
    }

    /**
     * Gets the notification volume for this directive.
     *
     * @return the notification volume for this directive. Depending on what the
     *         adjustment type is:
     *         - 'absolute', use this for what the absolute volume level is to be set
     *         for this device. Valid values range from 0 to 100.
     *         - 'relative', use this for the value in percentage points that the
     *         alarm volume level is to be adjusted up or down. Valid values range with a lower
     *         bound from -100 (the current volume level should be set to 0) to an upper bound of 100
     *         (the current volume level should be set to 100).
     */
    public long getVolume() {
        return mVolume;
    }

}
