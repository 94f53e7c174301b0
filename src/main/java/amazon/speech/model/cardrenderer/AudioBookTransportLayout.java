/*
 * Marks a card's transport layout as the audio book kind. Reading it from JSON takes no fields and
 * only checks that the object is present.
 */
package amazon.speech.model.cardrenderer;

import org.json.JSONObject;

/**
 * The audio book transport layout.
 */
public class AudioBookTransportLayout extends TransportLayout {

    public AudioBookTransportLayout() {
        super(TransportLayoutType.AUDIO_BOOK);
    }

    public static AudioBookTransportLayout fromJsonObject(JSONObject object) {
        if (object == null) { return null; }

        return new AudioBookTransportLayout();
    }
}
