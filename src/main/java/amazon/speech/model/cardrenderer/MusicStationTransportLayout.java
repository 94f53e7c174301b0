/*
 * A TransportLayout tagged MUSIC_STATION that holds no fields; fromJsonObject ignores the object's
 * contents and returns null only for a null object.
 */
package amazon.speech.model.cardrenderer;

import org.json.JSONObject;

/**
 * The music station transport layout.
 */
public class MusicStationTransportLayout extends TransportLayout {

    public MusicStationTransportLayout() {
        super(TransportLayoutType.MUSIC_STATION);
    }

    public static MusicStationTransportLayout fromJsonObject(JSONObject object) {
        if (object == null) { return null; }

        return new MusicStationTransportLayout();
    }
}
