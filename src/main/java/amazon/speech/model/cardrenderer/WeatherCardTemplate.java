package amazon.speech.model.cardrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Defines a template for rendering a card that shows the current weather forecast to the user.
 */
public class WeatherCardTemplate extends CardTemplate {
    private final WeatherCard mCard;

    /**
     * Builds a WeatherCardTemplate object.
     *
     * @param card A WeatherCard object representing the card
     * @deprecated use {@link WeatherCardTemplate(WeatherCard, String)
     *             WeatherCardTemplate(card, cardPayload)} instead
     */
    @Deprecated
    public WeatherCardTemplate(WeatherCard card) {
        // The card payload is null for templates built this way.
        this(card, null);
    }

    /**
     * Builds a WeatherCardTemplate object.
     *
     * @param card  A WeatherCard object representing the card
     * @param cardPayload A unique payload for the card - it can be null
     */
    public WeatherCardTemplate(WeatherCard card, String cardPayload) {
        super(TemplateType.WEATHER_CARD, cardPayload);
        mCard = card;
    }

    /**
     * Gets the card knowledge.
     *
     * @return A WeatherCard object that defines the knowledge similar to the card knowledge
     */
    public WeatherCard getCard() {
        return mCard;
    }

    /**
     * Takes a valid json object and parses it to a WeatherCardTemplate object.
     *
     * @param object The JSON object to parse
     * @return WeatherCardTemplate object parsed from a given JSONObject
     * @throws JSONException thrown if the given JSONObject is not valid
     */
    public static WeatherCardTemplate fromJsonObject(JSONObject object) throws JSONException {
        if (object == null) { return null; }

        // Only the card payload is taken from the base parse; the type is fixed to WEATHER_CARD.
        CardTemplate template = fromJsonObject(TemplateType.WEATHER_CARD, object);
        // If the lookup yields null, WeatherCard.fromJsonObject returns null and the template
        // holds no card.
        WeatherCard card = WeatherCard.fromJsonObject(JSONUtils.getJSONObject(object, "card"));

        return new WeatherCardTemplate(card, template.getCardPayload());
    }

    /**
     * Overrides the default hashCode().
     *
     * @return hash code
     */
    @Override
    public int hashCode() {
        // Only the card feeds the hash, matching equals, which compares only the card. Two
        // templates that differ only in card payload are equal and hash alike.
        int hash = 0;

        if (getCard() != null) {
            hash += getCard().hashCode();
        }

        return hash;
    }

    /**
     * Overrides the default equals().
     *
     * @return true if it has the same class and the same values.
     */
    @Override
    public boolean equals(Object obj) {
        // Check that the incoming object has the same class.
        if (!(obj instanceof WeatherCardTemplate)) {
            return false;
        }

        WeatherCardTemplate weatherCardTemplateObj = (WeatherCardTemplate) obj;
        // The card payload and base fields are not compared.
        return EqualsHelper.nullCheckEquals(weatherCardTemplateObj.getCard(), getCard());
    }
}
