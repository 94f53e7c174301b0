/*
 * A CardTemplate fixed to TemplateType.MUSIC_ALARM; fromJsonObject has the base class parse the
 * object for that type, then keeps only its card payload in a new instance.
 */
package amazon.speech.model.cardrenderer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The music alarm template.
 */
public class MusicAlarmTemplate extends CardTemplate {

    public MusicAlarmTemplate(String cardPayload) {
        super(TemplateType.MUSIC_ALARM, cardPayload);
    }

    public static MusicAlarmTemplate fromJsonObject(JSONObject object) throws JSONException {
        if (object == null) { return null; }

        return new MusicAlarmTemplate(fromJsonObject(TemplateType.MUSIC_ALARM, object).getCardPayload());
    }
}
