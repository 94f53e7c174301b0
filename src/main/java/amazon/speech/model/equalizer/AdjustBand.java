package amazon.speech.model.equalizer;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that specifies the set of properties for AdjustBandsDirective for a specific band
 */
public class AdjustBand {

    // Name of the equalizer band that needs to be adjusted.
    private final String mName;

    // Delta of the level change
    private final Integer mLevelDelta;

    // Direction of the level change
    private final String mLevelDirection;

    /**
     * Name of the equalizer band that needs to be adjusted.
     */
    private static final String PROP_NAME = "name";

    /**
     * Delta of the level change
     */
    private static final String PROP_LEVEL_DELTA = "levelDelta";

    /**
     * Direction of the level change
     */
    private static final String PROP_LEVEL_DIRECTION = "levelDirection";

    /**
     * Constructor for class
     *
     * @param name Name of the equalizer band that needs to be adjusted
     * @param direction Direction of the level change
     * @param delta Delta of the level change
     */
    public AdjustBand(String name, String direction, Integer delta) {
        // The parameter order is name, direction, delta.
        mName = name;
        mLevelDirection = direction;
        mLevelDelta = delta;
    }

    /**
     * Constructor for class
     *
     * @param name Name of the equalizer band that needs to be adjusted
     * @param direction Direction of the level change
     */
    public AdjustBand(String name, String direction) {
        // A null delta is what getLevelDelta reports when levelDelta was not given.
        this(name, direction, null);
    }

    // Gets the equalizer band name.
    public String getName() {
        return this.mName;
    }

    // Gets the level delta value. The value will be null if no value was specified for
    // levelDelta field under adjustBands in the payload.
    public Integer getLevelDelta() {
        return this.mLevelDelta;
    }

    // Gets the direction in which the level has to be adjusted
    public String getLevelDirection() {
        return this.mLevelDirection;
    }

    /**
     * Parse a JSONObject into an AdjustBand.
     *
     * @param json The json object to parse into the AdjustBand object
     * @return A parsed AdjustBand object from the json object
     * @throws JSONException Something is wrong with the parsing of the json object
     */
    public static AdjustBand fromJSON(JSONObject json) throws JSONException {
        // There is no null check on json. A null argument fails with an exception instead of
        // returning null.
        String bandName = JSONUtils.getString(json, PROP_NAME);
        String levelDirection = JSONUtils.getString(json, PROP_LEVEL_DIRECTION);

        // levelDelta is optional
        if(json.has(PROP_LEVEL_DELTA)) {
            // With null as the fallback, the presence of the key alone does not guarantee a
            // non-null delta.
            Integer levelDelta = JSONUtils.getInt(json, PROP_LEVEL_DELTA, null);
            return new AdjustBand(bandName, levelDirection, levelDelta);
        }

        // An absent levelDelta key gives a band whose delta is null.
        return new AdjustBand(bandName, levelDirection);
    }
}
