/*
 * Parses a speaker SetVolume directive payload into an adjustment type string and a volume number,
 * both held in final fields. fromJson reads the two fields, and the constructor rejects a null
 * message id or adjustment type.
 */
package amazon.speech.model.speaker;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SetVolumeDirective extends SpeakerDirective {
    public static final String NAME = "SetVolume";
	private static final String PAYLOAD_FIELD_VOLUME = "volume";
	private static final String PAYLOAD_FIELD_ADJUSTMENT_TYPE = "adjustmentType";

	// Defined values for adjustmentType
	public static final String ADJUSTMENT_TYPE_ABSOLUTE = "absolute";
	public static final String ADJUSTMENT_TYPE_RELATIVE = "relative";

    private final String mAdjustmentType;
    private final long mVolume;

    public SetVolumeDirective(String messageId, String adjustmentType, long volume) {
        super(NAME, messageId);

        if (messageId == null || adjustmentType == null) {
            throw new IllegalArgumentException();
        }

	    // TODO validate adjustmentType has a value of absolute or relative

        mAdjustmentType = adjustmentType;
        mVolume = volume;
    }

    public String getAdjustmentType() {
        return mAdjustmentType;
    }

    public long getVolume() {
        return mVolume;
    }

    /**
     * The raw payload text doubles as the message id, so it is never null by the time the
     * constructor checks it. If the adjustmentType lookup yields null, the constructor throws
     * IllegalArgumentException. A missing volume falls back to the supplied default of 0.
     */
    public static SetVolumeDirective fromJson(String payload) throws JSONException {
        if (payload == null) {
            throw new IllegalStateException();
        }

		JSONObject rootNode = new JSONObject(payload);

		String adjustmentType = JSONUtils.getString(rootNode, PAYLOAD_FIELD_ADJUSTMENT_TYPE);

		long volume = JSONUtils.getLong(rootNode, PAYLOAD_FIELD_VOLUME, new Long(0));

        return new SetVolumeDirective(payload, adjustmentType, volume);
    }
}
