/*
 * A CardTemplate fixed to TemplateType.STANDARD_CARD; fromJsonObject has the base class parse the
 * object for that type, then copies only its card payload into a new instance.
 */
package amazon.speech.model.cardrenderer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The standard card template.
 */
public class StandardCardTemplate extends CardTemplate {

    public StandardCardTemplate(String cardPayload) {
        super(TemplateType.STANDARD_CARD, cardPayload);
    }

    public static StandardCardTemplate fromJsonObject(JSONObject object) throws JSONException {
        if (object == null) { return null; }

        return new StandardCardTemplate(fromJsonObject(TemplateType.STANDARD_CARD, object).getCardPayload());
    }
}
