package amazon.speech.model.cardrenderer;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A template whose content is the "card" object, kept as JSON text.
 */
public class CardTemplate extends Template {
    private static final String CARD = "card";

    private final String mCardPayload;

    public CardTemplate(TemplateType templateType, String cardPayload) {
        super(templateType);
        mCardPayload = cardPayload;
    }

    /**
     * @return the "card" object as JSON text, or null when the template had none.
     */
    public String getCardPayload() {
        return mCardPayload;
    }

    public static CardTemplate fromJsonObject(TemplateType templateType, JSONObject object)
            throws JSONException {
        if (object == null) { return null; }

        JSONObject card = JSONUtils.getJSONObject(object, CARD);
        return new CardTemplate(templateType, card != null ? card.toString() : null);
    }
}
