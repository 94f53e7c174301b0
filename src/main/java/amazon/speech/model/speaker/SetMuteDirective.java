/*
 * Parses a speaker SetMute directive payload into a boolean mute flag that cannot change after
 * construction.
 */
package amazon.speech.model.speaker;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SetMuteDirective extends SpeakerDirective {
    public static final String NAME = "SetMute";
	private static final String PAYLOAD_FIELD_MUTE = "mute";

    private final boolean mMute;

    public SetMuteDirective(String messageId, boolean mute) {
        super(NAME, messageId);
        mMute = mute;
    }

    public boolean getMute() {
        return mMute;
    }

    /**
     * A null payload throws IllegalStateException, and text that is not a JSON object throws
     * JSONException. A missing mute field is read with false as the default, and the raw payload
     * text is passed on as the message id.
     */
    public static SetMuteDirective fromJson(String payload) throws JSONException {
        if (payload == null) {
            throw new IllegalStateException();
        }

		JSONObject rootNode = new JSONObject(payload);

		boolean mute = JSONUtils.getBoolean(rootNode, PAYLOAD_FIELD_MUTE, false);

        return new SetMuteDirective(payload, mute);
    }
}
