package amazon.speech.model.notifications;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationSetMuteDirective extends NotificationDirective {
    public static final String NAME = "SetMute";

    // Payload parameters
    private final static String PAYLOAD_FIELD_MUTE = "mute";

    // Directive
    private final boolean mMute;

    /**
     * Constructor method for a notification SetMuteDirective object.
     *
     * @param payload The JSON representation of the SetMute directive.
     * @param mute    whether or not notifications should be muted on the device.
     */
    public NotificationSetMuteDirective(String payload, boolean mute) {
        super(NAME, payload);
        mMute = mute;
    }

    /**
     * Constructs a NotificationSetMuteDirective object.
     *
     * @param payload The JSON representation of the setMute directive.
     * @return An instance of a {@link NotificationSetMuteDirective}.
     * @throws IllegalArgumentException if payload is null.
     * @throws JSONException            if payload is malformed JSON.
     */
    public static NotificationSetMuteDirective fromJson(String payload) throws JSONException {
        if (payload == null) {
            throw new IllegalArgumentException();
        }

        JSONObject root = new JSONObject(payload);
        // false is passed as the default for mute, so when the default applies the directive does
        // not mute.
        final boolean mute = JSONUtils.getBoolean(root, PAYLOAD_FIELD_MUTE, false);
        return new NotificationSetMuteDirective(payload, mute);
    }

    /**
     * @return whether notifications should be muted on the device.
     */
    public boolean getMute() {
        return mMute;
    }
}
