/*
 * A CardTemplate fixed to TemplateType.MAIN_ART; fromJsonObject lets the base class parse the
 * object for that type, then copies only its card payload into a new instance.
 */
package amazon.speech.model.cardrenderer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main art template.
 */
public class MainArtTemplate extends CardTemplate {

    public MainArtTemplate(String cardPayload) {
        super(TemplateType.MAIN_ART, cardPayload);
    }

    public static MainArtTemplate fromJsonObject(JSONObject object) throws JSONException {
        if (object == null) { return null; }

        return new MainArtTemplate(fromJsonObject(TemplateType.MAIN_ART, object).getCardPayload());
    }
}
