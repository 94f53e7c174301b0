/*
 * A TransportLayout tagged MUSIC_ALARM that holds no fields; fromJsonObject ignores the object's
 * contents and returns null only for a null object.
 */
package amazon.speech.model.cardrenderer;

import org.json.JSONObject;

/**
 * The music alarm transport layout.
 */
public class MusicAlarmTransportLayout extends TransportLayout {

    public MusicAlarmTransportLayout() {
        super(TransportLayoutType.MUSIC_ALARM);
    }

    public static MusicAlarmTransportLayout fromJsonObject(JSONObject object) {
        if (object == null) { return null; }

        return new MusicAlarmTransportLayout();
    }
}
