package amazon.speech.model.cardrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Defines the weather card object.
 */
public class WeatherCard {
    private final String mTitle;
    private final String mSubtitle;
    private final Forecast mCurrent;
    private final List<Forecast> mForecastList;

    private static final String TITLE           = "title";
    private static final String SUBTITLE        = "subtitle";
    private static final String CURRENT         = "current";
    private static final String FORECAST_LIST   = "forecastList";

    /**
     * Builds a weather card object.
     *
     * @param title        The title of the card - it can be null
     * @param subtitle     The subtitle of the card - it can be null
     * @param current      The Forecast object that provides the current weather data in the card
     * @param forecastList The list of Forecast objects that provides the weather forecast data in
     *                     the card
     */
    public WeatherCard(String title, String subtitle, Forecast current,
            List<Forecast> forecastList) {
        mTitle = title;
        mSubtitle = subtitle;
        mCurrent = current;
        // The caller's list is kept by reference, so later changes to it show through
        // getForecastList.
        mForecastList = forecastList;
    }

    /**
     * Gets the title of the weather card.
     *
     * @return A String object with card's title
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * Gets the subtitle of the weather card.
     *
     * @return A String object with card's subtitle
     */
    public String getSubtitle() {
        return mSubtitle;
    }

    /**
     * Gets the current weather in the card.
     *
     * @return A Forecast object with the current forecast
     */
    public Forecast getCurrent() {
        return mCurrent;
    }

    /**
     * Gets the weather forecast in the card.
     *
     * @return A list of Forecast objects with weather forecast information
     */
    public List<Forecast> getForecastList() {
        return mForecastList;
    }

    /**
     * Takes a valid json object and parses it to a WeatherCard object.
     *
     * @param object The JSON object to parse
     * @return WeatherCard object parsed from a given JSONObject
     * @throws JSONException thrown if the given JSONObject is not valid
     */
    public static WeatherCard fromJsonObject(JSONObject object) throws JSONException {
        if (object == null) { return null; }

        String title = JSONUtils.getString(object, TITLE);
        String subtitle = JSONUtils.getString(object, SUBTITLE);

        JSONObject currentObject = JSONUtils.getJSONObject(object, CURRENT);
        Forecast current = Forecast.fromJsonObject(currentObject);

        // The list is always created, so a parsed card never has a null forecast list; a missing
        // array leaves it empty.
        List<Forecast> forecastList = new LinkedList<Forecast>();

        JSONArray jsonArray = JSONUtils.getJSONArray(object, FORECAST_LIST);
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element must be a JSON object, or getJSONObject throws JSONException. Array
                // order is kept.
                forecastList.add(Forecast.fromJsonObject(jsonArray.getJSONObject(i)));
            }
        }

        return new WeatherCard(title, subtitle, current, forecastList);
    }

    /**
     * Overrides the default hashCode().
     *
     * @return hash code
     */
    @Override
    public int hashCode() {
        // Starting from 0 means a non-null title contributes its own hash unchanged before the
        // other fields are mixed in.
        int hash = 0;

        if (getTitle() != null) {
            hash += getTitle().hashCode();
        }
        if (getSubtitle() != null) {
            hash = hash * 33 + getSubtitle().hashCode();
        }
        if (getCurrent() != null) {
            hash = hash * 33 + getCurrent().hashCode();
        }
        if (getForecastList() != null) {
            // List.hashCode depends on element order, so the same forecasts in another order give
            // a different hash.
            hash = hash * 33 + getForecastList().hashCode();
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
        if (!(obj instanceof WeatherCard)) {
            return false;
        }

        WeatherCard weatherCardObj = (WeatherCard) obj;

        // List equality is ordered but ignores the list class, so a LinkedList and an ArrayList
        // with equal forecasts in the same order compare equal.
        return EqualsHelper.nullCheckEquals(weatherCardObj.getTitle(), getTitle())
                && EqualsHelper.nullCheckEquals(weatherCardObj.getSubtitle(), getSubtitle())
                && EqualsHelper.nullCheckEquals(weatherCardObj.getCurrent(), getCurrent())
                && EqualsHelper.nullCheckEquals(weatherCardObj.getForecastList(),
                                                getForecastList());
    }
}
