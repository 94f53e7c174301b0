/*
 * A TransportLayout tagged SPORTS that holds no fields; fromJsonObject ignores the object's
 * contents and returns null only for a null object.
 */
package amazon.speech.model.cardrenderer;

import org.json.JSONObject;

/**
 * The sports transport layout.
 */
public class SportsTransportLayout extends TransportLayout {

    public SportsTransportLayout() {
        super(TransportLayoutType.SPORTS);
    }

    public static SportsTransportLayout fromJsonObject(JSONObject object) {
        if (object == null) { return null; }

        return new SportsTransportLayout();
    }
}
