/*
 * Holds the name of one equalizer band to reset, read from the "name" key of a JSON object.
 */
package amazon.speech.model.equalizer;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An equalizer band to reset to its default level.
 */
public class ResetBand {
    private static final String PROP_NAME = "name";

    private final String mName;

    public ResetBand(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /**
     * Unlike the card parsers, there is no null guard here; a null json goes to
     * JSONUtils.getString as is.
     */
    public static ResetBand fromJSON(JSONObject json) throws JSONException {
        return new ResetBand(JSONUtils.getString(json, PROP_NAME));
    }
}
