package amazon.speech.model.equalizer;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class specifies the set of properties for SetBandsDirective for a specific band.
 */
public class SetBand {

    // Name of the equalizer band that needs to be set.
    private final String mName;

    // Value of the equalizer band that needs to be set.
    private final Integer mLevel;

    /**
     * Name of the equalizer band that needs to be set.
     */
    private static  final String PROP_NAME = "name";

    /**
     * Value of the equalizer band that needs to be set.
     */
    private static final String PROP_LEVEL = "level";

    /**
     * Constructor for class.
     *
     * @param name Name of the equalizer band that needs to be set
     * @param level Value of the equalizer band that needs to be set
     */
    public SetBand(String name, Integer level) {
        // No range check is made; a null level is accepted here.
        mName = name;
        mLevel = level;
    }

    // Gets the equalizer band name.
    public String getName() {
        return this.mName;
    }

    // Gets the value of the band that needs to be set.
    public Integer getLevel() {
        return this.mLevel;
    }

    /**
     * Parse a JSONObject into a SetBand.
     *
     * @param json The json object to parse into a SetBand object
     * @return A parsed SetBand object from the json object
     * @throws JSONException Something is wrong with the parsing of the json object
     */
    public static SetBand fromJSON(JSONObject json) throws JSONException {
        // There is no null check; json must be non-null.
        String bandName = JSONUtils.getString(json, PROP_NAME);
        // 0 is passed as the fallback, so a band without "level" is expected to parse with level
        // 0.
        Integer level = JSONUtils.getInt(json, PROP_LEVEL, 0);

        return new SetBand(bandName, level);
    }

}
