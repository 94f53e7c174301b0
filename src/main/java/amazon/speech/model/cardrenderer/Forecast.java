/*
 * Holds one day's date and its high and low temperatures as text, read from a JSON object.
 * Equality and hashing use all three fields, with nulls allowed.
 */
package amazon.speech.model.cardrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The weather of one day on a weather card; temperatures are display text.
 */
public class Forecast {
    private static final String DATE = "date";
    private static final String HIGH_TEMPERATURE = "highTemperature";
    private static final String LOW_TEMPERATURE = "lowTemperature";

    private final String mDate;
    private final String mHighTemperature;
    private final String mLowTemperature;

    public Forecast(String date, String highTemperature, String lowTemperature) {
        mDate = date;
        mHighTemperature = highTemperature;
        mLowTemperature = lowTemperature;
    }

    public String getDate() {
        return mDate;
    }

    public String getHighTemperature() {
        return mHighTemperature;
    }

    public String getLowTemperature() {
        return mLowTemperature;
    }

    public static Forecast fromJsonObject(JSONObject object) throws JSONException {
        // A null object gives null, not a Forecast with null fields.
        if (object == null) { return null; }

        return new Forecast(JSONUtils.getString(object, DATE), JSONUtils.getString(object, HIGH_TEMPERATURE),
                JSONUtils.getString(object, LOW_TEMPERATURE));
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Fields are folded in date, high, low order, multiplying by 33 at each step. A null field
        // adds 0, so two forecasts that equals treats as the same, nulls included, hash alike;
        // with all fields null the hash is 0.
        for (String field : new String[] {getDate(), getHighTemperature(), getLowTemperature()}) {
            hash = hash * 33 + (field != null ? field.hashCode() : 0);
        }
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument fails this test and gives false; a subclass instance passes it and is
        // compared field by field.
        if (!(obj instanceof Forecast)) {
            return false;
        }
        Forecast other = (Forecast) obj;
        return EqualsHelper.nullCheckEquals(other.getDate(), getDate())
                && EqualsHelper.nullCheckEquals(other.getHighTemperature(), getHighTemperature())
                && EqualsHelper.nullCheckEquals(other.getLowTemperature(), getLowTemperature());
    }
}
